/*
 * Stand-in (replacement) for the app's back end: the routes of sign-in, user centre and account screens (issue 7).
 */
package stubserver;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void routes() {
    }

    /** Back to the seed. */
    static void reset() throws Exception {
    }
}
