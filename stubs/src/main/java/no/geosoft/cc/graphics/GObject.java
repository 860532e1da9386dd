/*
 * STAND-IN for the G 2-D scene-graph library, which no registry serves.
 */
package no.geosoft.cc.graphics;

import java.util.ArrayList;
import java.util.List;

/** A node of the scene: its segments and child objects. */
public class GObject {
    final List<GSegment> segments = new ArrayList<GSegment>();
    final List<GObject> children = new ArrayList<GObject>();
    GStyle style;
    GScene scene;

    public void addSegment(GSegment segment) {
        segment.owner = this;
        segments.add(segment);
    }

    /** The scene's transformer, or null while this object is not in a scene. */
    public GTransformer getTransformer() {
        return scene == null ? null : scene.transformer;
    }

    /** Overridden to rebuild the geometry. */
    public void draw() {
    }

    /** Repaints the scene; nothing while this object is not in one. */
    public void refresh() {
        if (scene != null)
            scene.repaint();
    }

    public void setStyle(GStyle style) {
        this.style = style;
    }

    void setScene(GScene scene) {
        this.scene = scene;
        for (GObject child : children)
            child.setScene(scene);
    }
}
