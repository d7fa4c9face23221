/*
 * STAND-IN, not the real service: the backend stand-in's routes for worker accounts, registration and the billing gateway.
 */
package stubserver;

class AccountRoutes {

    static void register(BackendServer server) {
    }
}
