package server;

/**
 * Part of the app's server stand-in: a refused call. The reply carries result = code and msg, as the
 * app's own server answers a wrong password, an expired code or a missing sign-in (4003).
 */
public class Refusal extends Exception {
    public final int code;

    public Refusal(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
