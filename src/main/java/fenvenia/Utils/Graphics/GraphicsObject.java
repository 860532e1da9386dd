/*
 * Base for named scene objects that keep a world position which mouse drags can move. translate
 * turns a device pixel delta into world units and adds it to the stored position. Subclasses
 * supply setSelected.
 */
package fenvenia.Utils.Graphics;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GTransformer;

public abstract class GraphicsObject extends GObject {

	double x_, y_;
	private String name;
	
	public GraphicsObject(String name, double x, double y) {
		super();
		this.x_ = x;
		this.y_ = y;
		this.name = name;
	}
	public String toString(){
		return name;
	}

	public void setPos(double x_, double y_) {
		this.x_ = x_;
		this.y_ = y_;
	}

	public void translate(GSegment segment, int dx, int dy) {
		GTransformer transformer = getTransformer();

		// The difference between these two mapped points is the world displacement of the drag.
		double dw0[] = transformer.deviceToWorld(0, 0);
		double dw[] = transformer.deviceToWorld(dx, dy);

		x_ += dw[0] - dw0[0];
		y_ += dw[1] - dw0[1];
	}

	public double getX() {
		return x_;
	}

	public double getY() {
		return y_;
	}
	
	public abstract void setSelected(boolean flag);
}
