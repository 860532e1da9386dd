/*
 * Shows one or more statistic series in a Swing panel, each keyed by "module - variable" and kept
 * in four parallel places: the statisticsArray of StatisticsVector, the variable combo box, the
 * GraphicPanel and the list of DataVector histories. Samples enter through setValues or nextValue
 * and are matched to a series by id and index. Each sample is stored raw, transformed by
 * processData and forwarded to the plot, and the value and statistics panels follow whichever
 * series the combo box selects. setData and reloadAll rebuild a series from a whole array of
 * alternating time and value entries. saveData writes the type, name, plot settings and every
 * stored history to a .graph file.
 */
package fenvenia.Node.Stats;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import braneLix.StatControl;
import braneLix.commandManager.StatInfo;

import fenvenia.Utils.Arrows.ArrowsFileView;
import fenvenia.Utils.Arrows.ArrowsFilter;
import fenvenia.Utils.Arrows.Extension;
import fenvenia.Utils.Arrows.StringParser;
import fenvenia.Utils.Arrows.Trace;
import fenvenia.Utils.Arrows.ValueStamp;
import fenvenia.Utils.VectorId;

public class StatisticsGraphic extends javax.swing.JPanel implements GraphicInterface
{
    ValuePanel valuePanel=null;
    JPanel variableSelectPanel=null;
    JLabel jLabel=null;
    StatisticsPanel statistics=null;
    Hashtable<String, StatisticsVector> statisticsArray=new Hashtable<String, StatisticsVector>(20); //for each statName-moduleName we store a StatVector
    StatInfo.Type type;
    /**
     * Raw samples per series as alternating time and value entries; times are kept in the incoming
     * milliseconds, not divided by unitDivision.
     */
    Vector<DataVector> data=new Vector<DataVector>();
    int id, index;
    String module=null;
    String variable=null;
    private boolean lastWasNull=false;
    StatModifyPanel statModifyPanel;
	protected JPopupMenu popup = null;
	protected JComboBox variableComboBox = null;
    protected GraphicPanel graphic = null;
    protected JCheckBoxMenuItem pollingTime;
    public boolean pollingTimeVisible;
    public int pollingTimeValue;
    int graphID;
    /**
     * Counts every StatisticsGraphic created; each constructor increments it and copies it to
     * graphID, which keeps the temporary data files of different graphics apart.
     */
    public static int num;
    public boolean loadFailed;
    /**
     * Registered StatControl objects; the id this assigns to each control becomes the id of that
     * series' StatisticsVector.
     */
    VectorId stats = new VectorId();
    protected sgPlot sgt;
    protected sgData sgdata;
    public ReportOptionsPanel capturePanel;
    protected HistoPanel histoPanel;
    protected XYPanel xyPanel;
        
    /**
     * Display modes with fixed integer codes. getFromInteger finds a mode by its code with a
     * linear search and returns null for an unknown code, so getFromInteger(7) gives HISTOGRAM and
     * getFromInteger(9) gives null.
     */
    public enum View{
    	NUMBER(0), TEXT(1), NUMBERGRAPH(2), SIMPLEGRAPH(3), ONLYGRAPH(4), SCOPE(5), MODIFY(6), HISTOGRAM(7), XY(8);
    	private int numeric;
        static public View getFromInteger(int integer){
        	for (int i=0;i<View.values().length;i++){
        		if (View.values()[i].numeric==integer){
        			return View.values()[i];
        		}
        	}
        	return null;
        }
        View (int v){
        	numeric=v;
        }
        public int getInteger(){
        	return numeric;
        }
        
    }


    public View view;

    //STAT_NUMERIC:
    public StatisticsGraphic(StatControl statControl){
		super();
		type=statControl.getType();
		index=-1;
		module=statControl.getObjectName();
		variable=statControl.toString();
		createPopup();
		initComponents();
		createPopup();
		num++;
		graphID=num;
		stats.add(statControl);
    }

    /**
     * Name written as the second line of a saved file, e.g. module cpu and variable load give
     * cpu_load.
     */
    public String toString(){
    	return module+"_"+variable;
    }

    /**
     * Copies the identity fields of another graphic and shares its stats object by reference, so
     * StatControls added through either graphic are seen by both; the series table and data
     * histories are new and empty.
     */
    public StatisticsGraphic(StatisticsGraphic sg){
		num++;
		graphID=num;
		stats=sg.stats;
		type=sg.type;
		id=sg.id;
		index=sg.index;
		module=sg.module;
		variable=sg.variable;
		createPopup();
		initComponents();
    }

    /**
     * Takes the next graph number and sets up the panel layout and mouse handling.
     */
    public StatisticsGraphic(BufferedReader br){
		num++;
		graphID=num;
		createPopup();
		initComponents();
    }

    /**
     * Each call replaces popup with a new menu added to this panel.
     */
    private void createPopup(){
    	popup = new JPopupMenu();
    	add(popup);
    }
    
    /**
     * Maps the combo box text to its StatisticsVector and then to the StatControl with that id in
     * stats; returns null when the selected text has no series.
     */
    public StatControl getSelectedStatControl(){
    	String v=getSelectedVariable();
    	if (statisticsArray.containsKey(v)){
    		StatisticsVector sv=statisticsArray.get(v);
    		return (StatControl)stats.getById(sv.getId());
    	}
    	return null;
    }
    
    
    /**
     * Adds the control first so stats can issue its id, then registers a series with that id and
     * index -1, which is the index setValues uses for numeric samples.
     */
    public void addStat(StatControl statControl){
    	stats.add(statControl);
    	addGraphic(statControl.getObjectName(), statControl.toString(), stats.getId(statControl), -1);
    }
    
    public void deleteStat(StatControl statControl){
    	stats.remove(statControl);
    	deleteGraphic(statControl.getObjectName(), statControl.toString());
    }

    
    /**
     * Recomputes every series from its stored raw history through setData, so the current
     * processing settings of the plot are applied to all past samples.
     */
    public void reloadAll(){
    	StringParser sp=new StringParser();
		for (Enumeration statEnum=statisticsArray.keys(); statEnum.hasMoreElements();){
    		String v=statEnum.nextElement().toString();
    		sp.setString(v);
			String module=sp.getNextToken('-').trim();
			String variable=sp.getNextToken().trim();
			double []values=new double[0];
			for (int i=0;i<data.size();i++){
		    	DataVector dv=data.elementAt(i);
		    	if (dv.equals(module, variable)){
		    		values=dv.getDoubleData();
		    		break;
		    	}
		    }
			// A variable with no data yet has nothing to reload, and keeps its DataVector.
			if (values.length==0) continue;
			// getDoubleData returns a new array, so dividing the even (time) entries leaves the
			// stored milliseconds intact: [2000, 5, 4000, 7] with unitDivision 1000 becomes [2, 5,
			// 4, 7].
			for (int i=0;i<values.length;i+=2){
		    	values[i]/=graphic.unitDivision;
		    }
			setData(values, module, variable);
		}
	}

    /**
     * Rebuilds one series from alternating time and value entries. The statistics are reset, then
     * each odd-index value goes through processData, setLinealLast and addValue in that order and
     * is overwritten in place, so the caller's array is changed and the plot receives processed
     * values. An empty array clears the series through resetAll instead.
     */
    public void setData(double[] points, String module, String variable) {
    	if (points.length==0){
    		resetAll(module, variable);
    		return;
    	}
		String v=module+" - "+variable;
		if (statisticsArray.containsKey(v)) {
			//ACA ES DONDE TENGO QUE IR GUARDANDO EN LAS STAT_NUMERIC VECTORS!!
		    StatisticsVector sv = statisticsArray.get(v);
		    sv.resetAll();
		    for(int i=1;i<points.length;i+=2){
		    	double processed=processData(points[i], sv);
		    	sv.setLinealLast(points[i]);
		    	sv.addValue(processed);
		    	points[i]=processed;
		    }
		    graphic.upDateGraphic(points, module, variable);
		    // Only the selected series updates the value and statistics panels; the current value
		    // shown is the last processed entry.
		    if (variableComboBox.getSelectedItem().toString().equalsIgnoreCase(v)) {
				valuePanel.setCurrentValue(Double.toString(points[points.length-1]));
				statistics.setNewValues(sv.getAverage(), sv.getDesviation(), sv.getMaximum(), sv.getMinimum());
		    }
		}
    }
    
    /**
     * Undoes addGraphic in all four places: the combo item, the statisticsArray entry, the plot
     * data and the first matching DataVector.
     */
    public synchronized void deleteGraphic(String module, String variable) {
    	// the last remaining graphic is never deleted
    	if (statisticsArray.size()==1){
    		return;
    	}
    	String v = module + " - " + variable;
    	variableComboBox.removeItem(v);
        statisticsArray.remove(v);
        graphic.deleteData(module, variable);
        for (int i=0;i<data.size();i++){
	    	DataVector dv=data.elementAt(i);
	    	if (dv.equals(module, variable)){
	    		data.remove(dv);
	    		break;
	    	}
	    }
    }
    
    /**
     * Every component is checked for null except popup, which each constructor creates.
     */
    public void disableGraphic() {
    	popup.setEnabled(false);
        if (graphic!=null) graphic.disablePopup();
        if (valuePanel!=null) valuePanel.setEnabled(false);
        if (variableComboBox!=null) variableComboBox.setEnabled(false);
	    if (statistics!=null) statistics.setEnabled(false);
	    if (variableSelectPanel!=null) variableSelectPanel.setEnabled(false);
	    if (jLabel!=null) jLabel.setEnabled(false);
    }
    
    /**
     * Registers a series under module + " - " + variable, e.g. "cpu - load"; both the combo box
     * and graphic are dereferenced here, so they must be set first. The StatisticsVector keeps id
     * and index so nextValue can find the series from incoming samples.
     */
    public synchronized void addGraphic(String module, String variable, int id, int index) {
    	String v=module+" - "+variable;
		statisticsArray.put(v, new StatisticsVector(id, index));
    	variableComboBox.addItem(v);
    	graphic.addNewData(module,variable);
    	data.add(new DataVector(module, variable));
    	System.out.println("Added graph: "+statisticsArray.size()+"(" + module + "," + variable + ")");
    }
 
    /**
     * Clears the plot and the statistics of one series but keeps its DataVector history, so
     * reloadAll can rebuild it later; an unknown key does nothing.
     */
    public void resetData(String module, String variable) { //y stats.
    	String v=module+" - "+variable;
    	if (statisticsArray.containsKey(v)) {
    	    graphic.resetAll(module, variable);
    	    StatisticsVector sv=statisticsArray.get(v);
    	    sv.resetAll();
    	    if (variableComboBox.getSelectedItem().toString().equalsIgnoreCase(v)) {
    	    	valuePanel.setCurrentValue("");
    	    	statistics.setNewValues(0, 0, 0, 0);
    	    }
    	}
    }
    
    /**
     * Unlike resetData, this also empties the stored DataVector, so the next sample starts a new
     * data history.
     */
    public void resetAll(String module, String variable) {
    	String v=module+" - "+variable;
    	if (statisticsArray.containsKey(v)) {
    	    graphic.resetAll(module, variable);
    	    StatisticsVector sv=statisticsArray.get(v);
    	    sv.resetAll();
    	    if (variableComboBox.getSelectedItem().toString().equalsIgnoreCase(v)) {
    	    	valuePanel.setCurrentValue("");
	    		statistics.setNewValues(0, 0, 0, 0);
    	    }
    		// Only the first DataVector with this module and variable is emptied, then the method
    		// returns.
    		for (int i=0;i<data.size();i++){
    	    	DataVector dv=data.elementAt(i);
    	    	if (dv.equals(module, variable)){
    	    		dv.setData(new Vector());
    	    		return;
    	    	}
    	    }
    	}
    }
    
    /**
     * Histogram and text graphics only clear their stored data. The other types also clear the
     * plot, every statistics vector and the displayed values. For every type the DataVectors are
     * emptied after the switch and kept, so later samples are stored again.
     */
    public void resetAll() {
		switch(type){
    	case HISTOGRAM:
    		break;
    	case TEXT:
    		valuePanel.setCurrentValue("");
    		break;
        default:
        	graphic.resetAll();
    		for (Enumeration statEnum=statisticsArray.keys(); statEnum.hasMoreElements();){
        		String v=(String)statEnum.nextElement();
    	        StatisticsVector sv=statisticsArray.get(v);
    	        sv.resetAll();
    	    }
    		valuePanel.setCurrentValue("");
    		statistics.setNewValues(0, 0, 0, 0);
	        break;
		}
		for (int i=0;i<data.size();i++) data.elementAt(i).setData(new Vector());
	}

    /**
     * Forwards with draw set to false; what draw changes is left to graphic.nextValue.
     */
    public void nextValue(double milisec, String valstr, int id, int index) {
    	nextValue(milisec, valstr, id, index, false);
    }
    
    /**
     * For TEXT the string is shown as is and stored only in the first DataVector, and only when
     * that vector belongs to this graphic's own module and variable. Other types look for the
     * series whose StatisticsVector matches id and index; a sample for no registered series is
     * dropped.
     */
    public void nextValue(double milisec, String valstr, int id, int index, boolean draw) {
    	DataVector dv;
    	switch(type){
    	case TEXT:
    		valuePanel.setCurrentValue(valstr);
    		dv=data.elementAt(0);
			if (dv.equals(module, variable)){
				dv.addData(milisec, valstr);
			}
    		break;
        default:
	    	double value=0;
	    	String module=null;
	    	String variable=null;
	    	String v=null;
	    	StringParser sp=new StringParser();
	    	boolean found=false;
	    	// The search walks the keys in Hashtable order and stops at the first match, whose key
	    	// is then split at '-' into module and variable.
	    	for(Enumeration stsEnum=statisticsArray.keys();stsEnum.hasMoreElements();){
	    		v=stsEnum.nextElement().toString();
	    		if( statisticsArray.get(v).equals(id, index) ){
	    			sp.setString(v);
	    			module=sp.getNextToken('-').trim();
	    			variable=sp.getNextToken().trim();
	    			found=true;
	    			break;
	    		}
	    	}
	    	if (found==false) return;
	    	// A pending lastWasNull flag turns manual range off on the bottom axis once and is
	    	// then cleared.
	    	if (lastWasNull){
	    		graphic.getXAxisBottom().setManualRange(false);
	    		lastWasNull=false;
	    	}
    		try{
    			value=Double.valueOf(valstr).doubleValue();
    		}catch (NumberFormatException e){
    			// a non-numeric value drops the variable, unless it is the only one
        		if (statisticsArray.size()>1){
    				deleteGraphic(module, variable);
    			}
        		return;
            }
	    	StatisticsVector sv=statisticsArray.get(v);
	    	// The raw parsed value is stored, not the processed one, so the history can be
	    	// reprocessed later by reloadAll.
	    	for (int i=0;i<data.size();i++){
	    		dv=data.elementAt(i);
	    		if (dv.equals(module, variable)){
	    			dv.addData(milisec, value);
	    			break;
	    		}
	    	}
	    	// Time stays in milliseconds in the DataVector but is divided by unitDivision for the
	    	// plot, e.g. 2500 ms with unitDivision 1000 is drawn at 2.5.
	    	double processed=processData(value, sv);
	    	sv.setLinealLast(value);
	    	sv.addValue(processed);
			graphic.nextValue(milisec/graphic.unitDivision, processed, module, variable, draw);
			if (variableComboBox.getSelectedItem().toString().equalsIgnoreCase(v)) {
				valuePanel.setCurrentValue(Double.toString(processed));
				statistics.setNewValues(sv.getAverage(), sv.getDesviation(), sv.getMaximum(), sv.getMinimum());
			}
	        break;
		}
    }
    
    public String getSelectedVariable(){
    	return variableComboBox.getSelectedItem().toString();
    }
    
    /**
     * For non-numeric types the result is module followed by id when index is -1, or by
     * IndexedStruct(id, index) otherwise. For NUMERIC it holds one module name and variable id
     * pair per series in Hashtable order, so its length is twice the series count.
     */
    public Vector getVariableIds(){
    	Vector ids=new Vector();
    	if (type.equals(StatInfo.Type.NUMERIC)==false){
    		ids.add(module);
    		if (index==-1) ids.add(new Integer(id));
    		else ids.add(new IndexedStruct(id, index));
    		return ids;
    	}
    	StringParser sp=new StringParser();
    	for(Enumeration stsEnum=statisticsArray.keys();stsEnum.hasMoreElements();){
    		String v=stsEnum.nextElement().toString();
    		StatisticsVector sv=statisticsArray.get(v);
    		sp.setString(v);
    		ids.add(sp.getNextToken('-').trim());
    		ids.add(sv.getVariableId());
    	}
    	return ids;
    }
    
    /**
     * Packs the state into a 12-entry list whose positions carry the meaning, so readers depend on
     * this order. It also sets pollingTimeValue to 10 and pollingTimeVisible to true before adding
     * them, and view must be set because its code is read.
     */
    public Vector getParameters(){
    	Vector parameters=new Vector();
    	parameters.add(type.getInteger()); //type
    	parameters.add(module); //module_name (regarding StatisticsVector)
    	parameters.add(variable); //variable (regarding StatisticsVector)
    	parameters.add(new Integer(id)); //id (regarding StatisticsVector)
    	parameters.add(new Integer(index)); //index (regarding StatisticsVector)
    	parameters.add(variableComboBox); //variableComboBox
    	parameters.add(graphic); //GraphicPanel
    	parameters.add(statisticsArray); //Hashtable with StatisticsVector's
    	parameters.add(data); //data
    	parameters.add(view.getInteger()); //view type.
    	pollingTimeValue=10;
    	pollingTimeVisible=true;
		parameters.add(new Integer(pollingTimeValue));
		parameters.add(new Boolean(pollingTimeVisible));
    	return parameters;
    }

    /**
     * Non-numeric graphics use only the first stamp and route it with this graphic's id and index.
     * Numeric ones forward every stamp with its own id and index -1, matching the index addStat
     * registers; a null list does nothing.
     */
    public void setValues(Vector valueStamps){
    	if (valueStamps==null) return;
    	if (type.equals(StatInfo.Type.NUMERIC)==false){
    		ValueStamp vs=(ValueStamp)valueStamps.elementAt(0);
    		if (vs!=null) nextValue(vs.getTime(), vs.getValue(), id, index);
    		return;
    	}
    	for (int i=0;i<valueStamps.size();i++){
    		ValueStamp vs=(ValueStamp)valueStamps.get(i);
    		nextValue(vs.getTime(), vs.getValue(), vs.getId(), -1);
    		System.out.println(i+"= "+vs.getTime()+":"+vs.getValue()+":"+vs.getId());
    	}
    }

	public void saveGraphic(PrintWriter out) {
	}

	public void addGraphic(String module, String variable) {
	}

	public Component getComponent() {
		return this;
	}
	/**
	 * Splits each key into module, variable and the statistic name before any '('; the result is
	 * true for both type branches.
	 */
	protected boolean areAllActived(){
    	StringParser sp=new StringParser();
    	if (type.equals(StatInfo.Type.NUMERIC)==false){
    		sp.setString(variable);
    		String variable;
    		if (sp.hasNextToken('(')){
    			String statisticName=sp.getNextToken('(').trim();
    		} else variable=this.variable;
    		return true;
    	}
    	for (Enumeration variables = statisticsArray.keys(); variables.hasMoreElements();){
    		sp.setString(variables.nextElement().toString()); //object_name - variable_name (stat1, stat2, ...)
    		String module=sp.getNextToken('-').trim();
    		String variable=sp.getNextToken().trim(); //(stat1, stat2, ...)
    		sp.setString(variable);
    		String statisticName;
    		if (sp.hasNextToken('(')){
    			statisticName=sp.getNextToken('(').trim();
    		} else statisticName=variable;
    	}
    	return true;
    }

    private void initComponents() {
    	setLayout(new BorderLayout());
    	addMouseListener(new MouseAdapter() {
    		public void mouseClicked(MouseEvent evt) {
    			formMouseClicked(evt);
    		}
    	});
    }
    
	/**
	 * The popup opens only when the modifiers equal BUTTON3_MASK exactly, so a right click held
	 * with another modifier key does not match, and not once disableGraphic has disabled the
	 * popup.
	 */
	private void formMouseClicked(MouseEvent evt) {
		int x = evt.getPoint().x;
		int y = evt.getPoint().y;
		if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
			if (popup.isEnabled()) popup.show(this, x, y);
		}
	}

    /**
     * Hands the selected StatControl to statModifyPanel, which gets null when the text has no
     * series. The panels are refreshed only when the series has values; otherwise they keep what
     * they showed before.
     */
    void variableComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
    	String v = variableComboBox.getSelectedItem().toString();
    	statModifyPanel.setStatControl(getSelectedStatControl());
    	if (statisticsArray.containsKey(v)) {
			StatisticsVector sv = statisticsArray.get(v);
			if (sv.size() > 0) {
				valuePanel.setCurrentValue(sv.lastElement().toString());
				statistics.setNewValues(sv.getAverage(), sv.getDesviation(), sv.getMaximum(), sv.getMinimum());
			}
		}
    }
    
    private void addItems(){
    }

	/**
	 * Turns a raw sample into the plotted value. It must run before setLinealLast, because DIFF_TYPE
	 * needs the previous raw value, not the one being added.
	 */
	private double processData(double value, StatisticsVector sv){
        double processingValue=value;

        // change against the last raw value
        if (graphic.type==GraphicPanel.DIFF_TYPE) {
            // With an empty vector the previous value counts as 0, so the first DIFF_TYPE sample
            // is plotted as itself.
            double last=0;
            if (sv.size()>0){
            	last=sv.getLinealLast();
            }
            processingValue-=last;
        }
        
        // accumulated sum
        if (graphic.type==GraphicPanel.INT_TYPE) {
        	processingValue+=sv.getLinealSum();
        }
        
        // base-10 logarithm of the absolute value
        if (graphic.scale==GraphicPanel.LOG_SCALE) {
        	processingValue=Math.abs(processingValue);
        	// The floor keeps the logarithm finite: a value of 0 gives -50, and 1000 gives 3.
        	if (processingValue<1e-50) processingValue=1e-50;
			processingValue=Math.log(processingValue)/Math.log(10);
        }
        
        return processingValue;
	}
	
	/**
	 * History of one series as a flat Vector of alternating entries: a Double time, then a Double
	 * value, or a String for TEXT samples. Older entries may sit in the file
	 * Variables/<module>-<variable><graphID>.tmp, which saveData appends to and getAllData reads
	 * back before the entries still in memory.
	 */
	public class DataVector{
		private String module;
	    private String variable;
		private Vector data=new Vector();
		
		public DataVector(String module, String variable){
			this.module=module;
			this.variable=variable;
		}
		/**
		 * Copies each Double and String element into a new Vector, so the copy's history can
		 * change apart from this one; elements of any other type are left out.
		 */
		public DataVector clone(){
			DataVector dv=new DataVector(this.module, this.variable);
			Vector d=getData();
			Vector v=new Vector(d.size());
			for (int i=0;i<d.size();i++){
				if (d.elementAt(i) instanceof Double) v.add(new Double ( ((Double)d.elementAt(i)).doubleValue() ) );
				if (d.elementAt(i) instanceof String) v.add(new String((String)d.elementAt(i)));
			}
			dv.setData(v);
			return dv;
		}
		
		/**
		 * Matches module and variable ignoring case.
		 */
		public boolean equals(String module, String variable){
			if (module.equalsIgnoreCase(this.module) && variable.equalsIgnoreCase(this.variable)) return true;
			else return false;
		}
		/**
		 * Stores the given Vector itself, not a copy.
		 */
		public void setData(Vector data){
			this.data=data;
		}
		public void addData(double milisec, double value){
			data.add(new Double(milisec));
			data.add(new Double(value));
		}
		public void addData(double milisec, String value){
			data.add(new Double(milisec));
			data.add(new String(value));
		}
		public Vector getData(){
			return data;
		}
		/**
		 * Returns the temporary file's lines followed by one line per in-memory pair, with the
		 * time truncated to an int, e.g. 1234.7 and 5.0 give "1234 5.0". A missing file adds
		 * nothing, and a read error is traced and skipped.
		 */
		public String getAllData(){
			String s="";
			File file = new File("Variables" + System.getProperty("file.separator") + module + "-" +variable+graphID+".tmp");
			if(file.exists()){
				try{
					BufferedReader br=new BufferedReader(new FileReader(file));
					String nextLine="";
					while((nextLine=br.readLine())!=null){
						s+=nextLine+"\n";
					}
					br.close();
				}catch(IOException exc){
					Trace.print("IOError Loading data from file: " + file.getPath(),Trace.ERRORS,"StatisticsGraphic",1685);
				}
			}
			for (int i=0;i<data.size();i+=2){
				s+=((Double)data.elementAt(i)).intValue()+" "+data.elementAt(i+1).toString()+"\n";
			}
			return s;
		}
		/**
		 * Every element, times and values alike, is cast to Double, so this suits numeric
		 * histories only; the result is a new array.
		 */
		public double[] getDoubleData(){
			double []values=new double[data.size()];
			for (int i=0;i<data.size();i++){
				values[i]=((Double)data.elementAt(i)).doubleValue();
			}
			return values;
		}
		/**
		 * Appends the in-memory pairs to the temporary file and empties memory whether or not the
		 * write succeeds.
		 */
		private void saveData(){
			String s="";
			try{
				PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter("Variables" + System.getProperty("file.separator") + module + "-" +variable+graphID+".tmp", true)));
				for (int i=0;i<data.size();i+=2){
					s+=((Double)data.elementAt(i)).intValue()+" "+data.elementAt(i+1).toString()+"\n";
				}
				data.removeAllElements();
				out.print(s);
				out.close();
			}catch (IOException e) {
				Trace.print("IOError Appending data to the file '"+module+"-"+variable+".tmp'",Trace.ERRORS,"StatisticsGraphic", 1728);
				data.removeAllElements();
			}
		}
	}

	/**
	 * Asks for a target in the working directory and appends .graph when the chosen name lacks
	 * that extension; cancelling writes nothing. NUMERIC files carry the plot settings from
	 * graphic.toSave, then [data] and a [Variable] block with name and values for each plotted
	 * series. Other types write module, variable, a blank line, [data] and the values.
	 */
	public void saveData(){
		String userDir=System.getProperty("user.dir");
		File file=null;
		JFileChooser fc=new JFileChooser(new File(userDir));
		fc.addChoosableFileFilter(new ArrowsFilter());
		fc.setFileView(new ArrowsFileView());
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file=fc.getSelectedFile();
			if (Extension.getExtension(file).equalsIgnoreCase("graph")==false) file=Extension.setExtension(file, "graph");
		}else return;
		try{
			PrintWriter out=new PrintWriter(new BufferedWriter(new FileWriter(file)));
			out.println("type="+type);
			out.println(toString());
			if (type.equals(StatInfo.Type.NUMERIC)){
				out.print(graphic.toSave());
				out.println("[data]");
				for (int i=0;i<graphic.getDataArray().size();i++){
					out.println("[Variable]");
					String var=graphic.getDataArray().elementAt(i).toString();
					out.println(var);
			    	// Each plotted name has the "module - variable" form and is split back to find
			    	// its stored history.
			    	StringParser sp=new StringParser(var, false);
			    	String module=sp.getNextToken('-').trim();
			    	String variable=sp.getNextToken().trim();
			    	String data=getValues(module, variable);
					out.println(data);
				}
				out.close();
				return;
			} else {
				out.println(module);
				out.println(variable);
				out.println();
				out.println("[data]");
				String data=getValues(module, variable);
				out.println(data);
				out.close();
				return;
			}
		}catch (FileNotFoundException exc){
		    Trace.print("Error saving data: " + exc.toString(),Trace.ERRORS, "StatisticsGraphic", 716);
		}catch (IOException exc){
		    Trace.print("Error saving data: " + exc.toString(),Trace.ERRORS, "StatisticsGraphic", 717);
		}
	}
	
	/**
	 * Returns the full history text of the first matching DataVector, or an empty string when none
	 * matches.
	 */
	public String getValues(String module, String variable){
		for (int i=0;i<data.size();i++){
	    	DataVector dv=data.elementAt(i);
	    	if (dv.equals(module, variable)){
	    		return dv.getAllData();
	    	}
	    }
		return "";
	}
}
