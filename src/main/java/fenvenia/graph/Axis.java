package fenvenia.graph;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * An axis of a Graph2D: its range, title and labels. An auto-range axis follows its attached data
 * sets; a manual one keeps the minimum and maximum it is given.
 */
public class Axis {
    public static final int RIGHT = 3, BOTTOM = 5;

    public double minimum = 0.0;
    public double maximum = 1.0;

    final int position;
    private boolean manualRange = false;
    private String titleText = "";
    Font labelFont = new Font("Dialog", Font.PLAIN, 10);
    int titleRotation = 0;
    final Vector<DataSet> dataSets = new Vector<DataSet>();

    /** The range and data rectangle of the last paint, for getDouble. */
    private double paintedMin = 0, paintedMax = 1;
    private Rectangle paintedRect = new Rectangle(0, 0, 1, 1);

    Axis(int position) {
        this.position = position;
    }

    boolean isVertical() {
        return position == RIGHT;
    }

    public boolean isManualRange() {
        return manualRange;
    }

    public void setManualRange(boolean manual) {
        manualRange = manual;
    }

    /** Sets the range to that of the attached data; 0 to 1 when there is none. */
    public void resetRange() {
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        for (DataSet d : dataSets) {
            double[] r = d.range();
            min = Math.min(min, isVertical() ? r[2] : r[0]);
            max = Math.max(max, isVertical() ? r[3] : r[1]);
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        minimum = min;
        maximum = max;
    }

    public void setTitleText(String title) {
        titleText = title;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setLabelFont(Font font) {
        labelFont = font;
    }

    public void setTitleRotation(int degrees) {
        titleRotation = degrees;
    }

    public void attachDataSet(DataSet d) {
        if (!dataSets.contains(d)) {
            dataSets.add(d);
            d.axes.add(this);
        }
        if (!manualRange)
            resetRange();
    }

    public void detachDataSet(DataSet d) {
        dataSets.remove(d);
        d.axes.remove(this);
        if (!manualRange)
            resetRange();
    }

    /** The range that is drawn: a zero-width one is padded by one unit each side. */
    double[] drawnRange() {
        double min = minimum, max = maximum;
        if (!(max > min)) {
            double pad = min == 0 ? 1 : Math.abs(min) * 0.1;
            min -= pad;
            max += pad;
        }
        return new double[] {min, max};
    }

    void painted(double[] range, Rectangle rect) {
        paintedMin = range[0];
        paintedMax = range[1];
        paintedRect = new Rectangle(rect);
    }

    /** The data value at a pixel of the last paint; on a vertical axis pixels grow downwards. */
    public double getDouble(int pixel) {
        double span = paintedMax - paintedMin;
        if (isVertical())
            return paintedMax - (pixel - paintedRect.y) * span / Math.max(1, paintedRect.height);
        return paintedMin + (pixel - paintedRect.x) * span / Math.max(1, paintedRect.width);
    }

    /** The pixel of a data value for the last paint. */
    double toPixel(double value) {
        double span = paintedMax - paintedMin;
        if (isVertical())
            return paintedRect.y + (paintedMax - value) * paintedRect.height / span;
        return paintedRect.x + (value - paintedMin) * paintedRect.width / span;
    }
}
