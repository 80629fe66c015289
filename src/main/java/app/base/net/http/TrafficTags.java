package app.base.net.http;

/**
 * The tag under which TrafficStats counts the app's HTTP traffic.
 */
public final class TrafficTags {

    public static int get() {
        return 0x48545450; // "HTTP"
    }
}
