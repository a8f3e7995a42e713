/*
 * Stand-in (replacement) for the app's back end: the routes of home picks and search (issue 6).
 */
package stubserver;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void routes() {
    }

    /** Back to the seed. */
    static void reset() throws Exception {
    }
}
