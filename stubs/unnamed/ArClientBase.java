/*
 * Stand-in for the SenseTime SenseAR SDK's client base (native, no registry serves it), under the
 * name the app's code gives it: only the kind of material source the material service is set up
 * for.
 */
package unnamed;

public class ArClientBase {

    public enum MaterialSourceType {
        ShortVideo
    }
}
