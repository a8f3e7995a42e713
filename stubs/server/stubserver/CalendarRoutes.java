/*
 * Stand-in (replacement) for the app's back end: the routes of host price calendar and discounts (issue 12).
 */
package stubserver;

final class CalendarRoutes {
    private CalendarRoutes() {
    }

    static void routes() {
    }

    /** Back to the seed. */
    static void reset() throws Exception {
    }
}
