/*
 * STAND-IN for the G 2-D scene-graph library, which no registry serves.
 */
package no.geosoft.cc.graphics;

/** Receives the mouse events of a window: 3 pressed, 4 dragged, 5 released, in canvas pixels. */
public interface GInteraction {
    void event(GScene scene, int event, int x, int y);
}
