/*
 * Stand-in (replacement) for the app's back end: the routes of conversations and the message filter (issue 8).
 */
package stubserver;

final class MessageRoutes {
    private MessageRoutes() {
    }

    static void routes() {
    }

    /** Back to the seed. */
    static void reset() throws Exception {
    }
}
