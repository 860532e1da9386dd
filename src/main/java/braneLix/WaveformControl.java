/*
 * Tracks one waveform on a platform: its status, the info of its objects and StatControl instances
 * for their statistics. refresh reloads object info from the command manager once the waveform is
 * loaded and numbers the distinct processing elements. After initiation it also creates controls
 * for statistics not yet known. setStatus sends a status command, mirrors it locally and refreshes
 * on success, but removes the waveform from its platform on failure. Status maps each state to a
 * numeric level that the isRunning, isInitiated and isLoaded tests compare.
 */
package braneLix;

import java.util.Vector;

import braneLix.commandManager.ObjectInfo;
import braneLix.commandManager.StatInfo;
import braneLix.commandManager.commandManager;
import braneLix.commandManager.commandManager.ErrorInCommandException;

public class WaveformControl
{
    private String name;
    private commandManager control;
    private Status status;
    private PlatformControl platform;
    private ObjectInfo[] execs;
    
    public WaveformControl(PlatformControl platform, commandManager control, String waveform, Status status) throws ErrorInCommandException{
        this.platform=platform;
        this.control=control;
        this.name=waveform;
        this.status=status;
        // Construction already refreshes, so it contacts the manager for any loaded status and can
        // throw.
        refresh();
    }
    
    public void refresh() throws ErrorInCommandException{
        // STOP counts as not loaded and leaves an empty exec array.
        if (!status.isLoaded()){
            execs = new ObjectInfo[0];
            return;
        }
        execs = control.getExecInfo(name, null);
        // Each distinct PE string gets an index in first-seen order: PE strings P, Q, P give
        // pecore_idx 0, 1, 0.
        Vector procs = new Vector();
        for (int i=0;i<execs.length;i++){            
            if (!procs.contains(execs[i].getPEString())){
                procs.add(execs[i].getPEString());
            }
        }
        for (int i=0;i<execs.length;i++){
            execs[i].pecore_idx=procs.indexOf(execs[i].getPEString());
        }
        
        if (status.isInitiated()){
            StatInfo[] s = control.getStatsInfo(name, null);
            // A null stats reply leaves existing controls untouched; controls are only added,
            // never removed, and are keyed by object and statistic name.
            if (s==null)
                return;
            for (int i=0;i<s.length;i++){
                if (!stats.contains(s[i].object, s[i].name)){
                    stats.add(new StatControl(control, this, s[i]));
                }
            }
        }
    }
    
    @Override
    public String toString(){
        return name;
    }
    
    public ObjectInfo getExecInfo(String object){
        // Returns the first object with that name, or null when none matches.
        for (int i=0;i<execs.length;i++){
            if (execs[i].name.equals(object))
                return execs[i];
        }
        return null;
    }
    
    public ObjectInfo[] getExecInfo(){        
        return execs;
    }   
    
    statsVector stats = new statsVector();
    
    public StatControl getStatControl(String objname, String statname) throws ErrorInCommandException{      
        return stats.get(objname, statname);
    }
    
    public StatControl[] getStatControl(String objname){      
        return stats.getOfObject(objname);
    }
    
    public StatControl[] getStatControl(){      
        return stats.getAll();
    }
    
    /**
     * Sets the status locally without sending any command; PlatformControl.refresh uses it to
     * mirror the status the manager reports.
     */
    void forceStatus(Status status){
        this.status=status;
    }
    
    class statsVector extends Vector<StatControl>{
        StatControl[] getOfObject(String objname){
            Vector<StatControl> x = new Vector<StatControl>();
            for (int i=0;i<size();i++){
                if (get(i).belongs(objname))
                    x.add(get(i));
            }
            // Returns null rather than an empty array when the object has no statistics; getAll
            // does the same for an empty vector.
            if (x.size()>0)
                return x.toArray(new StatControl[x.size()]);
            else
                return null;
        }
        
        boolean contains(String objname, String statname){
            return get(objname,statname)!=null;
        }
        
        StatControl get(String objname, String statname){
            for (int i=0;i<size();i++){
                if ((get(i).belongs(objname)) && (get(i).toString().equals(statname)))
                    return get(i);
            }
            return null;
        } 
        
        StatControl[] getAll(){
            if (size()==0)
                return null;
            return toArray(new StatControl[size()]);
        }
    }
           
    public void setStatus(Status new_status) throws ErrorInCommandException{
        try{
            // The local status changes only after the command succeeds; STOP is not initiated, so
            // stopping skips the refresh.
            control.setWaveformStatus(name, new_status);
            status=new_status;
            if (new_status.isInitiated())
                refresh();
        }catch (ErrorInCommandException ex){
            // On failure the platform drops this waveform before the exception is rethrown, so
            // callers must look it up again.
            System.out.println("Error in command for waveform "+name+" deleting waveform...");
            platform.removeWaveform(name);
            throw ex;
        }
    }
    
    public Status getStatus(){
        return status;
    }
    
    public enum Status{
        LOADED("Loaded","Loaded", 1,""),
        INIT("INIT","Initialize waveform",  2,"phinit"),
        RUN("RUN","Run waveform",  3,"phrun"),
        PAUSE("PAUSE","Pause waveform",  4,"phpause"),
        STEP("STEP","Step waveform", 4, "phstep"), //TODO, conflicting integer value of pause
        STOP("STOP","Stop waveform", 5,"phstop"),
        ABNORMAL("ABNORMAL","Abnormal status", 7,"");
        
        private String ActionString;
        private String name;
        private String PHcmd;
        private int PHStatus;

        Status(String name, String ActionString, Integer PHStatus, String PHcmd){
            this.name=name;
            this.ActionString=ActionString;
            this.PHStatus=PHStatus;
            this.PHcmd=PHcmd;            
        }
        
        public String getPHCmd(){
            return PHcmd;
        }
        
        public int getPHStatus(){
            return PHStatus;
        }
        
        @Override
        public String toString(){
            return name;
        }
        
        public String ActionString(){
            return ActionString;
        }
        
        boolean isRunning(){
            // Levels above INIT except STOP count as running: RUN, PAUSE, STEP and ABNORMAL (7).
            // isInitiated adds INIT, and isLoaded adds LOADED.
            return (PHStatus>INIT.PHStatus) && (PHStatus!=STOP.PHStatus);
        }
        
        boolean isInitiated(){
            return (PHStatus>=INIT.PHStatus) && (PHStatus!=STOP.PHStatus);
        }
        
        boolean isLoaded(){
            return (PHStatus>=LOADED.PHStatus) && (PHStatus!=STOP.PHStatus);
        }
        
        public static Status getByInt(Integer status){
            Status[] list = values();
            for (int i=0;i<list.length;i++){
                // Returns the first value in declaration order with that level, so 4 yields PAUSE
                // rather than STEP; an unmatched level such as 6 yields null, and a null argument
                // fails on unboxing.
                if (list[i].getPHStatus()==status)
                    return list[i];
            }
            return null;
        }
        
        public static Status[] listStatus(){
            // Returns the six states after LOADED, INIT through ABNORMAL, in declaration order.
            Status[] r = new Status[values().length-1];
            for (int i=1;i<values().length;i++){ //starts at 1 to skip the first status, Loaded
                r[i-1]=values()[i];
            }
            return r; 
        }
    }
}
