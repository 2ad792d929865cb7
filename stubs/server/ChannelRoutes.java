/*
 * Part of the server stand-in (see StubServer).
 */
package server;

final class ChannelRoutes {
    private ChannelRoutes() {
    }

    static void register(StubServer s) {
    }
}
