/*
 * STAND-IN for the G 2-D scene-graph library, which no registry serves.
 */
package no.geosoft.cc.graphics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/** The root object of a window: it maps the world extent onto the canvas and paints its objects. */
public class GScene extends GObject {
    final GWindow window;
    final GTransformer transformer = new GTransformer(this);
    double[] w0 = {0, 1, 0}, w1 = {1, 1, 0}, w2 = {0, 0, 0};
    private boolean painting;

    /**
     * The name argument is ignored in this stub, unlike the G library, where the scene keeps it as
     * its object name.
     */
    public GScene(GWindow window, String name) {
        this.window = window;
        window.scene = this;
        scene = this;
    }

    /** w0 is the world point at the canvas's bottom-left, w1 at its bottom-right, w2 at its top-left. */
    public void setWorldExtent(double[] w0, double[] w1, double[] w2) {
        this.w0 = w0;
        this.w1 = w1;
        this.w2 = w2;
        repaint();
    }

    public void add(GObject object) {
        children.add(object);
        object.setScene(this);
    }

    @Override
    public void refresh() {
        repaint();
    }

    void repaint() {
        if (!painting)
            window.getCanvas().repaint();
    }

    /** The front-most segment under a canvas pixel, or null. */
    public GSegment findSegment(int x, int y) {
        List<GSegment> all = segments(this, new ArrayList<GSegment>());
        for (int i = all.size() - 1; i >= 0; i--) {
            GSegment s = all.get(i);
            if (s.xy.length < 4)
                continue;
            Path2D path = path(s);
            if (s.isClosed() ? path.contains(x, y) : near(s, x, y))
                return s;
        }
        return null;
    }

    private boolean near(GSegment s, int x, int y) {
        for (int i = 0; i + 3 < s.xy.length; i += 2) {
            double[] a = transformer.worldToDevice(s.xy[i], s.xy[i + 1]);
            double[] b = transformer.worldToDevice(s.xy[i + 2], s.xy[i + 3]);
            if (Line2D.ptSegDist(a[0], a[1], b[0], b[1], x, y) <= 3)
                return true;
        }
        return false;
    }

    private static List<GSegment> segments(GObject o, List<GSegment> into) {
        into.addAll(o.segments);
        for (GObject child : o.children)
            segments(child, into);
        return into;
    }

    private Path2D path(GSegment s) {
        Path2D.Double p = new Path2D.Double();
        for (int i = 0; i + 1 < s.xy.length; i += 2) {
            double[] d = transformer.worldToDevice(s.xy[i], s.xy[i + 1]);
            if (i == 0) p.moveTo(d[0], d[1]);
            else p.lineTo(d[0], d[1]);
        }
        if (s.isClosed())
            p.closePath();
        return p;
    }

    /** Lets every object rebuild its geometry, then draws the segments and after them the texts. */
    void paint(Graphics2D g) {
        painting = true;
        try {
            GStyle own = GStyle.resolve(style);
            g.setColor(own.background != null ? own.background : window.getCanvas().getBackground());
            g.fillRect(0, 0, window.getCanvas().getWidth(), window.getCanvas().getHeight());
            drawAll(this);
            List<GSegment> all = segments(this, new ArrayList<GSegment>());
            for (GSegment s : all) {
                if (s.xy.length < 4)
                    continue;
                GStyle st = GStyle.resolve(s.style, s.owner.style, style);
                Path2D p = path(s);
                if (s.isClosed() && st.background != null) {
                    g.setColor(st.background);
                    g.fill(p);
                }
                g.setColor(st.foreground != null ? st.foreground : java.awt.Color.BLACK);
                g.setStroke(st.stroke());
                g.draw(p);
            }
            for (GSegment s : all)
                if (s.xy.length >= 4)
                    for (GText t : s.texts)
                        paintText(g, s, t);
        } finally {
            painting = false;
        }
    }

    private void drawAll(GObject o) {
        for (GObject child : new ArrayList<GObject>(o.children)) {
            child.draw();
            drawAll(child);
        }
    }

    private void paintText(Graphics2D g, GSegment s, GText t) {
        if (t.text == null)
            return;
        GStyle st = GStyle.resolve(t.style, s.style, s.owner.style, style);
        g.setFont(st.font != null ? st.font : new Font("Dialog", Font.PLAIN, 12));
        g.setColor(st.foreground != null ? st.foreground : java.awt.Color.BLACK);
        FontMetrics fm = g.getFontMetrics();
        Rectangle r = path(s).getBounds();
        int w = fm.stringWidth(t.text), cx = r.x + (r.width - w) / 2, cy = r.y + r.height / 2;
        int x, y;
        switch (t.hint) {
            case GText.ABOVE: x = cx; y = cy - fm.getDescent() - 2; break;
            case GText.BELOW: x = cx; y = cy + fm.getAscent() + 2; break;
            case GText.TOP_LEFT: x = r.x + 3; y = r.y + fm.getAscent() + 2; break;
            case GText.TOP_RIGHT: x = r.x + r.width - w - 3; y = r.y + fm.getAscent() + 2; break;
            default: x = cx; y = cy + (fm.getAscent() - fm.getDescent()) / 2;
        }
        g.drawString(t.text, x, y);
    }
}
