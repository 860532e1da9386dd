/*
 * Shows one or more time series of module variables as a line chart inside a draggable, droppable
 * panel, and saves and restores its setup as text. Each constructor first builds the bare panel,
 * then setDefaults creates the Graph2D, both axes and the first data set, after which addNewData
 * can attach more sets. addItems does nothing until popupConfiguration has built the Delete Graph
 * menu. Values arrive through nextValue or upDateGraphic, are handed to every VariableDataSet, and
 * drawGraphic repaints through an offscreen image. Mouse drags pick a zoom rectangle that becomes
 * the manual axis range, and clicks label the nearest point of the selected variable.
 */
package fenvenia.Node.Stats;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.border.EtchedBorder;

import fenvenia.FenveniaApp;
import fenvenia.FenveniaView;
import fenvenia.Utils.Arrows.MyBoolean;
import fenvenia.Utils.Arrows.StringParser;
import fenvenia.Utils.Arrows.Trace;
import fenvenia.Utils.DnD.DropablePanel;
import fenvenia.Utils.DnD.TransfResizePanel;
import fenvenia.graph.Axis;
import fenvenia.graph.DataSet;
import fenvenia.graph.Graph2D;
import fenvenia.graph.Markers;

public class GraphicPanel extends DropablePanel {

	//graph stuff
	private Graph2D graph=null;
	/**
	 * Element 0 is the set created by setDefaults and later sets are appended by addNewData; 20 is
	 * only the initial capacity.
	 */
	private Vector<VariableDataSet> dataArray=new Vector<VariableDataSet>(20);//holds the data sets
	/**
	 * Null until setDefaults creates them; every add, delete and draw path uses them.
	 */
	private Axis yaxis_right=null,xaxis_bottom=null;

	/**
	 * Offscreen buffer that drawGraphic renders into before copying to the graph; it is recreated
	 * whenever the graph's size no longer matches iwidth and iheight.
	 */
	private Image osi=null;
	/**
	 * When onlyVisiblePoints is on and the x axis is on auto range, drawGraphic scrolls the x axis
	 * so only this many of the latest points of the selected variable show.
	 */
	private int maxVisiblePoints=20;
	private boolean onlyVisiblePoints = false;
	private int iwidth=0, iheight=0;
	/**
	 * Filesystem path of the marker resource, with URL-encoded spaces turned back into spaces so
	 * File can open it.
	 */
	private String markerfile=FenveniaView.class.getResource("resources/marker.txt").getPath().replace("%20", " ");
	/**
	 * Shared [x, y] buffer reused by nextValue for each appended sample and set by upDateGraphic
	 * to the last pair.
	 */
	private double point[]=new double[2];
	/**
	 * g is fetched from the graph for each paint and disposed afterwards; osg draws into osi and
	 * is replaced with it.
	 */
	private Graphics g=null,osg=null;

	//pop up menu stuff
	private PopupMenu popup;
	private MenuItem options,autoRange;
	private Menu addGraph, deleteGraph;
	/**
	 * Owner of this panel: supplies the selected variable, deletes graphics and reloads them.
	 */
	private GraphicInterface gi;

	//for the nearest point
	private String nearestPoint=null;

	//for the rect selected
	private Rectangle selectedRect=null;

	//for load and save
	public static final int NORMAL_TYPE=0,DIFF_TYPE=1,INT_TYPE=2;
	/**
	 * Type and scale codes are stored as plain ints in the save format and only change the y axis
	 * title suffix in upDateTitles.
	 */
	public static final int LINEAL_SCALE=0, LOG_SCALE=1;
	/**
	 * Time units per x tick: 1 titles the x axis Time-Slot, 1000 titles it 1000 x Time-Slot, any
	 * other value leaves the title alone.
	 */
	public double unitDivision = 1000;
	/**
	 * Limits set by a zoom drag, a load or a copy; drawGraphic puts them on the axes only while
	 * the matching axis is in manual range.
	 */
	public double xmin,xmax;
	public double ymin,ymax;
	public int scale=LINEAL_SCALE;
	public int type=NORMAL_TYPE;
	public String YTitle="";
	/**
	 * Set by the loading constructor; true means load returned false and the constructor threw.
	 */
	public boolean loadFailed;


	/**
	 * Builds only the empty panel; graph, axes, data sets and popup stay null. The background call
	 * follows initComponents so light yellow replaces its default colour.
	 */
	public GraphicPanel(GraphicInterface gi) {
		super(TransfResizePanel.OBJECT);
		this.gi=gi;
		initComponents();
		this.setBackground(MyColors.decodeColor("lightYellow"));
	}

	/*
	 * Loads the Graph
	 */
	public GraphicPanel(GraphicInterface gi, BufferedReader br) throws FileNotFoundException,IOException {
		super(TransfResizePanel.OBJECT);
		this.gi=gi;
		initComponents();
		// load must run first because its setDefaults call creates the graph and axes that the
		// popup and titles use; a failed read is recorded and then thrown.
		loadFailed=!load(br);
		if (loadFailed) throw new IOException("Error reading Graph");
		// Builds the full popup with the Add Graph and Delete Graph menus, which load's simple
		// popup lacks, so addItems can fill the delete list.
		popupConfiguration();
		upDateTitles();
		addItems();
		this.setBackground(MyColors.decodeColor("lightYellow"));
	}

	/**
	 * Starts a new graph with one variable; the order matters since popupConfiguration and
	 * upDateTitles need the graph made by setDefaults.
	 */
	public GraphicPanel(GraphicInterface gi, String module, String variable){
		super(TransfResizePanel.OBJECT);
		this.gi=gi;
		initComponents();
		setDefaults(module, variable);
		popupConfiguration();
		upDateTitles();
		addItems();
		this.setBackground(MyColors.decodeColor("lightYellow"));
	}

	public GraphicPanel(GraphicInterface gi, GraphicPanel gp) {
		super(TransfResizePanel.OBJECT);
		this.gi=gi;
		initComponents();
		//adding variables
		Vector<VariableDataSet> da=gp.getDataArray();
		// Each source set's text is parsed back into module and variable, split at the first '-',
		// so new VariableDataSet objects are built rather than the source's being shared.
		StringParser sp = new StringParser();
		String variable,module;
		for (int i=0;i<da.size();i++) 
		{
			sp.setString((da.elementAt(i)).toString());
			module=sp.getNextToken('-').trim();
			// The first variable builds the graph and the full popup; the rest go through
			// addNewData, which also enables Delete Graph and repaints.
			if(i==0) {
				variable=sp.getNextToken().trim();
				setDefaults(module, variable);
				popupConfiguration();
			}
			else {
				variable=sp.getNextToken().trim();
				addNewData(module, variable);
			}
			DataSet data=da.elementAt(i).getDataSet();
			// The set just created is always the last element, so the source's line and marker
			// style is copied onto it.
			DataSet ds=dataArray.lastElement().getDataSet();
			ds.linecolor=data.linecolor;
			ds.markercolor=data.markercolor;
			ds.marker=data.marker;
			ds.markerscale=data.markerscale;
			// Legends are spaced 12 pixels apart from y 30, as in upDateLegend; the third set goes
			// to 2*12+30 = 54.
			if(data.legend_text!=null)
				ds.legend(20, (dataArray.size()-1)*12+30,data.legend_text.getText());
			else
				ds.legend_text=null;
		}
		//coping graph values
		Graph2D gr=gp.getGraph();
		Graph2D g=getGraph();
		g.gridcolor=gr.gridcolor;
		g.zerocolor=gr.zerocolor;
		this.setBackground(gp.getBackground());
		g.setDataBackground(this.getBackground());
		this.setMaxVisiblePoints(gp.getMaxVisiblePoints());
		this.setOnlyVisiblePoints(gp.isOnlyVisiblePoints());
		g.drawgrid=gr.drawgrid;
		//coping axis
		Axis a=this.getXAxisBottom();
		// Only the stored limits and manual flags are copied; drawGraphic puts the limits on the
		// axes at its next paint.
		xmin=gp.xmin;
		xmax=gp.xmax;
		a.setManualRange(gp.getXAxisBottom().isManualRange());
		a.setTitleText(gp.getXAxisBottom().getTitleText());
		a=this.getYAxisRight();
		ymin=gp.ymin;
		ymax=gp.ymax;
		a.setManualRange(gp.getYAxisRight().isManualRange());
		// The y axis title is not copied directly: upDateTitles rebuilds it from YTitle, type and
		// scale.
		YTitle=gp.YTitle;
		type=gp.type;
		scale=gp.scale;
		unitDivision=gp.unitDivision;
		upDateTitles();
		addItems();
	}

	/**
	 * Repaints only while the panel is on screen. Axis limits are settled first, then the graph is
	 * drawn into the offscreen image and copied in one step, so the screen only receives a
	 * finished frame.
	 */
	public void drawGraphic() {
		if (isShowing()&& isVisible()) {
			/*Limits the Maximum number of points showing*/
			if(!xaxis_bottom.isManualRange()) {
				// Scrolls the x axis to the latest maxVisiblePoints samples of the variable
				// selected in gi; with 20 allowed and 50 points the minimum becomes the x of point
				// 30, leaving points 30 to 49 visible.
				if(onlyVisiblePoints) {
					String variable=gi.getSelectedVariable();
					StringParser sp=new StringParser(variable,false);
					String module=sp.getNextToken('-').trim();
					variable=sp.getNextToken().trim();
					for (int i=0;i<dataArray.size();i++) {
						if(dataArray.elementAt(i).isVariable(module,variable)){
							DataSet data=dataArray.elementAt(i).getDataSet();
							if(data.dataPoints()>maxVisiblePoints)
								xaxis_bottom.minimum=(data.getPoint(data.dataPoints()-maxVisiblePoints))[0];
						}
					}
				}
			}
			/*set the range if it is en manualRange state*/
			else {
				// In manual range the zoom or loaded limits are forced onto the axis on every
				// paint.
				xaxis_bottom.maximum=xmax;
				xaxis_bottom.minimum=xmin;
			}
			if(yaxis_right.isManualRange()) {
				yaxis_right.maximum=ymax;
				yaxis_right.minimum=ymin;
			}
			g=getGraph().getGraphics();
			// The buffer is rebuilt on the first paint and after any resize; a zero or negative
			// size leaves nothing to draw, so the graphics are released and the paint skipped.
			if (osi==null || iwidth != getGraph().getSize().width || iheight != getGraph().getSize().height)
			{
				iwidth = getGraph().getSize().width;
				iheight = getGraph().getSize().height;
				if (iwidth <= 0 || iheight <= 0) {
					g.dispose();
					return;
				}
				osi = getGraph().createImage(iwidth, iheight);
				osg = osi.getGraphics();
			}
			//clean up image
			osg.setColor(this.getBackground());
			// The panel background is painted over the previous frame before the graph draws on
			// top.
			osg.fillRect(0, 0, iwidth, iheight);
			osg.setColor(g.getColor());
			osg.clipRect(0,0,iwidth,iheight);
			//draw in osi
			this.graph.update(osg);
			//if clicked in a nearest point i draw it
			if(nearestPoint!=null) {
				// The label appears in this frame only; clearing it means the next paint drops it.
				osg.drawString(nearestPoint,10,iheight-8);
				nearestPoint=null;
			}
			//draw the image
			g.drawImage(osi,0,0,this.graph);
			g.dispose();
		}
	}

	/**
	 * Linear search that stops at the first match.
	 */
	public boolean hasVariable(String module,String variable) {
		boolean res=false;
		for(int i=0;i<dataArray.size();i++){
			if(dataArray.elementAt(i).isVariable(module,variable)) {
				res=true;
				break;
			}
		}
		return res;
	}

	/**
	 * Needs setDefaults to have run, since the axes are used. The colour index is taken before the
	 * add, so the second set gets index 0 while the first keeps the blue from setDefaults. Its
	 * legend sits at (size-1)*20+30, which is 50 for the second set.
	 */
	public void addNewData(String module, String variable) {
		if(deleteGraph!=null)
			deleteGraph.setEnabled(true);
		VariableDataSet vds=new VariableDataSet(module,variable,MyColors.decodeColor(dataArray.size()-1));
		dataArray.add(vds);
		DataSet data=vds.getDataSet();
		data.legend(20, (dataArray.size()-1)*20+30,module+"_"+variable);
		yaxis_right.attachDataSet(data);
		xaxis_bottom.attachDataSet(data);
		this.graph.attachDataSet(data);
		// addGraph exists only after popupConfiguration, so while load is building sets the menu
		// rebuild and repaint are skipped.
		if(addGraph!=null) {
			addItems();
			drawGraphic();
		}
	}
	
	/**
	 * Removes only the first matching set, detaching it from both axes and the graph so it is no
	 * longer scaled or drawn, then closes the legend gap.
	 */
	public void deleteData(String module, String variable) {
		for(int i=0;i<dataArray.size();i++){
			if(dataArray.elementAt(i).isVariable(module,variable)) {
				DataSet data=dataArray.elementAt(i).getDataSet();
				yaxis_right.detachDataSet(data);
				xaxis_bottom.detachDataSet(data);
				graph.detachDataSet(data);
				dataArray.remove(i);
				//adjust the legends
				upDateLegend();
				drawGraphic();
				break;
			}
		}
		// With one set left, Delete Graph is greyed out because addItems never lists the first
		// set.
		if (dataArray.size()==1)
			deleteGraph.setEnabled(false);
	}

	/**
	 * Each set is handed the module and variable; which sets react is decided inside
	 * VariableDataSet.
	 */
	public void resetAll(String module,String variable) {
		for (int i=0;i<dataArray.size();i++)
			dataArray.elementAt(i).resetAll(module,variable);
		drawGraphic();
	}

	/**
	 * Empties the points of every set while keeping the sets attached to the graph.
	 */
	public void resetAll() {
		for (int i=0;i<dataArray.size();i++)
			dataArray.elementAt(i).getDataSet().deleteData();
		drawGraphic();
	}
	
	/**
	 * Total points over all sets; 10 in one and 15 in another gives 25.
	 */
	public int elementsCount() {
		int num=0;
		for (int i=0;i<dataArray.size();i++)
			num+=dataArray.elementAt(i).getDataSet().dataPoints();
		return num;
	}
	/**
	 * As with resetAll, each set is given module and variable and decides whether to drop its last
	 * value.
	 */
	public void deleteLastValue(String module,String variable) {
		for (int i=0;i<dataArray.size();i++)
			dataArray.elementAt(i).deleteLast(module,variable);
		drawGraphic();
	}

	/**
	 * Repacks legends without gaps at 12-pixel steps from y 30; sets without a legend keep none.
	 */
	public void upDateLegend() {
		for(int i=0;i<dataArray.size();i++) {
			DataSet ds=dataArray.elementAt(i).getDataSet();
			if(ds.legend_text!=null)
				ds.legend(20, i*12+30,ds.legend_text.getText());
		}
	}

	/**
	 * Always repaints after appending.
	 */
	public void nextValue(double milisec, double value, String module, String variable) {
		nextValue(milisec, value, module,variable, true);
	}

	/**
	 * milisec is the x value and value the y value; passing draw as false lets a caller append
	 * many samples and repaint once.
	 */
	public void nextValue(double milisec, double value, String module, String variable, boolean draw) {
		point[1]=value;
		point[0]=milisec;
		for (int i=0;i<dataArray.size();i++){
			dataArray.elementAt(i).append(point, 1,module,variable);
		}
		if(draw)
			drawGraphic();
	}

	/**
	 * points holds x,y pairs in a flat array, so its length must be at least 2; {0,5,1000,7}
	 * passes 2 pairs and leaves point as [1000,7], the last pair.
	 */
	public void upDateGraphic(double points[], String module, String variable) {
		for(int i=0;i<dataArray.size();i++) {
			dataArray.elementAt(i).upDateAllData(points, points.length/2,module,variable);
		}
		point[1]=points[points.length-1];
		point[0]=points[points.length-2];
		drawGraphic();
	}

	public Graph2D getGraph() {
		return graph;
	}
	public Axis getXAxisBottom() {
		return xaxis_bottom;
	}
	public Axis getYAxisRight() {
		return yaxis_right;
	}
	public Vector<VariableDataSet> getDataArray() {
		return dataArray;
	}
	public boolean isOnlyVisiblePoints() {
		return onlyVisiblePoints;
	}
	public void setOnlyVisiblePoints(boolean b) {
		onlyVisiblePoints=b;
	}
	public int getMaxVisiblePoints() {
		return maxVisiblePoints;
	}
	public void setMaxVisiblePoints(int max) {
		this.maxVisiblePoints=max;
	}

	/**
	 * Stops the right-click menu from opening, since formMouseClicked checks isEnabled before
	 * showing it.
	 */
	public void disablePopup() {
		popup.setEnabled(false);
	}

	public void reloadAll() {
		gi.reloadAll();
	}

	/*For Load and Save*/
	public boolean load(BufferedReader br) throws FileNotFoundException,IOException {
		// Reads the layout toSave writes: a set count, four lines per set (variable, style,
		// legend, blank), then graph options, x axis, y axis, y title, the type line and a closing
		// blank line. Returns false when a line is missing or a number will not parse; a count of
		// 0 also fails because the graph is used before any set creates it.
		StringParser sp=new StringParser();
		try {
			int num=Integer.parseInt(br.readLine());
			for(int i=0;i<num;i++) {
				//read the variable and create it
				String module,variable;
				sp.setString(br.readLine());
				module=sp.getNextToken('-').trim();
				variable=sp.getNextToken().trim();
				// The first set creates the graph; the simple popup leaves addGraph null so
				// addNewData does not repaint or rebuild menus mid-load.
				if(i==0) {
					setDefaults(module, variable);
					simplePopupConfiguration();
				}
				else
					addNewData(module, variable);
				// Style line: line colour index, marker colour index, marker number, marker scale.
				sp.setString(br.readLine());
				DataSet ds=dataArray.lastElement().getDataSet();
				ds.linecolor=MyColors.decodeColor(Integer.parseInt(sp.getNextToken(',')));
				ds.markercolor=MyColors.decodeColor(Integer.parseInt(sp.getNextToken(',')));
				ds.marker=Integer.parseInt(sp.getNextToken(','));
				ds.markerscale=Double.parseDouble(sp.getNextToken());
				// An empty legend line means the set has no legend; a null line from a short file
				// throws and ends as a failed load.
				String s=br.readLine();
				if(!s.equalsIgnoreCase(""))
					ds.legend(20, (dataArray.size()-1)*12+30,s);
				else
					ds.legend_text=null;
				// Skips the blank separator after each set.
				br.readLine();
			}
			// Options line: grid, zero and background colour indexes, max visible points,
			// only-visible flag, draw-grid flag.
			sp.setString(br.readLine());
			Graph2D g=getGraph();
			g.gridcolor=MyColors.decodeColor(Integer.parseInt(sp.getNextToken(',')));
			g.zerocolor=MyColors.decodeColor(Integer.parseInt(sp.getNextToken(',')));
			this.setBackground(MyColors.decodeColor(Integer.parseInt(sp.getNextToken(','))));
			g.setDataBackground(this.getBackground());
			this.setMaxVisiblePoints(Integer.parseInt(sp.getNextToken(',')));
			this.setOnlyVisiblePoints((MyBoolean.getBoolean(sp.getNextToken(','))));
			g.drawgrid=MyBoolean.getBoolean(sp.getNextToken());
			// Axis lines: minimum, maximum, manual flag; the limits go to the stored fields and
			// take effect at the next paint in manual range.
			sp.setString(br.readLine());
			//axis
			Axis a=this.getXAxisBottom();
			xmin=Double.parseDouble(sp.getNextToken(','));
			xmax=Double.parseDouble(sp.getNextToken(','));
			a.setManualRange(MyBoolean.getBoolean(sp.getNextToken()));
			sp.setString(br.readLine());
			a=this.getYAxisRight();
			ymin=Double.parseDouble(sp.getNextToken(','));
			ymax=Double.parseDouble(sp.getNextToken(','));
			a.setManualRange(MyBoolean.getBoolean(sp.getNextToken()));
			YTitle=br.readLine();
			sp.setString(br.readLine());
			type=Integer.parseInt(sp.getNextToken(','));
			scale=Integer.parseInt(sp.getNextToken(','));
			unitDivision=Double.parseDouble(sp.getNextToken());
			//normalice titles
			if(unitDivision==1)
				getXAxisBottom().setTitleText("Time-Slot");
			if(unitDivision==1000)
				getXAxisBottom().setTitleText("1000 x Time-Slot");
			br.readLine();
			return true;
		}
		catch(NullPointerException exc){
			// A null here means the stream ended early or a token was missing.
			Trace.print("Error reading Graph: "+exc.toString(),Trace.ERRORS,"GraphicPanel",613);
			return false;
		}
		catch(NumberFormatException exc){
			Trace.print("Error reading Graph: "+exc.toString(),Trace.ERRORS,"GraphicPanel",617);
			return false;
		}
	}

	/**
	 * Writes the layout load reads back, with colours as MyColors indexes and booleans as their
	 * text. The axes' current minimum and maximum are saved rather than the stored manual limits,
	 * and the background saved is the graph's.
	 */
	public String toSave() {
		String s="";
		s+=dataArray.size()+"\n";
		for(int i=0;i<dataArray.size();i++) {
			//saving the variable
			s+=dataArray.elementAt(i).toString()+"\n";//this method is overrited in VariableDataSet class
			//saving the graph of the variable
			DataSet ds=dataArray.elementAt(i).getDataSet();
			s+=MyColors.getIndexColor(ds.linecolor)+","+MyColors.getIndexColor(ds.markercolor)+"," +ds.marker+','+ds.markerscale+'\n';
			//an empty line means no legend
			s+=(ds.legend_text!=null?ds.legend_text.getText():"")+'\n';
			s+="\n";
		}
		//saving the graph options
		Graph2D g=getGraph();
		s+=MyColors.getIndexColor(g.gridcolor)+","+MyColors.getIndexColor(g.zerocolor)+","+ MyColors.getIndexColor(g.getBackground())+","+ this.getMaxVisiblePoints()+','+isOnlyVisiblePoints()+','+g.drawgrid+"\n";
		//saving the axis
		Axis a=this.getXAxisBottom();
		s+=a.minimum+","+a.maximum+","+a.isManualRange()+"\n";
		a=this.getYAxisRight();
		s+=a.minimum+","+a.maximum+","+a.isManualRange()+"\n";
		s+=YTitle+"\n";
		s+=type+","+scale+","+unitDivision+"\n";
		s+="\n";
		return s;
	}


	// <editor-fold defaultstate="collapsed" desc="Generated Code">                          
	private void initComponents() {
		////GEN-BEGIN:initComponents
		this.setLayout(new BorderLayout());
		this.setBorder(new EtchedBorder());
		// Replaced by light yellow in the constructors, except the copy constructor, which takes
		// the source panel's background.
		this.setBackground(new Color(160, 160, 255));
		this.setPreferredSize(new Dimension(300, 200));
		this.setMinimumSize(new Dimension(50, 50));
		addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				formComponentResized(evt);
			}
		});

		addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				formMousePressed(evt);
			}
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				formMouseReleased(evt);
			}
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				formMouseClicked(evt);
			}

			public void mouseExited(java.awt.event.MouseEvent evt) {
				formMouseExited(evt);
			}

			public void mouseEntered(java.awt.event.MouseEvent evt) {
				formMouseEntered(evt);
			}
		});

		addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			public void mouseDragged(java.awt.event.MouseEvent evt) {
				formMouseDragged(evt);
			}
		});

	}// </editor-fold>                        
	
	/**
	 * Turns the dragged rectangle into manual limits for both axes. Anything under 10 pixels
	 * either way, such as a plain click, is ignored. Pixel positions are made relative to the
	 * insets before axis conversion, and the top edge gives ymax since screen y grows downward.
	 */
	private void formMouseReleased(java.awt.event.MouseEvent evt) {
		if(selectedRect.width<10||selectedRect.height<10)
			return;
		xmin=xaxis_bottom.getDouble((int)selectedRect.getMinX()-getInsets().left);
		xmax=xaxis_bottom.getDouble((int)selectedRect.getMaxX()-getInsets().left);
		ymax=yaxis_right.getDouble((int)selectedRect.getMinY()-getInsets().top);
		ymin =yaxis_right.getDouble((int)selectedRect.getMaxY()-getInsets().top);
		xaxis_bottom.setManualRange(true);
		yaxis_right.setManualRange(true);
		drawGraphic();
	}                                       

	/**
	 * Only growth down and to the right is tracked. Each step copies the last frame from osi back
	 * over the graph and outlines the rectangle on top, so earlier outlines vanish without a full
	 * repaint.
	 */
	private void formMouseDragged(java.awt.event.MouseEvent evt) {
		if(selectedRect.x>evt.getX()||selectedRect.y>evt.getY())
			return;
		selectedRect.width=evt.getX()-selectedRect.x;
		selectedRect.height=evt.getY()-selectedRect.y;
		if(selectedRect.width<10||selectedRect.height<10)
			return;
		g=getGraph().getGraphics();
		g.dispose();//not sure if this is really necessary
		g=getGraph().getGraphics();
		if (osi!=null)
			g.drawImage(osi,0,0,this.graph);
		g.drawRect(selectedRect.x,selectedRect.y,selectedRect.width,selectedRect.height);
		g.dispose();
	}                                      


	/**
	 * Starts a new zero-size selection at the press point and repaints to wipe any old outline.
	 */
	private void formMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMousePressed
		selectedRect=new Rectangle(evt.getX(),evt.getY(),0,0);
		drawGraphic();
	}                                       

	private void formMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseExited
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}                                      

	private void formMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseEntered
		setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
	}                                       

	/**
	 * Keeps the preferred size equal to the size after a resize, so later layout passes hold it.
	 */
	private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
		this.setPreferredSize(this.getSize());
	}                                         

	/**
	 * A right click with no other modifiers opens the popup at the click point; other clicks label
	 * the nearest data point. Click pixels are mapped to data values by the axes after removing
	 * the insets.
	 */
	private void formMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseClicked
		if(evt.getModifiers()==InputEvent.BUTTON3_MASK){
			if(popup.isEnabled())
				popup.show(graph,evt.getPoint().x, evt.getPoint().y);
			return;
		}
		double x=xaxis_bottom.getDouble(evt.getX()-this.getInsets().left);
		double y=yaxis_right.getDouble(evt.getY()-this.getInsets().top);
		// The nearest point is looked up in the data set of the variable selected in gi, if this
		// panel plots it.
		DataSet ds=getDataSet(gi.getSelectedVariable());
		if (ds==null) return;
		double point[]=ds.getClosestPoint(x,y);
		nearestPoint="x="+point[0]+"  y="+point[1];
		drawGraphic();
	}                                       


	/**
	 * Lists every variable added after the first one in the Delete Graph menu; picking one removes
	 * it.
	 */
	private void addItems() {
		if(deleteGraph==null)
			return;
		deleteGraph.removeAll();
		for(int i=1;i<dataArray.size();i++){
			final VariableDataSet vds=dataArray.elementAt(i);
			MenuItem item=new MenuItem(vds.toString());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					gi.deleteGraphic(vds.getModule(), vds.getVariable());
					addItems();
				}
			});
			deleteGraph.add(item);
		}
	}

	/**
	 * Adds to del one item per set of module whose variable reads table(name), then '-', then var,
	 * compared ignoring case; queue(port1)-length with table queue and var length gives an item
	 * labelled port1. Returns whether any item was added.
	 */
	private boolean addDeleteItems(Menu del, final String table, final String var, final String module) {
		StringParser sp;
		boolean hasVariable=false;
		for(int i=0;i<dataArray.size();i++){
			if(dataArray.elementAt(i).getModule().equalsIgnoreCase(module)){
				final String variable=dataArray.elementAt(i).getVariable();
				sp=new StringParser(variable,false);
				try {
					if(sp.hasNextToken('(')&&(sp.getNextToken('(')).equalsIgnoreCase(table)){
						final String name=sp.getNextToken(')');
						sp.getNextToken('-');
						if((sp.getNextToken()).equalsIgnoreCase(var)) {
							MenuItem item=new MenuItem(name);
							item.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent evt) {
									gi.deleteGraphic(module, variable);
									addItems();
								}
							});
							del.add(item);
							hasVariable=true;
						}
					}
				}
				catch(NullPointerException exc){
					Trace.print("Error adding items into the panel Popup: "+exc.toString(),Trace.ERRORS,"GraphicPanel",868);
				}
			}
		}
		return hasVariable;
	}

	/**
	 * YTitle Delay with DIFF_TYPE and LOG_SCALE gives Delay (DIFF) (LOG); an empty result leaves
	 * the y axis title unchanged.
	 */
	private void upDateTitles(){
		String title=YTitle;
		if(type==DIFF_TYPE)
			title+=" (DIFF)";
		if(type==INT_TYPE)
			title+=" (INT)";
		if(scale==LOG_SCALE)
			title+=" (LOG)";
		if(!title.equalsIgnoreCase(""))
			getYAxisRight().setTitleText(title);
		if(unitDivision==1)
			getXAxisBottom().setTitleText("Time-Slot");
		if(unitDivision==1000)
			getXAxisBottom().setTitleText("1000 x Time-Slot");
	}

	/**
	 * Creates a new graph inside the panel, the first blue data set and both axes; every later
	 * method that touches graph or the axes depends on this having run.
	 */
	private void setDefaults(String module, String variable) {
		// the graph
		graph = new Graph2D();
		graph.gridcolor=Color.gray;
		graph.zerocolor=Color.yellow;
		graph.borderTop=20;
		graph.borderBottom=0;
		graph.borderRight=10;
		graph.borderLeft=10;
		graph.setDataBackground(MyColors.decodeColor("lightYellow"));
		this.add(graph);
		//I take the default marks
		// A missing or unreadable marker file is logged and the graph is kept without markers.
		try {
			graph.setMarkers(new Markers( new File(markerfile) ));
		}
		catch(Exception e) {
			Trace.print(e.toString(), Trace.ERRORS, "GraphicPanel",932);
		}
		//I create the data
		VariableDataSet vds=new VariableDataSet(module,variable,Color.blue);
		// The first set is always element 0, which addItems keeps out of the Delete Graph menu.
		dataArray.add(vds);
		DataSet data=vds.getDataSet();
		data.legend(20, 30,module+"_"+variable);
		//Y axis right
		yaxis_right = graph.createAxis(Axis.RIGHT);
		yaxis_right.attachDataSet(data);
		yaxis_right.setLabelFont(new Font("Helvetica", Font.PLAIN, 15));
		yaxis_right.setTitleRotation(90);
		// X axis bottom
		xaxis_bottom = graph.createAxis(Axis.BOTTOM);
		xaxis_bottom.attachDataSet(data);
		xaxis_bottom.setLabelFont(new Font("Helvetica", Font.PLAIN, 15));
		xaxis_bottom.setTitleText("Time-slot");
		graph.attachDataSet(data);
	}

	/**
	 * Full menu for live panels; Delete Graph starts disabled and addNewData enables it when
	 * another set arrives.
	 */
	private void popupConfiguration() {
		// the popup menu
		popup=new PopupMenu();
		options=new MenuItem("Graph options");
		autoRange=new MenuItem("Back to auto-range");
		addGraph=new Menu("Add Graph");
		deleteGraph=new Menu("Delete Graph");
		popup.add(options);
		popup.add(autoRange);
		popup.addSeparator();
		popup.add(addGraph);
		popup.add(deleteGraph);
		graph.add(popup);
		deleteGraph.setEnabled(false);
		//the popup menu listeners
		options.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				new GraphicOptions(FenveniaApp.getApplication().getMainFrame(), gi, GraphicPanel.this).show();
			}
		});
		// Clears manual mode and resets both axes so they follow the data again.
		autoRange.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				xaxis_bottom.setManualRange(false);
				xaxis_bottom.resetRange();
				yaxis_right.setManualRange(false);
				yaxis_right.resetRange();
				drawGraphic();
			}
		});
	}

	/**
	 * Same as popupConfiguration but without Add Graph and Delete Graph; load uses it while sets
	 * are being created.
	 */
	private void simplePopupConfiguration() {
		// the popup menu
		popup=new PopupMenu();
		options=new MenuItem("Graph options");
		autoRange=new MenuItem("Back to auto-range");
		popup.add(options);
		popup.add(autoRange);
		graph.add(popup);
		//the popup menu listeners
		options.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				new GraphicOptions(FenveniaApp.getApplication().getMainFrame(), gi,GraphicPanel.this).show();
			}
		});
		autoRange.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				xaxis_bottom.setManualRange(false);
				xaxis_bottom.resetRange();
				yaxis_right.setManualRange(false);
				yaxis_right.resetRange();
				drawGraphic();
			}
		});
	}

	/**
	 * selectedVariable has the form module-variable; returns the first matching set, or null when
	 * this panel does not plot it.
	 */
	private DataSet getDataSet(String selectedVariable) {
		StringParser sp=new StringParser(selectedVariable,false);
		String module=sp.getNextToken('-').trim();
		String variable=sp.getNextToken().trim();
		for (int i=0;i<dataArray.size();i++) {
			if(dataArray.elementAt(i).isVariable(module,variable)){
				return dataArray.elementAt(i).getDataSet();
			}
		}
		return null;
	}

	/**
	 * Dropped objects that implement addGraphicInterface are given gi so they can add themselves;
	 * any other object is ignored.
	 */
	@Override
	public void dropObject(Object object,DropTargetDropEvent dtde){
		if(object instanceof addGraphicInterface)
			((addGraphicInterface)object).addtoGraphic(gi);
	}


	/**
	 * Implemented by dragged items that add a variable to a graph when dropped on this panel.
	 */
	public interface addGraphicInterface {
		public void addtoGraphic(GraphicInterface gi);
	}
}
