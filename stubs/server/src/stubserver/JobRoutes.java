/*
 * STAND-IN, not the real service: the backend stand-in's routes for the job board: job lists, applications.
 */
package stubserver;

class JobRoutes {

    static void register(BackendServer server) {
    }
}
