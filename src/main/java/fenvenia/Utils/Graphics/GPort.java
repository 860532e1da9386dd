/*
 * Draws a port marker on a parent GObject and keeps it at the position the parent reports for port
 * portIdx. The parent must also implement PosInterface: updatePos reads the port point from it and
 * derives two arm endpoints from mode and size. draw calls updatePos first, then writes either the
 * two arm segments or a filled black rectangle into the segments the constructor added to the
 * parent.
 */
package fenvenia.Utils.Graphics;

import java.awt.Color;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GTransformer;

public class GPort {

	public enum Mode {
		LEFT, RIGHT, POINT
	};

	private final int portIdx;
	private double x0, y1, y0, x1;
	private int size;
	private Mode mode;
	private GSegment upLine, downLine;
	private double x, y;
	private GObject parent;

	PosInterface parentItf;

	public static interface PosInterface {
		// get the port position
		public double getPortX(int idx);

		public double getPortY(int idx);
	}

	public GPort(GObject parent, int portIdx, int size, Mode mode) {
		this.parent = parent;
		// The same object as parent, so the constructor throws ClassCastException when parent does
		// not implement PosInterface.
		this.parentItf = (PosInterface) parent;
		x = parentItf.getPortX(portIdx);
		y = parentItf.getPortY(portIdx);
		this.size = size;
		this.mode = mode;
		this.portIdx = portIdx;
		upLine = new GSegment();
		parent.addSegment(upLine);
		downLine = new GSegment();
		parent.addSegment(downLine);
		updatePos();
	}

	public void updatePos() {
		x = parentItf.getPortX(portIdx);
		y = parentItf.getPortY(portIdx);
		// Arms reach size units to one side, e.g. LEFT with port (100,50) and size 8 gives
		// endpoints (92,42) and (92,58), an arrowhead whose tip is the port.
		switch (mode) {
		case LEFT:
			x0 = x - size;
			y0 = y - size;
			x1 = x - size;
			y1 = y + size;
			break;
		case RIGHT:
			x0 = x + size;
			y0 = y - size;
			x1 = x + size;
			y1 = y + size;
			break;
		// POINT keeps the arm endpoints as they are, since draw then uses only upLine as a
		// rectangle.
		case POINT:
			break;
		default:
			break;
		}
	}
	
	public double getX(){
		return x;
	}
	public double getY(){
		return y;
	}

	public void draw() {
		updatePos();
		if (mode == Mode.POINT) {
			// size is an int, so size/4 and size/2 truncate: size 10 gives a rectangle from (x-2,
			// y-10), 5 wide and 20 high.
			upLine.setGeometryXy(Geometry.createRectangle(x - size / 4, y -size, size/2, 2*size));
			GStyle style = new GStyle();
			style.setBackgroundColor(Color.BLACK);
			upLine.setStyle(style);
		} else {
			upLine.setGeometry(x, y, x0, y0);
			downLine.setGeometry(x, y, x1, y1);
		}
	}

	public void translate(GSegment segment, int dx, int dy) {
		GTransformer transformer = parent.getTransformer();

		updatePos();
		// Subtracting the world image of device (0,0) turns the pixel drag into a world
		// displacement, whatever the transform's offset.
		double dw0[] = transformer.deviceToWorld(0, 0);
		double dw[] = transformer.deviceToWorld(dx, dy);

		x += dw[0] - dw0[0];
		y += dw[1] - dw0[1];
		x0 += dw[0] - dw0[0];
		y0 += dw[1] - dw0[1];
		x1 += dw[0] - dw0[0];
		y1 += dw[1] - dw0[1];
	}

}
