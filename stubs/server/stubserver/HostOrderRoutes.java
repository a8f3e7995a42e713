/*
 * Stand-in (replacement) for the app's back end: the routes of host orders, filters, order history and room recommendations (issue 11).
 */
package stubserver;

final class HostOrderRoutes {
    private HostOrderRoutes() {
    }

    static void routes() {
    }

    /** Back to the seed. */
    static void reset() throws Exception {
    }
}
