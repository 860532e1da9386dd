/*
 * STAND-IN for the G 2-D scene-graph library, which no registry serves.
 */
package no.geosoft.cc.graphics;

/** A text placed on a segment by its position hint. */
public class GText {
    /** Position hints: just above or below the centre, inside the top-left or top-right corner; any other is centred. */
    static final int ABOVE = 136, BELOW = 144, TOP_LEFT = 16384, TOP_RIGHT = 65536;

    String text;
    int hint;
    GStyle style;

    public GText(String text, int hint) {
        this.text = text;
        this.hint = hint;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStyle(GStyle style) {
        this.style = style;
    }
}
