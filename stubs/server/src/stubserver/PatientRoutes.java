/*
 * STAND-IN, not the real service: the backend stand-in's routes for patient services: services, deposits, requests, payments.
 */
package stubserver;

class PatientRoutes {

    static void register(BackendServer server) {
    }
}
