package server;

/**
 * Part of the app's server stand-in: one path. The value returned becomes the envelope's "data"
 * (null gives no data object); a Refusal becomes result = its code with its msg.
 */
public interface Handler {
    Object handle(Call call) throws Refusal;
}
