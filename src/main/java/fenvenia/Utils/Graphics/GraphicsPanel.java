package fenvenia.Utils.Graphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JPanel;

import no.geosoft.cc.graphics.GInteraction;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GWindow;

/**
 * Panel holding graphics objects. The method event(...) is called both when
 * objects are selected and when objects are dragged by the mouse.
 **/
public class GraphicsPanel extends JPanel implements GInteraction {
	private GScene scene_;
	
	public GraphicsPanel() {
		setLayout(new BorderLayout());

		// Create window and add it 
		GWindow window = new GWindow();
		add(window.getCanvas(), BorderLayout.CENTER);

		// Create scene and add it
		scene_ = new GScene(window, "Scene");

		// Set the world extent
		double[] w0 = new double[] {0.0, 1200.0, 0.0};
		double[] w1 = new double[] {1400.0, 1200.0, 0.0};
		double[] w2 = new double[] {0.0, 0.0, 0.0};
		scene_.setWorldExtent(w0, w1, w2);

		
		// Create a scene style 
		// All objects contained in scene will inherit the style
		// unless they set their own style attributes
		GStyle style = new GStyle();
		style.setForegroundColor(new Color(0, 0, 0));
		style.setBackgroundColor(new Color(255, 255, 255));
		style.setFont(new Font("Dialog", Font.BOLD, 14));
		scene_.setStyle(style);
		window.startInteraction(this);


	}

	// draw all objects in the Vector
	public void drawAll(){
		for(int i = 0; i < objects.size(); i++)
			objects.get(i).draw();

	}
	Vector<GraphicsObject> objects = new Vector<GraphicsObject>();
	// add one object to the graphic area
	public void add(GraphicsObject obj){
		add(new GraphicsObject[] {obj});
	}
	
	// add several objects at once
	public void add(GraphicsObject obj[]){
		for(int i = 0; i < obj.length; i++){
			scene_.add(obj[i]);
			objects.add(obj[i]);
		}
	}

	// place the objects on a grid of 8 columns
	public void restoreSizes() {
		GraphicsObject obj[] = getObjects();
		for(int i = 0; i < obj.length; i++){
			double x = 160*(i%8) + 50;
			double y = 160*(i/8) + 50;
			obj[i].setPos(x,y);
		}
	}

	public GraphicsObject[] getObjects(){
		return objects.toArray(new GraphicsObject[objects.size()]);
	}
	
	private GSegment interactionSegment_;
	private int x0_, y0_;

	// Handle the mouse events
	public void event(GScene scene, int event, int x, int y) {
		switch (event) {
			case 3:
				// remember the segment under the mouse and the start point
				interactionSegment_ = scene.findSegment(x, y);
				x0_ = x;
				y0_ = y;
				break;

			case 4:
				// move the grabbed object by the mouse delta
				int dx = x - x0_;
				int dy = y - y0_;
				if (interactionSegment_ != null) {
					GraphicsObject object = (GraphicsObject) interactionSegment_.getOwner();
					object.translate(interactionSegment_, dx, dy);

					scene.refresh();
					drawAll();
				}
				x0_ = x;
				y0_ = y;
				break;

			case 5:
				if (interactionSegment_ != null) {

					// Unselect all before selecting a new one
					for (int i=0; i < getObjects().length; i++)
						getObjects()[i].setSelected(false);

					GraphicsObject o = (GraphicsObject) interactionSegment_.getOwner();
					o.setSelected(true);
					o.draw();
					scene.refresh();
				}
				break;

			default:
				break;
		}
	}

	public GScene getScene() {
		return scene_;
	}
}
