/*
 * Controls one statistic of a waveform object, read either by polling or through a report file.
 * getValue asks the command manager for current values while the waveform runs. For reports,
 * configReport builds the file path and startReport asks the manager to start reporting, then
 * tails that file with an iFileReader. That reader's LastLines callback parses new lines and hands
 * them to the ValueUpdateListener. Trigger settings are stored and, while a report is active,
 * resent to the manager at once; configReport must precede startReport, and the listener must be
 * set before lines arrive.
 */
package braneLix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import braneLix.commandManager.StatInfo;
import braneLix.commandManager.commandManager;
import braneLix.commandManager.commandManager.ErrorInCommandException;

import fenvenia.Node.Stats.XYValue;
import fenvenia.Utils.iFileReader;

public class StatControl implements iFileReader.LastLinesListener {
    
    private commandManager control;
    private WaveformControl waveform;
    private StatInfo stat;
    
    private iFileReader reader;
    private ValueUpdateListener listener;
    private String ReposPath;
    private File ReposFile;
    
    public int getTriggerPeriod(){
        return period;
    }
    
    public StatInfo.Type getType(){
        return stat.type;
    }
    
    public String getWaveformName(){
        return stat.waveform;
    }
    
    public int getWindow(){
        return window;
    }
    
    public int getSize(){
        return stat.size;
    }
    
    public int getSlotDurationMs(){
        return objectTslot;
    }
    
    public double getTriggerValue(){
        return triggerValue;
    }
    
    public boolean isTriggerPeriodic(){
        return triggerType.equals(Trigger.PERIODIC);
    }
    
    public void setValue(String value) throws ErrorInCommandException{
        control.setStatValue(stat.waveform, stat.object, stat.name, value);
    }
    
    private enum Trigger{
        PERIODIC,
        VALUE
    }
    
    private Trigger triggerType = Trigger.PERIODIC;
    private int period;
    private int window;
    private double triggerValue;
    private int objectTslot; //object slot in ms
    private int objectTsUs; //object slot in µs
    
    
    public StatControl(commandManager control, WaveformControl waveform, StatInfo stat) throws ErrorInCommandException{
        this.control = control;
        this.waveform = waveform;
        this.stat = stat;
        // getExecInfo returns null for an object not in the waveform, so the stat's object must be
        // among the waveform's execs. The ms slot uses integer division: 2500 µs gives 2 ms.
        objectTsUs = waveform.getExecInfo(stat.object).period;
        objectTslot=objectTsUs/1000;
        period=100;
        // Default period is 100, with a window of 1 for multi-value statistics and 100 for single
        // values.
        if (stat.size>1)
            window=1;
        else
            window=100;
    }
    
    /**
     * No command manager or waveform is set, so only members that read stat and the stored fields
     * work on this instance.
     */
    public StatControl(String name){ //Test constructor
        this.control=null;
        this.waveform=null;
        stat = new StatInfo();
        stat.name=name;
        stat.size=5;
        stat.object="obj";
        stat.waveform="wave";
        stat.type=StatInfo.Type.NUMERIC;
        objectTslot=100;
    }
    
    public void setPeriodicTrigger(int period, int window) throws ErrorInCommandException{
        triggerType=Trigger.PERIODIC;
        this.period=period;
        this.window = window;
        // Without an active report the new settings are only stored and take effect at the next
        // startReport.
        if (isreporting){
            control.startstopStatReport(stat.waveform, stat.object, stat.name, true, window, period);
        }
    }
    
    public void setValueTrigger(double value, int window) throws ErrorInCommandException{
        triggerType=Trigger.VALUE;
        this.triggerValue=value;
        this.window = window;
        if (isreporting){
            control.startstopStatReport(stat.waveform, stat.object, stat.name, true, window, period);
        }
    }
    
    public boolean belongs(String objname){
        return objname.equals(stat.object);
    }
    
    public String getObjectName(){
        return stat.object;
    }
    
    @Override
    public String toString(){
        return stat.name;
    }
    
    public void setValueUpdateListener(ValueUpdateListener listener){
      this.listener=listener;      
    }
    
    public void LastLines(String[] lines){
        try {
            // getReportValues returns null while not reporting, so the listener may receive null.
            // Parse and command errors are logged and those lines are dropped.
            listener.ValueUpdate(this, getReportValues(lines));
        } catch (ErrorInCommandException ex) {
            Logger.getLogger(StatControl.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(StatControl.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvalidReportFormat ex) {
            Logger.getLogger(StatControl.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Each line is "tstamp:v0,v1,...". x is in time slots, as polled values are: "10:1.5,2.5"
     * gives x 10 and 10.5, and y 1.5 and 2.5. Returns null when not reporting.
     */
    public synchronized XYValue getReportValues(String[] s) throws ErrorInCommandException, IOException, InvalidReportFormat{          
        if (!isreporting)
            return null;
        // Each line adds as many points as it carries values.
        Vector<Double> x = new Vector<Double>();
        Vector<Double> y = new Vector<Double>();
        for (int i=0;i<s.length;i++){
            String[] time = s[i].split(":");
            // A line without exactly one colon is rejected, and the message reads the reader's
            // file name, so reader must already be set, as startReport does.
            if (time.length!=2)
                throw new InvalidReportFormat(reader.getFile().getName(), s[i]);
            String[] sval2=time[1].split(",");
            // stat.size is reset to each line's value count, so the spacing follows that line:
            // "10:1,2,3,4" gives x 10, 10.25, 10.5 and 10.75.
            stat.size=sval2.length;
            // A non-numeric timestamp or value throws NumberFormatException, which is not among
            // the exceptions LastLines catches.
            int tstamp = Integer.valueOf(time[0]);
            for (int j=0;j<stat.size;j++){
                y.add(Double.valueOf(sval2[j]));
                x.add(tstampTodouble(tstamp, j));
            }
        }        
        return new XYValue(x.toArray(new Double[x.size()]), y.toArray(new Double[y.size()]));
    }
    
    public fenvenia.Utils.Arrows.ValueStamp[] getValue() throws ErrorInCommandException, IOException, InvalidReportFormat{
        return getValue(0);
    }
    
    public fenvenia.Utils.Arrows.ValueStamp[] getValue(int window) throws ErrorInCommandException, IOException, InvalidReportFormat{        
        fenvenia.Utils.Arrows.ValueStamp x[];
        // Only a running status polls the manager and updates stat.size to the count returned;
        // otherwise a single placeholder stamp "0" with value 0.0 is returned.
        if (waveform.getStatus().isRunning()){
            x = control.getStatValue(stat.waveform, stat.object, stat.name, window);
            stat.size=x.length;
        }else{
            x = new fenvenia.Utils.Arrows.ValueStamp[1];
            x[0]= new fenvenia.Utils.Arrows.ValueStamp("0",0.0);
        }
        return x;
    }    
    
    private double tstampTodouble(int tstamp, int idx){
        // Spreads one line's values evenly inside its slot: index j of n lies j/n after tstamp.
        return tstamp+((double)idx)/stat.size;
    }
    
    private long tstampToms(int tstamp, int idx){
        if (objectTslot==0)
            objectTslot=waveform.getExecInfo(stat.object).period;
        return (long)((long)tstamp*(1.+(double)idx/stat.size)*(objectTslot/1000));
    }
    
    private boolean isreporting;
    
    public void startReport() throws ErrorInCommandException{            
        // A second call while already reporting is ignored.
        if (isreporting)
            return;       
        try {            
            control.startstopStatReport(stat.waveform, stat.object, stat.name, true, window, period);
            // The flag is set once the manager accepts the start command, before the file is
            // opened. If opening fails, the error is logged and the report stays marked active
            // with no reader, a case stopReport handles by checking reader for null.
            isreporting=true;
            reader=new iFileReader(ReposFile);
            reader.setLastLinesListener(this);
            reader.seekToEnd();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(StatControl.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(StatControl.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void configReport(String ReposPath) throws FileNotFoundException{
        // Example: ReposPath "repos", waveform "wave", object "obj" and stat "snr" give
        // repos/reports/wave/obj.snr.stat where the separator is /.
        ReposFile = new File(ReposPath+File.separator+"reports"+File.separator+
                this.waveform.toString()+File.separator+stat.object+"."+stat.name+".stat");
        this.ReposPath=ReposPath;
    }
    
    public void stopReport() throws ErrorInCommandException{
        if (isreporting){
            // The flag is cleared before the reader stops, so getReportValues returns null for any
            // lines delivered meanwhile; the stop command sends window and period as 0.
            isreporting=false;
            if (reader!=null)
                reader.stopReader();
            reader=null;
            control.startstopStatReport(stat.waveform, stat.object, stat.name, false, 0, 0);
        }
    }

    public boolean isReporting(){
        return isreporting;
    }
    
    public class InvalidReportFormat extends Exception{
        private String file;
        private String line;
        public InvalidReportFormat(String file, String line){
            this.file=file;
            this.line=line;
        }
        @Override
        public String getMessage(){
            return "Error reading stats file "+file+": invalid format at line: "+line;
        }
    }    
    
    
    public interface ValueUpdateListener{        
        void ValueUpdate(StatControl stat, XYValue value);   
    }
}
