package fenvenia.graph;

import java.awt.Color;
import java.util.Vector;

/**
 * One series of x,y points of a Graph2D, with the colours, line, marker and legend it is drawn
 * with.
 */
public class DataSet {

    public Color linecolor = Color.black;
    public Color markercolor = Color.black;
    /** 0 draws no line, any other value a solid one. */
    public int linestyle = 1;
    /** Marker number in the Markers file; 0 draws none. */
    public int marker = 0;
    public double markerscale = 1.0;
    public Legend legend_text = null;

    private final Vector<double[]> points = new Vector<double[]>();
    final Vector<Axis> axes = new Vector<Axis>();

    /** The legend's text and where it is drawn in the graph. */
    public static class Legend {
        private final String text;
        final int x, y;

        Legend(int x, int y, String text) {
            this.x = x;
            this.y = y;
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /** Appends n points taken as x,y pairs from xy. */
    public void append(double[] xy, int n) throws Exception {
        if (xy == null || xy.length < 2 * n)
            throw new Exception("Not enough data: " + n + " points wanted");
        for (int i = 0; i < n; i++)
            points.add(new double[] {xy[2 * i], xy[2 * i + 1]});
        dataChanged();
    }

    public void deleteData() {
        points.clear();
        dataChanged();
    }

    public void deleteLast() {
        if (!points.isEmpty())
            points.remove(points.size() - 1);
        dataChanged();
    }

    public int dataPoints() {
        return points.size();
    }

    public double[] getPoint(int i) {
        return points.get(i).clone();
    }

    /**
     * The point nearest to x,y, each axis weighed by the data's own span. With no data it is
     * NaN,NaN.
     */
    public double[] getClosestPoint(double x, double y) {
        double[] best = {Double.NaN, Double.NaN};
        double[] r = range();
        double sx = r[1] > r[0] ? r[1] - r[0] : 1, sy = r[3] > r[2] ? r[3] - r[2] : 1;
        double bestDist = Double.POSITIVE_INFINITY;
        for (double[] p : points) {
            double dx = (p[0] - x) / sx, dy = (p[1] - y) / sy, d = dx * dx + dy * dy;
            if (d < bestDist) {
                bestDist = d;
                best = p.clone();
            }
        }
        return best;
    }

    /** Sets the legend text, drawn with its sample line at px,py. */
    public void legend(int px, int py, String text) {
        legend_text = new Legend(px, py, text);
    }

    /** xmin, xmax, ymin, ymax of the points; infinities when there are none. */
    double[] range() {
        double[] r = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
        for (double[] p : points) {
            if (Double.isNaN(p[0]) || Double.isNaN(p[1]) || Double.isInfinite(p[0]) || Double.isInfinite(p[1]))
                continue;
            r[0] = Math.min(r[0], p[0]);
            r[1] = Math.max(r[1], p[0]);
            r[2] = Math.min(r[2], p[1]);
            r[3] = Math.max(r[3], p[1]);
        }
        return r;
    }

    /** Auto-range axes follow the data as it changes, never while painting. */
    private void dataChanged() {
        for (Axis a : axes)
            if (!a.isManualRange())
                a.resetRange();
    }
}
