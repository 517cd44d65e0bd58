package server;

/**
 * Part of the app's server stand-in: the paths of one family (see StandInServer).
 */
final class VideoPaths {
    private VideoPaths() {
    }

    static void register(StandInServer server) {
    }
}
