/*
 * Paints an x/y plot with a grid, a zero line, tick labels, axis titles, data lines, markers and
 * legends. Both update and paintComponent go to paintPlot. paintPlot sizes the data rectangle from
 * the label font, fills it, and records each axis's drawn range and rectangle with painted().
 * Every Axis.toPixel and getDouble call then maps against that last paint. Data sets are attached
 * to the graph, which draws them, and separately to axes, which take their range from them.
 */
package fenvenia.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * A lightweight x/y plot: data background, grid, zero line, a right-hand y axis, a bottom x axis
 * and the attached data sets with their markers and legends. It listens to no mouse events, so
 * they reach its parent.
 */
public class Graph2D extends JComponent {

    public Color gridcolor = Color.gray;
    public Color zerocolor = Color.yellow;
    public boolean drawgrid = true;
    /**
     * Pixels kept free outside the plot on each side; the data rectangle is inset a further 5 px
     * from them.
     */
    public int borderTop = 0, borderBottom = 0, borderLeft = 0, borderRight = 0;
    /** The area of the last paint where the data is drawn. */
    public Rectangle datarect = new Rectangle();

    private Color dataBackground = Color.white;
    private Markers markers;
    private final Vector<DataSet> dataSets = new Vector<DataSet>();
    private Axis xaxis, yaxis;

    public void setDataBackground(Color c) {
        dataBackground = c;
    }

    public void setMarkers(Markers m) {
        markers = m;
    }

    public void attachDataSet(DataSet d) {
        // A repeated attach is ignored. This list only decides what is drawn; an axis range
        // follows a data set only through Axis.attachDataSet.
        if (!dataSets.contains(d))
            dataSets.add(d);
    }

    public void detachDataSet(DataSet d) {
        dataSets.remove(d);
    }

    /** Axis.RIGHT (3) gives the right-hand y axis, Axis.BOTTOM (5) the bottom x axis. */
    public Axis createAxis(int position) {
        Axis a = new Axis(position);
        // Any position other than RIGHT becomes the x axis, and a second call for the same side
        // replaces the earlier axis.
        if (position == Axis.RIGHT)
            yaxis = a;
        else
            xaxis = a;
        return a;
    }

    @Override
    public void update(Graphics g) {
        paintPlot(g);
    }

    @Override
    protected void paintComponent(Graphics g) {
        paintPlot(g);
    }

    private void paintPlot(Graphics graphics) {
        // Drawing on a copy keeps the colour, clip and transform changes here off the caller's
        // Graphics; the copy is disposed in the finally block.
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            int w = getWidth(), h = getHeight();
            // Labels use the y axis font, then the component font, then Dialog 10. These metrics
            // also size the x labels and both titles.
            Font labels = yaxis != null ? yaxis.labelFont : getFont();
            FontMetrics fm = g.getFontMetrics(labels != null ? labels : new Font("Dialog", Font.PLAIN, 10));
            // The right margin fits a wide scientific label, plus one text line when there is a y
            // title, plus 8. With width 50 and height 13 that is 71 px.
            int right = fm.stringWidth("-0.000E00") + (yaxis != null && !yaxis.getTitleText().isEmpty() ? fm.getHeight() : 0) + 8;
            // Two text lines are kept below the data: the tick labels and the x title.
            int bottom = 2 * fm.getHeight() + 8;
            // The -10 takes 5 px off each side, and Math.max keeps a 1 px rectangle on a tiny
            // component. For w=400 with no borders and right=71, the width is 319.
            datarect = new Rectangle(borderLeft + 5, borderTop + 5, Math.max(1, w - borderLeft - borderRight - right - 10),
                    Math.max(1, h - borderTop - borderBottom - bottom - 10));
            g.setColor(dataBackground);
            g.fill(datarect);
            // Without both axes only the background is painted: no grid, data, legend or border.
            if (xaxis == null || yaxis == null)
                return;
            double[] xr = xaxis.drawnRange(), yr = yaxis.drawnRange();
            // Must come before any toPixel call below, since toPixel maps with the range and
            // rectangle stored here.
            xaxis.painted(xr, datarect);
            yaxis.painted(yr, datarect);

            drawAxes(g, fm, xr, yr);
            // The zero line and the data are clipped to the data rectangle. The old clip comes
            // back before the legends, so legends may lie outside it.
            Shape clip = g.getClip();
            g.clip(datarect);
            // The zero line is drawn only when 0 lies strictly inside the drawn y range.
            if (yr[0] < 0 && yr[1] > 0) {
                g.setColor(zerocolor);
                int y0 = (int) yaxis.toPixel(0);
                g.drawLine(datarect.x, y0, datarect.x + datarect.width, y0);
            }
            for (DataSet d : dataSets)
                drawData(g, d);
            g.setClip(clip);
            for (DataSet d : dataSets)
                if (d.legend_text != null) {
                    g.setColor(d.linecolor);
                    // Legend offsets are relative to the data rectangle. There is a 20 px sample
                    // line with the marker at its middle, and the text 25 px in, lowered by half
                    // the ascent.
                    int ly = datarect.y + d.legend_text.y;
                    g.drawLine(datarect.x + d.legend_text.x, ly, datarect.x + d.legend_text.x + 20, ly);
                    if (markers != null && d.marker > 0) {
                        g.setColor(d.markercolor);
                        markers.draw(g, d.marker, d.markerscale, datarect.x + d.legend_text.x + 10, ly);
                    }
                    g.setColor(Color.black);
                    g.drawString(d.legend_text.getText(), datarect.x + d.legend_text.x + 25, ly + fm.getAscent() / 2);
                }
            // Drawn last so the border lies over the grid and data.
            g.setColor(Color.black);
            g.draw(datarect);
        } finally {
            g.dispose();
        }
    }

    private void drawAxes(Graphics2D g, FontMetrics fm, double[] xr, double[] yr) {
        g.setFont(fm.getFont());
        int x1 = datarect.x + datarect.width, y1 = datarect.y + datarect.height;
        double[] xt = ticks(xr), yt = ticks(yr);
        // Right end of the last drawn x label. MIN_VALUE lets the first label always draw.
        int labelEnd = Integer.MIN_VALUE;
        for (double v : xt) {
            int px = (int) xaxis.toPixel(v);
            if (drawgrid) {
                g.setColor(gridcolor);
                g.drawLine(px, datarect.y, px, y1);
            }
            g.setColor(Color.black);
            g.drawLine(px, y1, px, y1 + 4);
            // Decimals come from the gap between the first two ticks. For a label 30 px wide at px
            // 100 (85..115), the next at 120 starts at 105, not beyond 119, and is skipped.
            String s = label(v, xt.length > 1 ? xt[1] - xt[0] : 1);
            // a label that would overlap the one before is left out
            if (px - fm.stringWidth(s) / 2 > labelEnd + 4) {
                g.drawString(s, px - fm.stringWidth(s) / 2, y1 + 4 + fm.getAscent());
                labelEnd = px + fm.stringWidth(s) / 2;
            }
        }
        // Y ticks rise in value but fall in pixels, so this tracks the top of the last label. A
        // new label's bottom must sit 2 px above it.
        labelEnd = Integer.MAX_VALUE;
        for (double v : yt) {
            int py = (int) yaxis.toPixel(v);
            if (drawgrid) {
                g.setColor(gridcolor);
                g.drawLine(datarect.x, py, x1, py);
            }
            g.setColor(Color.black);
            g.drawLine(x1, py, x1 + 4, py);
            if (py + fm.getAscent() / 2 < labelEnd - 2) {
                g.drawString(label(v, yt.length > 1 ? yt[1] - yt[0] : 1), x1 + 6, py + fm.getAscent() / 2);
                labelEnd = py - fm.getAscent() / 2;
            }
        }
        String xtitle = xaxis.getTitleText();
        if (xtitle != null && !xtitle.isEmpty())
            g.drawString(xtitle, datarect.x + (datarect.width - fm.stringWidth(xtitle)) / 2, y1 + 6 + fm.getHeight() + fm.getAscent());
        String ytitle = yaxis.getTitleText();
        if (ytitle != null && !ytitle.isEmpty()) {
            AffineTransform t = g.getTransform();
            // The title is centred on the data height by its width and turned by titleRotation
            // degrees about tx,ty. The transform is then restored for later drawing.
            int tx = getWidth() - borderRight - fm.getDescent() - 2, ty = datarect.y + (datarect.height - fm.stringWidth(ytitle)) / 2;
            g.rotate(Math.toRadians(yaxis.titleRotation), tx, ty);
            g.drawString(ytitle, tx, ty);
            g.setTransform(t);
        }
    }

    private void drawData(Graphics2D g, DataSet d) {
        int n = d.dataPoints();
        int[] px = new int[n], py = new int[n];
        for (int i = 0; i < n; i++) {
            double[] p = d.getPoint(i);
            // Clamping to ±1e6 keeps huge pixel values inside int range before the cast; a NaN
            // passes the clamp and Math.round makes it 0.
            px[i] = (int) Math.round(Math.max(-1e6, Math.min(1e6, xaxis.toPixel(p[0]))));
            py[i] = (int) Math.round(Math.max(-1e6, Math.min(1e6, yaxis.toPixel(p[1]))));
        }
        // The polyline joins the points in their stored order.
        if (d.linestyle != 0) {
            g.setColor(d.linecolor);
            g.drawPolyline(px, py, n);
        }
        if (markers != null && d.marker > 0) {
            g.setColor(d.markercolor);
            for (int i = 0; i < n; i++)
                markers.draw(g, d.marker, d.markerscale, px[i], py[i]);
        }
    }

    /** About five round tick values inside the range. */
    private static double[] ticks(double[] r) {
        double span = r[1] - r[0];
        // A zero, negative, NaN or infinite span gives no ticks, so no grid or labels.
        if (!(span > 0) || Double.isInfinite(span))
            return new double[0];
        // Starts from the power of ten at or below span/5, then doubles it or multiplies it by 5,
        // keeping 4 to 10 intervals. For 0..100: 10, span/step 10 > 8, so step 20 gives 0, 20, …,
        // 100.
        double step = Math.pow(10, Math.floor(Math.log10(span / 5)));
        if (span / step > 20) step *= 5;
        else if (span / step > 8) step *= 2;
        double first = Math.ceil(r[0] / step) * step;
        int n = (int) Math.floor((r[1] - first) / step) + 1;
        // The first multiple of step at or above the minimum can lie beyond the maximum, making n
        // negative; Math.max turns that into no ticks.
        double[] t = new double[Math.max(0, n)];
        for (int i = 0; i < t.length; i++)
            t[i] = first + i * step;
        return t;
    }

    /** The tick value with as many decimals as the tick step needs. */
    private static String label(double v, double step) {
        double a = Math.abs(v);
        // Non-zero magnitudes of 1e9 and up or below 1e-4 are shown in scientific form.
        if (a != 0 && (a >= 1e9 || a < 1e-4))
            return new DecimalFormat("0.###E0").format(v);
        // For step 0.2, -log10 is 0.699, which gives 1 decimal and "0.#"; for step 20 the value is
        // negative, which gives "0". With "#", trailing zeros are dropped.
        int decimals = Math.max(0, (int) Math.ceil(-Math.log10(step)));
        String pattern = "0.";
        for (int i = 0; i < decimals; i++)
            pattern += "#";
        return new DecimalFormat(decimals == 0 ? "0" : pattern).format(v);
    }
}
