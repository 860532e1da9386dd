/*
 * Implements the platform commands over one text socket, turning each call into a request line and
 * parsing the numbered fields of the reply into info objects. Every request goes through
 * sendCommand, which writes "command args" and then reads a reply code and a reply string into a
 * StringAnswer. getCmdOk decides success, getCmd gives the record count, and readString, readInt
 * and readDouble fetch fields by index. The constructor builds the socket, while Connect and
 * Disconnect act on it. The socket is shared, so the methods are synchronized to keep each write
 * and its read together.
 */
package braneLix.commandManager.Remote;

import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import braneLix.WaveformControl;
import braneLix.commandManager.ObjectInfo;
import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.StatInfo;
import braneLix.commandManager.WaveformInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Utils.Arrows.ValueStamp;

    public class RemoteManager extends commandManager {
        String addr;
        RemoteSocket s=null;

        public RemoteManager(String name,String addr) throws ErrorConnectingException {
            super(name);
            this.addr=addr;
            if (addr.indexOf(":")==-1)
                throw new ErrorConnectingException("Error invalid address: "+addr);
            String ip=addr.substring(0,addr.lastIndexOf(":"));
            int port=Integer.parseInt(addr.substring(addr.lastIndexOf(":")+1,addr.length()));
            s=new RemoteSocket(ip,port);
    }

        public synchronized boolean isConnected() {
        return s.isConnected();
        }

        /**
         * Both failure kinds are logged at SEVERE and then rethrown as ErrorConnectingException,
         * whose getMessage adds the "Can't connect to platform: " prefix.
         */
        public synchronized  void Connect() throws ErrorConnectingException{
        try {
                s.Connect();
        } catch (UnknownHostException ex) {
            Logger.getLogger(RemoteManager.class.getName()).log(Level.SEVERE, null, ex);
            throw new ErrorConnectingException("Unkown host: "+addr);
        } catch (RemoteSocket.SocketErrorException ex) {
            Logger.getLogger(RemoteManager.class.getName()).log(Level.SEVERE, null, ex);
            throw new ErrorConnectingException("Couldn't get I/O for the connection to: "+addr);
        }

        }

        /**
         * A socket error here is only logged and not rethrown, so the caller gets no sign that it
         * failed.
         */
        public synchronized  void Disconnect() {
        try {
            s.Disconnect();
        } catch (RemoteSocket.SocketErrorException ex) {
             Logger.getLogger(RemoteManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        }

        /**
         * A null args still leaves the trailing space, so APPLIST goes out as "applist ". The code
         * is read before the string, and both must be read in that order to match the reply that
         * follows the write.
         */
        private synchronized StringAnswer sendCommand(String cmd, String args) throws RemoteSocket.SocketErrorException{
            s.WriteString(cmd+" "+(args!=null?args:""));
            return new StringAnswer(s.ReadCmd(),s.ReadString());
      }

        /**
         *
         * @param waveform
         * @throws ErrorInCommandException
         */
        public synchronized void loadWaveform(String waveform) throws ErrorInCommandException {
            try {
                // The command word sent is "phload", followed by the waveform name.
                StringAnswer ans=sendCommand(Command.LOAD.toCmdString(), waveform);
                if (!ans.getCmdOk()) throw new ErrorInCommandException("Error loading waveform: Bad answer");
            } catch (RemoteSocket.SocketErrorException ex) {
                throw new ErrorInCommandException("Error loading waveform: "+ex.getMessage());
            }
        }

        /**
         *
         * @param waveform
         * @param status
         * @throws ErrorInCommandException
         */
        public synchronized void setWaveformStatus(String waveform, WaveformControl.Status status) throws ErrorInCommandException {
            try{
        // The command word comes from the status value, and the waveform name is its only
        // argument.
        StringAnswer ans=sendCommand(status.getPHCmd(), waveform);
        if (!ans.getCmdOk()) throw new ErrorInCommandException("Error setting waveform status: Bad answer");
            } catch (RemoteSocket.SocketErrorException ex) {
                throw new ErrorInCommandException("Error setting waveform status: "+ex.getMessage());
            }
 }

        /**
         *
         * @param waveform
         * @param objname
         * @return
         * @throws ErrorInCommandException
         */
        public synchronized ObjectInfo[] getExecInfo(String waveform, String objname) throws ErrorInCommandException {
            ObjectInfo[]  execs=null;
            try{
                // A null objname omits the second argument, so only the waveform name is sent.
                StringAnswer answer=sendCommand(Command.EXECINFO.toCmdString(),waveform+(objname!=null?" "+objname:""));
                if (!answer.getCmdOk()) throw new ErrorInCommandException("Error getting exec info: Bad answer");
                // getCmd is the object count. k is a running field index kept across records,
                // because each object's length depends on its interface count.
                execs=new ObjectInfo[answer.getCmd()];
                for(int i=0,k=0;i<execs.length;i++){
                        // Java evaluates arguments left to right, so the k++ reads follow the
                        // constructor's parameter order: name, id, status, tstamp, period, nvcs,
                        // end_usec, cpu_usec, max_usec, cpu_var (double), mean_mac, max_mac,
                        // pe_id, core_id, nof_rtfaults.
                        execs[i]=new ObjectInfo(answer.readString(k++),answer.readInt(k++),
                            answer.readInt(k++), answer.readInt(k++), answer.readInt(k++), answer.readInt(k++), answer.readInt(k++), answer.readInt(k++),
                            answer.readInt(k++), answer.readDouble(k++), answer.readInt(k++),answer.readInt(k++),answer.readInt(k++),answer.readInt(k++),answer.readInt(k++));
                        // The next field is the interface count, and createXitfs fills itfs with
                        // that many fresh itf objects. Each interface then takes six fields. An
                        // object with 2 interfaces uses 15+1+12 = 28 fields, so the next object
                        // starts at k=28.
                        execs[i].createXitfs(answer.readInt(k++));
                        for (int j=0;j<execs[i].itfs.length;j++){
                            execs[i].itfs[j].name=answer.readString(k++);
                            execs[i].itfs[j].mode=answer.readInt(k++);
                            execs[i].itfs[j].remoteName=answer.readString(k++);
                            execs[i].itfs[j].remoteObjectName=answer.readString(k++);
                            execs[i].itfs[j].xitf_id=answer.readInt(k++);
                            execs[i].itfs[j].fifo_usage=answer.readInt(k++);
                        }
                    } 
            }
            catch (RemoteSocket.SocketErrorException ex){
                throw new ErrorInCommandException("Error getting exec info: "+ex.getMessage());
            }
        return execs;
    }

        /**
         *
         * @return
         * @throws ErrorInCommandException
         */
        public synchronized WaveformInfo[] getWaveformsInfo() throws ErrorInCommandException {
            WaveformInfo[] appinfo=null;
            try {
                StringAnswer ans=sendCommand(Command.APPLIST.toCmdString(), null);
                if (!ans.getCmdOk()) throw new ErrorInCommandException("Error listing waveforms: Bad answer");
                // getCmd holds the number of waveforms, three values each.
                appinfo=new WaveformInfo[ans.getCmd()];
                // Record i starts at field 3*i. Its first field is the name and its third is the
                // integer, so the middle field is skipped. Waveform 2 reads fields 6 and 8, and
                // field 7 goes unread.
                for (int i=0;i<appinfo.length;i++)
                    appinfo[i]=new WaveformInfo(ans.readString(3*i),ans.readInt(3*i+2));
            } catch (RemoteSocket.SocketErrorException ex) {
                throw new ErrorInCommandException("Error listing waveforms: "+ex.getMessage());
            }
            return appinfo;
     }

        /**
         *
         * @param waveform
         * @param objname
         * @return
         * @throws ErrorInCommandException
         */
        public synchronized StatInfo[] getStatsInfo(String waveform, String objname) throws ErrorInCommandException {
            StatInfo[]  stats=null;
            try{
                // Unlike the other commands, a bad answer here returns an empty array instead of
                // throwing.
                StringAnswer answer=sendCommand(Command.STATLIST.toCmdString(),waveform+(objname!=null?" "+objname:""));
                if (!answer.getCmdOk()) return new StatInfo[0];
                stats=new StatInfo[answer.getCmd()];
                // Each stat takes four fields: object, name, type code and size. The waveform
                // comes from the argument, not the reply. convertFromPhal returns null for a code
                // it doesn't know.
                for(int i=0;i<stats.length;i++){
                        stats[i]=new StatInfo();
                        stats[i].waveform=waveform;
                        stats[i].object=answer.readString(4*i);
                        stats[i].name=answer.readString(4*i+1);
                        stats[i].type=StatInfo.Type.convertFromPhal(answer.readInt(4*i+2));
                        stats[i].size=answer.readInt(4*i+3);
                }
            } catch (RemoteSocket.SocketErrorException ex){
                throw new ErrorInCommandException("Error getting stats info: "+ex.getMessage());
            }
            return stats;
        }

        /**
         *
         * @param waveform
         * @param obj
         * @param stat
         * @return
         * @throws ErrorInCommandException
         */
        public synchronized ValueStamp[] getStatValue(String waveform, String obj, String stat) throws ErrorInCommandException {
            // A window of 0 means that no window argument is sent.
            return getStatValue(waveform,obj,stat,0);
            }

        public synchronized ValueStamp[] getStatValue(String waveform, String objname, String statname, int window) throws ErrorInCommandException {
            ValueStamp[] values;
            try {
                // The window is appended only when it is non-zero.
                StringAnswer ans=sendCommand(Command.STATGET.toCmdString(), waveform+" "+objname+" "+statname+(window!=0?" "+window:""));
                if (!ans.getCmdOk()) throw new ErrorInCommandException("Error requesting stat value: Bad answer");
                // Field 0 is a timestamp, read as an int and widened to double, and every value
                // shares it. Field 1 is the type code, and the getCmd values start at field 2.
                // With getCmd 0 the loop never runs and an empty array is returned.
                values=new ValueStamp[ans.getCmd()];
                double tstamp=ans.readInt(0);
                StatInfo.PhType type=StatInfo.PhType.getFromInteger(ans.readInt(1));
                for (int i=0;i<values.length;i++){
                    // CHAR, INT and SHORT values are read as ints and FLOAT values as doubles. In
                    // both cases the value is stored as text.
                    switch(type){
                        case SHORT:
                        case INT:
                        case CHAR:
                            values[i]=new ValueStamp(String.valueOf(ans.readInt(i+2)),tstamp);
                            break;
                        case FLOAT:
                            values[i]=new ValueStamp(String.valueOf(ans.readDouble(i+2)),tstamp);
                            break;
                        default:
                             return null;
                    }

                }
            } catch (RemoteSocket.SocketErrorException ex) {
                throw new ErrorInCommandException("Error requesting stat value: "+ex.getMessage());
            }
            return values;
        }

        /**
         * @param waveform
         * @param objname
         * @param statname
         * @param value
         * @throws ErrorInCommandException
         */
        public synchronized void setStatValue(String waveform, String objname, String statname, String value) throws ErrorInCommandException {
        try {
                // The value is appended last, as text, after waveform, object and stat name.
                StringAnswer ans=sendCommand(Command.STATSET.toCmdString(), waveform+" "+objname+" "+statname+" "+value);
                if (!ans.getCmdOk()) throw new ErrorInCommandException("Error setting stat: Bad answer");
        } catch (RemoteSocket.SocketErrorException ex) {
             throw new ErrorInCommandException("Error setting stat: "+ex.getMessage());
        }
       }

        public synchronized void startstopStatReport(String waveform, String obj, String stat, boolean start,
                int window, int period) throws ErrorInCommandException {
        try {
            // The window and period go out in the same line even when stopping, as "stop
            // <waveform> <obj> <stat> <window> <period>".
            StringAnswer ans=sendCommand(Command.STATREPORT.toCmdString(), (start?"start":"stop")+" "+waveform+" "+obj+" "+stat+" "+window+" "+period);
            if (!ans.getCmdOk()) throw new ErrorInCommandException("Error "+(start?"starting":"stoppping")+" stat report: Bad answer");
        } catch (RemoteSocket.SocketErrorException ex) {
             throw new ErrorInCommandException("Error "+(start?"starting":"stoppping")+" stat report: "+ex.getMessage());
        }

    }
        /**
         *
         * @return
         * @throws ErrorInCommandException
         */
        public ProcInfo[] listProcessors() throws ErrorInCommandException {
            // This method takes no lock of its own, but each request and reply pair is still held
            // together by sendCommand's lock.
            ProcInfo[] procs;
            try {
                StringAnswer ans=sendCommand(Command.PELIST.toCmdString(), null);
                if (!ans.getCmdOk()) throw new ErrorInCommandException("Error listing processors: Bad answer");
                procs=new ProcInfo[ans.getCmd()];
                // Each processor takes nine fields: name, id, family, core count, C, intBW,
                // totalC, totalintBW and interface count. Seven fields follow for each interface.
                for(int i=0,k=0;i<procs.length;i++){
                    procs[i]=new ProcInfo();
                    procs[i].name=ans.readString(k++);
                    procs[i].id=ans.readInt(k++);
                    procs[i].plat_family=ans.readInt(k++);
                    int nof_cores=ans.readInt(k++);
                    procs[i].C=ans.readInt(k++);
                    procs[i].intBW=ans.readInt(k++);
                    procs[i].totalC=ans.readInt(k++);
                    procs[i].totalintBW=ans.readInt(k++);
                    procs[i].createXitfs(ans.readInt(k++));
                    for (int j=0;j<procs[i].xitfs.length;j++){
                        procs[i].xitfs[j].remote_id=ans.readInt(k++);
                        procs[i].xitfs[j].remote_pe=ans.readInt(k++);
                        procs[i].xitfs[j].id=ans.readInt(k++);
                        procs[i].xitfs[j].mode=ans.readInt(k++);
                        procs[i].xitfs[j].delay=ans.readInt(k++);
                        procs[i].xitfs[j].BW=ans.readInt(k++);
                        procs[i].xitfs[j].totalBW=ans.readInt(k++);
                    }
                    // setCores must run after C and totalC are read. It copies them into the
                    // per-core arrays and then multiplies them by the core count, so C=100 with 4
                    // cores gives CoreC entries of 100 and C=400. Calling it twice would multiply
                    // them again.
                    procs[i].setCores(nof_cores);
                }
            } catch (RemoteSocket.SocketErrorException ex) {
                throw new ErrorInCommandException("Error listing processos: "+ex.getMessage());
            }
            return procs;
    }

    /**
     * Each command pairs a display text, returned by toString, with the word sent on the socket,
     * returned by toCmdString. CONNECT and DISCONNECT have empty wire words and are not passed to
     * sendCommand in this class.
     */
    public enum Command{
        CONNECT("Connect",""),
        DISCONNECT("Disconnect",""),
        APPLIST("List apps","applist"),
        PELIST("List processors","pelist"),
        LOAD("Load waveform","phload"),
        STATGET("Get stat value","statget"),
        STATLIST("List stats","statlist"),
        EXECINFO("Get Exec info","execinfo"),
        STATREPORT("Report stat value","statreport"),
        STATSET("Set stat value","statset");

        private String Desc;
        private String phcmd;


        Command(String Desc,String phcmd){
            this.Desc=Desc;
            this.phcmd=phcmd;
        }

        public String toCmdString(){
            return phcmd;
        }

        public String toString(){
            return Desc;

        }
         
    }

}
