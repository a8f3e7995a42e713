/*
 * Stand-in (replacement) for the app's back end: the routes of host account, lodge and room editing, uploads, bank search (issue 13).
 */
package stubserver;

final class HostEditRoutes {
    private HostEditRoutes() {
    }

    static void routes() {
    }

    /** Back to the seed. */
    static void reset() throws Exception {
    }
}
