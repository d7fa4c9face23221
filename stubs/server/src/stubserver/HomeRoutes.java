/*
 * STAND-IN, not the real service: the backend stand-in's routes for the worker home: PIN expiry, news, profile, earnings.
 */
package stubserver;

class HomeRoutes {

    static void register(BackendServer server) {
    }
}
