/*
 * STAND-IN for the G 2-D scene-graph library, which no registry serves.
 */
package no.geosoft.cc.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

/** Drawing attributes; an attribute left unset (null) is taken from the next style out. */
public class GStyle {
    Color foreground, background;
    Font font;
    Integer lineWidth, lineStyle;

    public void setForegroundColor(Color c) { foreground = c; }

    public void setBackgroundColor(Color c) { background = c; }

    public void setFont(Font f) { font = f; }

    public void setLineWidth(int w) { lineWidth = w; }

    /** 1 solid, 3 dotted. */
    public void setLineStyle(int s) { lineStyle = s; }

    /** The first of these styles that sets each attribute; the last one is the scene's. */
    static GStyle resolve(GStyle... styles) {
        GStyle r = new GStyle();
        for (int i = styles.length - 1; i >= 0; i--) {
            GStyle s = styles[i];
            if (s == null) continue;
            if (s.foreground != null) r.foreground = s.foreground;
            if (s.background != null) r.background = s.background;
            if (s.font != null) r.font = s.font;
            if (s.lineWidth != null) r.lineWidth = s.lineWidth;
            if (s.lineStyle != null) r.lineStyle = s.lineStyle;
        }
        return r;
    }

    Stroke stroke() {
        float w = lineWidth == null ? 1 : lineWidth;
        if (lineStyle != null && lineStyle == 3)
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {2, 3}, 0);
        return new BasicStroke(w);
    }
}
