/*
 * Stand-in (replacement) for the app's back end: the routes of guest orders, payment, points, refunds and certificates (issue 9).
 */
package stubserver;

final class OrderRoutes {
    private OrderRoutes() {
    }

    static void routes() {
    }

    /** Back to the seed. */
    static void reset() throws Exception {
    }
}
