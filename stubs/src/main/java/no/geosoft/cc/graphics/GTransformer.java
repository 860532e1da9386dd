/*
 * STAND-IN for the G 2-D scene-graph library, which no registry serves.
 */
package no.geosoft.cc.graphics;

/** Maps world coordinates to the canvas and back, stretching the world extent over the canvas. */
public class GTransformer {
    private final GScene scene;

    GTransformer(GScene scene) {
        this.scene = scene;
    }

    /** world = w2 + u*(w1-w0) + v*(w0-w2), with u and v the pixel's share of the canvas size. */
    public double[] deviceToWorld(int x, int y) {
        double u = x / width(), v = y / height();
        double[] w0 = scene.w0, w1 = scene.w1, w2 = scene.w2;
        return new double[] {w2[0] + u * (w1[0] - w0[0]) + v * (w0[0] - w2[0]),
                             w2[1] + u * (w1[1] - w0[1]) + v * (w0[1] - w2[1])};
    }

    double[] worldToDevice(double wx, double wy) {
        double[] w0 = scene.w0, w1 = scene.w1, w2 = scene.w2;
        double ax = w1[0] - w0[0], bx = w0[0] - w2[0], ay = w1[1] - w0[1], by = w0[1] - w2[1];
        double dx = wx - w2[0], dy = wy - w2[1];
        double det = ax * by - bx * ay;
        double u = (dx * by - bx * dy) / det, v = (ax * dy - dx * ay) / det;
        return new double[] {u * width(), v * height()};
    }

    private double width() {
        return Math.max(1, scene.window.getCanvas().getWidth());
    }

    private double height() {
        return Math.max(1, scene.window.getCanvas().getHeight());
    }
}
