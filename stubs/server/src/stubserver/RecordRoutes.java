/*
 * STAND-IN, not the real service: the backend stand-in's routes for patient records, assignments and reports.
 */
package stubserver;

class RecordRoutes {

    static void register(BackendServer server) {
    }
}
