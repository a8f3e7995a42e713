/*
 * Stand-in (replacement) for the app's back end: the routes of host main screen, settings, update download and page-view upload (issue 10).
 */
package stubserver;

final class HostMainRoutes {
    private HostMainRoutes() {
    }

    static void routes() {
    }

    /** Back to the seed. */
    static void reset() throws Exception {
    }
}
