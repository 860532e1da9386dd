/*
 * STAND-IN for the G 2-D scene-graph library, which no registry serves.
 */
package no.geosoft.cc.graphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/** A Swing canvas that paints its scene and hands the mouse to an interaction. */
public class GWindow {
    GScene scene;

    private final JComponent canvas = new JComponent() {
        @Override
        protected void paintComponent(Graphics g) {
            if (scene == null)
                return;
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            scene.paint(g2);
            g2.dispose();
        }
    };

    public JComponent getCanvas() {
        return canvas;
    }

    /**
     * Every call adds another listener pair to the canvas, so earlier interactions keep receiving
     * events, while the G library stops the current interaction when a new one starts.
     */
    public void startInteraction(final GInteraction interaction) {
        MouseAdapter m = new MouseAdapter() {
            public void mousePressed(MouseEvent e) { interaction.event(scene, 3, e.getX(), e.getY()); }
            public void mouseDragged(MouseEvent e) { interaction.event(scene, 4, e.getX(), e.getY()); }
            public void mouseReleased(MouseEvent e) { interaction.event(scene, 5, e.getX(), e.getY()); }
        };
        canvas.addMouseListener(m);
        canvas.addMouseMotionListener(m);
    }
}
