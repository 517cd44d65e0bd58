/*
 * Evaluates one coordinate of a cubic Bézier curve at t using the Bernstein form. t=0 gives p0 and
 * t=1 gives p3.
 */
package unnamed;

public class BezierUtils {
    public static float cubicBezier(float t, float p0, float p1, float p2, float p3) {
        float oneMinusT = 1f - t;
        return oneMinusT * oneMinusT * oneMinusT * p0
                + 3f * oneMinusT * oneMinusT * t * p1
                + 3f * oneMinusT * t * t * p2
                + t * t * t * p3;
    }
}
