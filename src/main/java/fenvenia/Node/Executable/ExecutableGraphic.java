/*
 * Draws one executable as a box with its name and one chosen statistic. The box is coloured by CPU
 * load, or by core when the mapping toggle is on. updateInfo counts input (read-only) and output
 * interfaces and numbers each within its direction. getPortX and getPortY use those numbers to
 * spread ports along the left and right edges. connectWith collects line objects in linesVect, and
 * updateLines (run by updateInfo) copies them into the lines array that draw and setSelected use.
 * Connections therefore show only after updateInfo has run again.
 */
package fenvenia.Node.Executable;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JToggleButton;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

import braneLix.commandManager.ObjectInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.Utils.Graphics.GPort;
import fenvenia.Utils.Graphics.GRectLine;
import fenvenia.Utils.Graphics.GraphicsObject;

public class ExecutableGraphic extends GraphicsObject implements GRectLine.itfBlock, GPort.PosInterface {

	/** The main box containing this element */
	private GSegment box;
	
    /** Static information on the statistics of the executable */
    private ObjectInfo execInfo;
    
    private double width = 100;
    /**
     * Set once from the starting width of 100, so a box widened for a long name stays 100 high.
     */
    private double height = width;
    
    private MainControl    main;
    private GRectLine[] lines;
    
    private GText mipsText;
    
    /**
     * Remembered so that updateInfo writes the same statistic after new data arrives.
     */
    private ViewInfo    actualView;
    public static enum ViewInfo
	{
    	USECMAX ("CPU max (usec)"),
    	USECMEAN ("CPU mean (usec)"),
    	USAGE ("CPU usage (%)"),
    	MACS ("Max MAC");
    	
    	private String desc;
    	
    	ViewInfo(String desc)
		{
			this.desc=desc;
		}
    	
    	public String toString()
		{
			return desc;
		}
	}
    
    /**
     * Input and output counts set by updateInfo. getPortY uses count+1 as the divisor.
     */
    private int     ninputs = 0;
    /** Array of ports to connect to this graphic executable */
    private GPort[]    ports;
    private	int		noutputs = 0;

    private final JToggleButton showMapping;
    
    public ExecutableGraphic(MainControl main, ObjectInfo execInfo, double x, double y, final JToggleButton showMapping) throws MainControl.PlatformNotConnected, commandManager.ErrorInCommandException {
    	super(execInfo.name, x, y);
        this.main=main;
        this.execInfo = execInfo;
        this.showMapping = showMapping;
        // Create the box for this graphic
        box = new GSegment();
        addSegment(box);
       
        // Add the title text on top of the box
        GText title = new GText(execInfo.name, 144);
        GStyle s = new GStyle();
        s.setFont(new Font("Dialog", Font.BOLD, 9));
        title.setStyle(s);
        box.addText(title);
        
        // Add the text for the CPU usage
        mipsText = new GText(" us", 136);
        s = new GStyle();
        s.setFont(new Font("Dialog", Font.PLAIN, 9));
        mipsText.setStyle(s);
        box.addText(mipsText);

        // Widens the box for long names at 7 per character plus 10. A 12-character name gives 94
        // and keeps 100, and a 14-character name gives 108.
        int w=execInfo.name.length()*7+10;
        if (w>100) width=w;

        actualView=ViewInfo.USECMAX;
        // Must come before the ports array is sized, because it computes ninputs and each
        // interface's order.
        updateInfo(execInfo);
        
        ports = new GPort[ninputs];
        int k=0;
        // Only inputs get ports. Each port keeps the interface's index i, so that getPortX and
        // getPortY can find its place.
        for (int i=0;i<execInfo.itfs.length;i++)
        	if (execInfo.itfs[i].isReadOnly())
        		ports[k++] = new GPort(this, i, 10, GPort.Mode.LEFT);
    }
    
    public void selectView(ViewInfo view){
    	printUsage(view, mipsText);
        actualView=view;
    }
    
    public void printUsage(ViewInfo view, GText text) {
    	switch (view) {
		case USECMAX:
			text.setText(String.valueOf(execInfo.max_usec)+" us");
			break;
		case MACS:
			text.setText(String.valueOf(execInfo.max_mac));
			break;
		case USECMEAN:
			text.setText(String.valueOf(execInfo.getCPUusec())+" us");
			break;
		case USAGE:
			// Usage needs a positive period, or the text is N/A. A usage of 0.456 becomes 45.6 and
			// shows "45.6%".
			if (execInfo.period.intValue() > 0)
			{
				double usage = execInfo.getCPUusage() * 100;
				DecimalFormat format = new DecimalFormat("##.#");
				text.setText(format.format(usage)+"%");
			} else text.setText("N/A");
			break;
		default:
			break;
		}
    }
    
    public String toString() {
    	return execInfo.name;
    }
    
    private Color colorUtilization(double usage)
	{
		// usage 0 gives red (255,0,0) and 1 gives green (0,255,0). An overloaded object, below 0,
		// shows as red.
		usage = Math.max(usage, 0);
		// For usage 0.25: red is (int)(0.75*255)=191 and green is (int)(63.75)=63.
		return new Color((int)((1-usage)*255),(int)(usage*255),0);
	}

    
    public void updateInfo(ObjectInfo execInfo)
	{
		this.execInfo = execInfo;

		printUsage(actualView, mipsText);
		
		// Orders start at 1 in each direction. Interfaces read, write, read get orders 1, 1, 2,
		// giving ninputs 2 and noutputs 1.
		ninputs = 0;
		noutputs = 0;
		
		for (int i=0; i<execInfo.itfs.length; i++)
		{
			if (execInfo.itfs[i].isReadOnly())
			{
				ninputs++;
				execInfo.itfs[i].order = ninputs;
			} else
			{
				noutputs++;
				execInfo.itfs[i].order = noutputs;
			}
		}

        GStyle boxStyle = new GStyle();
        // The mapping toggle takes priority. Otherwise 1 - usage is passed, so an idle executable
        // is green and a full one is red. Without a period the box is green.
        if (showMapping.isSelected()) boxStyle.setBackgroundColor(execInfo.getPECoreColor());
        else if (execInfo.period.intValue()>0) boxStyle.setBackgroundColor(colorUtilization(1-execInfo.getCPUusage()));
        else boxStyle.setBackgroundColor(colorUtilization(1));
        box.setStyle(boxStyle);	
        
        updateLines();
        refresh();
    }

    public void updateLines()
	{
		// Rebuild the lines array and reset their style
		lines = linesVect.toArray(new GRectLine[linesVect.size()]);
		if (lines!=null)
		{
			for (int i=0; i<lines.length; i++)
			{
				lines[i].getLocalIdx();
				
				GStyle lineStyle = new GStyle();
		    	lineStyle.setLineWidth(1);
		    	lineStyle.setFont(new Font("Dialog", Font.PLAIN, 9));
		    	lines[i].setStyle(lineStyle);
			}
		}
    }
    
	/** Tells if this executable writes to the other one */
	public boolean connectsWith(ExecutableGraphic pg) {
		if (pg==this) return false;

		for (int i=0;i<execInfo.itfs.length;i++) {
			// Matches by reference the ObjectInfo that a write-only interface points to.
			if ((execInfo.itfs[i].remoteExec == pg.execInfo) && (execInfo.itfs[i].isWriteOnly())) return true;
		}
		return false;
	}
	
	
	/**
	 * Filled by connectWith and read only by updateLines.
	 */
	Vector<GRectLine> linesVect = new Vector<GRectLine>();
	
	public void connectWith(ExecutableGraphic pg) {
		if (pg==this) return;		

		for (int i=0;i<execInfo.itfs.length;i++)
		{
			for (int j=0;j<pg.execInfo.itfs.length;j++)
			{
				// Pairs a local write-only interface i with pg's interface j that names it as its
				// remote end.
				if ((execInfo.itfs[i] == pg.execInfo.itfs[j].remoteItf) && (execInfo.itfs[i].isWriteOnly()))
				{
					boolean found = false;
					if (lines!=null)
					{
						for (int k=0; k<lines.length; k++)
						{
							// Reuses the existing line object for this pair instead of creating a
							// second one.
							if (lines[k]!=null&&lines[k].equals(this, pg, i, j))
							{
								found = true;
								linesVect.add(lines[k]);
							}
						}
					}
					
					if (!found) {
						GRectLine line = new GRectLine(null, this, pg, i, j, 30, 80);
						linesVect.add(line);
					}
				}
			}
		}
	}

	public void draw() {

		// The box is placed first, so the lines and ports drawn after it follow its current
		// position and width.
		box.setGeometryXy(Geometry.createRectangle(getX(), getY(), width, height));
		if (lines!=null)
		{
			for (int i=0; i<lines.length; i++)
			{
				if (lines[i]!=null) lines[i].draw();
			}
		}
		if (ports!=null)
			for (int i=0; i<ports.length; i++)
		 		if (ports[i]!=null) ports[i].draw();
	}

	public void translate(GSegment segment, int dx, int dy) {
		super.translate(segment, dx, dy);
	}

	public double getPortX(int idx){
		// Inputs sit on the left edge and outputs on the right. An index past the interface list
		// gives 0.
		if (execInfo.itfs.length>idx) {
			if (execInfo.itfs[idx].isReadOnly()) 
				return getX();
			else
				return getX()+width;
		}
		else return 0;
	}
	
	public double getPortY(int idx){
		if (execInfo.itfs.length>idx) {
			if (execInfo.itfs[idx].isReadOnly()) 
				return getY()+((execInfo.itfs[idx].order)*height/(ninputs+1));
			else
				return getY()+((execInfo.itfs[idx].order)*height/(noutputs+1));
		}
		else return 0;
	}

	private boolean throughput_visible=false;
	
	public void setSelected(boolean selected)
	{
		// Deselection does nothing. Each selection switches the line labels on or off.
		if (!selected) return;
		
		if (throughput_visible)
		{
			throughput_visible=false;
			
			for (int i=0; i<lines.length; i++)
				if (lines[i]!=null) lines[i].setText("");
		}
		else
		{
			throughput_visible=true;
			
			int period = execInfo.period.intValue();
			// Integer arithmetic. A fifo_usage of 5000 with period 1000 shows "5 KB 5000KB/s".
			for (int i=0; i<lines.length; i++)
				if (lines[i]!=null) lines[i].setText(execInfo.itfs[lines[i].getLocalIdx()].fifo_usage.intValue()/1000+" KB "+(period>0 ? execInfo.itfs[lines[i].getLocalIdx()].fifo_usage.intValue()*1000/period+"KB/s" : "N/A"));
		}
	}
}
