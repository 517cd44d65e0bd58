package unnamed;

/**
 * Full-screen quad as a triangle strip: x, y of bottom-left, bottom-right, top-left, top-right.
 */
public class VertexCoords {
    public static final float[] VERTEX_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
}
