/*
 * STAND-IN for the G 2-D scene-graph library's geometry helpers, which no registry serves.
 * Only the members the project calls.
 */
package no.geosoft.cc.geometry;

public class Geometry {

    /** The closed rectangle as x,y pairs: 5 points, starting and ending at (x,y). */
    public static double[] createRectangle(double x, double y, double width, double height) {
        return new double[] {x, y, x + width, y, x + width, y + height, x, y + height, x, y};
    }
}
