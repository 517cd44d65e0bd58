/*
 * Holds OpenCameraFindPhotoCallback, an empty nested interface with no methods.
 */
package unnamed;

public class Callbacks {

    public interface OpenCameraFindPhotoCallback {
    }
}
