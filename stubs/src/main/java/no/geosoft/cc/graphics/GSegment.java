/*
 * STAND-IN for the G 2-D scene-graph library, which no registry serves.
 */
package no.geosoft.cc.graphics;

import java.util.ArrayList;
import java.util.List;

/** A polyline in world coordinates, closed when its last point is its first, with its texts. */
public class GSegment {
    double[] xy = new double[0];
    GStyle style;
    GObject owner;
    final List<GText> texts = new ArrayList<GText>();

    public void setGeometry(double x0, double y0, double x1, double y1) {
        xy = new double[] {x0, y0, x1, y1};
    }

    /** A single point, which is drawn as nothing. */
    public void setGeometry(double x, double y) {
        xy = new double[] {x, y};
    }

    public void setGeometryXy(double[] xy) {
        this.xy = xy.clone();
    }

    public void setStyle(GStyle style) {
        this.style = style;
    }

    public GStyle getStyle() {
        return style;
    }

    public void addText(GText text) {
        texts.add(text);
    }

    public void setText(GText text) {
        texts.clear();
        texts.add(text);
    }

    public GObject getOwner() {
        return owner;
    }

    boolean isClosed() {
        int n = xy.length;
        return n >= 6 && xy[0] == xy[n - 2] && xy[1] == xy[n - 1];
    }
}
