/*
 * Maps an angle in degrees to one of four rotation steps; 360 gives NORMAL like 0, and any other
 * value, including -90 or 45, throws IllegalStateException.
 */
package unnamed;

public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;

    public static Rotation fromDegrees(int degress) {
        Rotation rotation;
        switch (degress) {
            case 0:
            case 360:
                rotation = NORMAL;
                break;
            case 90:
                rotation = ROTATION_90;
                break;
            case 180:
                rotation = ROTATION_180;
                break;
            case 270:
                rotation = ROTATION_270;
                break;
            default:
                throw new IllegalStateException(degress + " is an unknown rotation. Needs to be either 0, 90, 180 or 270!");
        }
        return rotation;
    }
}
