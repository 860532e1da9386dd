/*
 * Represents one platform reached through a command manager, keeping its processor list and the
 * waveforms loaded on it. Connect opens the manager and then calls refresh, which rebuilds the
 * processors from the manager and links their external interfaces. refresh also mirrors the
 * manager's waveform list into local WaveformControl objects and adds each waveform's object loads
 * into per-processor figures. Waveform lookups and removals go through a name probe whose equals
 * the Vector searches invoke. Load, stop and removal keep the local list in step with commands
 * sent to the manager.
 */
package braneLix;

import java.io.FileNotFoundException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import braneLix.commandManager.ObjectInfo;
import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.Remote.RemoteManager;
import braneLix.commandManager.WaveformInfo;
import braneLix.commandManager.commandManager;
import braneLix.commandManager.commandManager.ErrorConnectingException;
import braneLix.commandManager.commandManager.ErrorInCommandException;

public class PlatformControl
{
    private Type type;
    private String name;
    private ProcInfo[] processors;
    
    commandManager manager;
    
    public enum Type{
        REMOTE,
        LOCAL
    }
    
    public PlatformControl(String name, String addr, Type type) throws FileNotFoundException, ErrorConnectingException {
        this.type=type;
        this.name=name;
        // Only REMOTE builds a manager; LOCAL falls to the default branch and throws, so every
        // constructed instance holds a RemoteManager.
        switch (type){
            case REMOTE:
                manager = new RemoteManager(name, addr);
                break;
            default: throw new UnsupportedOperationException("Not yet implemented");
        }
    }
    
    @Override
    public String toString(){
        return name;
    }
    
    public void Connect() throws ErrorConnectingException{
        manager.Connect();
        // A failing refresh is logged rather than thrown, so Connect succeeds once the manager
        // connects even if processors were not listed; processors then keeps its earlier value,
        // null before the first successful refresh.
        try {
            refresh();
        } catch (ErrorInCommandException ex) {
            Logger.getLogger(PlatformControl.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void refresh() throws ErrorInCommandException{
        // Only nofObjects, cpu_usec and mean_tslot are zeroed below; C and the per-core arrays are
        // decremented starting from whatever values listProcessors returned.
        processors = manager.listProcessors();
        for (int wi=0 ; wi<processors.length ; ++wi){            
            processors[wi].nofObjects=0;
            processors[wi].cpu_usec=0;
            processors[wi].mean_tslot=0;
            for (int wj=0 ; wj<processors[wi].xitfs.length ; ++wj){
                // Each external interface of processor wi is registered as an input on the
                // processor whose id matches its remote_pe; with no match it is not registered
                // anywhere.
                for (int ri=0 ; ri<processors.length ; ++ri){
                    if (processors[ri].id == processors[wi].xitfs[wj].remote_pe){
                        processors[ri].addInputItf(processors[wi], processors[wi].xitfs[wj]);
                    }
                }
            }
        }
        
        
        WaveformInfo[] winfo = manager.getWaveformsInfo();
        for (int i=0;i<winfo.length;i++) {
            try {
                // Waveforms the manager reports are added if unknown, otherwise only their status
                // is overwritten when it differs; waveforms held locally but absent from the
                // report are left in place.
                if (!isWaveformLoaded(winfo[i].toString()))
                    addWaveform(winfo[i].toString(), winfo[i].getStatus());
                else{
                    if (!getWaveform(winfo[i].toString()).getStatus().equals(winfo[i].getStatus()))
                            getWaveform(winfo[i].toString()).forceStatus(winfo[i].getStatus());
                }
                
                getWaveform(winfo[i].toString()).refresh();
                ObjectInfo[] execs = getWaveform(winfo[i].toString()).getExecInfo();
                for (int wi=0 ; wi<execs.length ; ++wi){                    
                    for (int k=0 ; k<processors.length ; ++k) {
                        // Sums each object's load into the processor it runs on and into the core
                        // given by core_id, while C and CoreC are reduced by the object's
                        // mean_mac.
                        if (execs[wi].pe_id.equals(processors[k].id)) {
                            processors[k].nofObjects++;
                            processors[k].cpu_usec+=execs[wi].getCPUusec();
                            processors[k].mean_tslot+=execs[wi].period;
                            processors[k].C-=execs[wi].mean_mac;
                            processors[k].nofCoreObjects[execs[wi].core_id]++;
                            processors[k].Corecpu_usec[execs[wi].core_id]+=execs[wi].getCPUusec();
                            processors[k].CoreC[execs[wi].core_id]-=execs[wi].mean_mac;
                        }
                    }                    
                    for (int wj=0 ; wj<execs[wi].itfs.length ; ++wj){
                        for (int ri=0 ; ri<execs.length ; ++ri){
                            for (int rj=0 ; rj<execs[ri].itfs.length ; ++rj){
                                // Pairs interface wj of object wi with interface rj of object ri
                                // when ri's interface names wi as its remote object and wj as its
                                // remote interface, then sets the links on both sides.
                                if (execs[wi].name.equals(execs[ri].itfs[rj].remoteObjectName) && execs[wi].itfs[wj].name.equals(execs[ri].itfs[rj].remoteName)){
                                    execs[wi].itfs[wj].remoteExec=execs[ri];
                                    execs[wi].itfs[wj].remoteItf=execs[ri].itfs[rj];
                                    execs[ri].itfs[rj].remoteExec=execs[wi];
                                    execs[ri].itfs[rj].remoteItf=execs[wi].itfs[wj];
                                }
                            }
                        }
                    }                                     
                }
            } catch (WaveformNotFoundException ex) {
            }
        }
        // mean_tslot held the sum of periods, so dividing by the object count gives the mean:
        // periods 1000 and 3000 give 2000. Processors with no objects keep 0 and skip the division
        // by zero.
        for (int k=0 ; k<processors.length ; ++k) {
            if (processors[k].nofObjects!=0)
                processors[k].mean_tslot/=processors[k].nofObjects;
        }
    }
    
    public boolean isConnected(){
        return manager.isConnected();
    }
    
    public void Disconnect(){
        manager.Disconnect();
        // Clears the waveforms but not processors, so getProcessors still returns the last listing
        // after disconnecting.
        waveforms.clear();
    }
    
    public ProcInfo[] getProcessors() throws ErrorInCommandException{
        return processors;
    }
    
    /**
     * Search probe: Vector.indexOf and contains call the probe's equals against each element, so a
     * waveform matches when its toString, which is its name, equals the probe name.
     */
    class wavesearch{
        private String name;
        wavesearch(String name){
            this.name=name;
        }
        
        @Override
        public boolean equals(Object x){
            if (x instanceof WaveformControl){
                return ((WaveformControl)x).toString().equals(name);
            }
            return false;
        }
    }
    
    Vector<WaveformControl> waveforms = new Vector<WaveformControl>();    
    
    public class WaveformNotFoundException extends Exception{
        private String desc;
        public WaveformNotFoundException(String desc){
            this.desc=desc;
        }
        @Override
        public String getMessage(){
            return desc;
        }
    }
    
    public WaveformControl getWaveform(String name) throws WaveformNotFoundException{
        // addWaveform does not check for an existing name, so when duplicates exist the first one
        // is returned.
        int i = waveforms.indexOf(new wavesearch(name));
        if (i==-1){
            throw new WaveformNotFoundException("Waveform "+name+" not loaded.");
        }
        return waveforms.get(i);
    }
    
    public boolean isWaveformLoaded(String name){
        return waveforms.contains(new wavesearch(name));
    }
    
    public WaveformControl loadWaveform(String name) throws ErrorInCommandException{
        // The waveform is added locally only after the manager accepts the load command, and it
        // starts as LOADED.
        manager.loadWaveform(name);
        return addWaveform(name, WaveformControl.Status.LOADED);
    }
    
    public void stopWaveform(String name) throws ErrorInCommandException{
        // The waveform is dropped from the local list whether the stop command succeeds or fails;
        // a failure is still rethrown.
        try{
            manager.setWaveformStatus(name, WaveformControl.Status.STOP);
            removeWaveform(name);
        }catch(ErrorInCommandException ex){
            removeWaveform(name);
            throw ex;
        }
    }
    
    private WaveformControl addWaveform(String name, WaveformControl.Status status) throws ErrorInCommandException{
        // The WaveformControl constructor refreshes from the manager; if that throws, nothing is
        // added to the list.
        WaveformControl w = new WaveformControl(this, manager, name, status);
        waveforms.add(w);
        return w;
    }
    
    public void removeWaveform(String name){
        // Removes only the first entry with that name and does nothing when none matches.
        int i = waveforms.indexOf(new wavesearch(name));
        if (i!=-1)
            waveforms.remove(i);
    }
}
