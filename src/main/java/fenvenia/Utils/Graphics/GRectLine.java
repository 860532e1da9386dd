/*
 * Routes an orthogonal connector from port local_idx of the local block to port remote_idx of the
 * remote block, using up to five segments owned by the local block. The local block must be both
 * an itfBlock and a GObject. draw recomputes the route from both ports' current positions each
 * time it is called.
 */
package fenvenia.Utils.Graphics;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

public class GRectLine{
	
	public static interface itfBlock{
		public double getPortX(int idx);
		public double getPortY(int idx);
	}
	public enum direction{LEFT, RIGHT};
	
	private direction mode;
	private GSegment[] lines;
	private double x[], y[];
	private GObject parent;
	private double minx, miny;
	private itfBlock remote, local;
	int local_idx, remote_idx;
	
	/**
	 * An overload, not an override of Object.equals, so collections that use equals(Object) do not
	 * call it.
	 */
	public boolean equals( itfBlock parent, itfBlock remote, int local_idx, int remote_idx){
		return this.parent.equals(parent) && this.remote.equals(remote) && 
			this.local_idx == local_idx && this.remote_idx == remote_idx;
	}
	
	public GRectLine(String label, itfBlock parent, itfBlock remote, int local_idx, int remote_idx, double minx, double miny){
		this.parent = (GObject)parent;
		this.local = parent;
		this.remote = remote;
		this.minx = minx;
		this.miny = miny;
		this.local_idx = local_idx;
		this.remote_idx = remote_idx;
		
		lines = new GSegment[5]; // max lines required
		// A route of n segments needs n+1 points, so these arrays hold one more entry than lines.
		x = new double[lines.length+1];
		y = new double[lines.length+1];

		for(int i=0;i<lines.length;i++){
			lines[i] = new GSegment();
			GStyle s = new GStyle();
			s.setLineWidth(1);
			lines[i].setStyle(s);
			this.parent.addSegment(lines[i]);
		}
		if(label!=null)
			setText(label);
	}
	
	public int getLocalIdx(){ return local_idx; }

	public void setText(String label){
		lines[0].setText(new GText(label, 136));
	}
	
	public void setStyle(GStyle style){
		for(int i=0; i<lines.length; i++){
			lines[i].setStyle(style);
		}
	}
	
	public void draw(){
		x[0] = local.getPortX(local_idx);
		y[0] = local.getPortY(local_idx);
		x[1] = x[0]+minx;
		y[1] = y[0];
		int n;
		// With minx 20, local (100,50) and remote (50,200), 50-20 is below 100, so the route
		// detours: (120,50), (120,180) when miny is 20, (40,180), (40,200), and then the remote
		// port (50,200).
		if(remote.getPortX(remote_idx)-minx < local.getPortX(local_idx)){
			x[2] = x[1];
			if(remote.getPortY(remote_idx)<local.getPortY(local_idx))
				y[2] = remote.getPortY(remote_idx)+miny;
			else
				y[2] = remote.getPortY(remote_idx)-miny;
			x[3] = remote.getPortX(remote_idx)-minx/2;
			y[3] = y[2];
			x[4] = x[3];
			y[4] = remote.getPortY(remote_idx);
			n = 5;
		}else{
			// When the remote port lies far enough to the right, only three segments are used:
			// right by minx, vertical to the remote y, then horizontal into the port.
			x[2] = x[1];
			y[2] = remote.getPortY(remote_idx);
			n = 3;
		}
		x[n] = remote.getPortX(remote_idx);
		y[n] = remote.getPortY(remote_idx);
		for(int i=0; i<n; i++){
			lines[i].setGeometry( x[i], y[i], x[i+1], y[i+1]);
		}
		// clear unused segments
		for(int i=n; i<lines.length; i++){
			// Collapsing the leftover segments to a single point hides them when the route shrinks
			// from five segments to three.
			lines[i].setGeometry( 0,0 );			
		}
	}
}
