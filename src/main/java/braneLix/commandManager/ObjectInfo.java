package braneLix.commandManager;

import java.awt.Color;
import java.text.DecimalFormat;

/**
 * One object as reported by the platform. Numeric fields are boxed, so any left unset stay null
 * and fail when unboxed or printed.
 */
public class ObjectInfo {
    //Object name
    public String name;
    //Object id
    public Integer obj_id;
    //Object status
    public Integer status;
    //Sample period (us)
    public Integer period;
    //time passed since period start
    public Integer end_usec;
    //maximun recorded CPU usage
    public Integer max_usec;
    //Total CPU usage in last sample period
    public Integer cpu_usec;
    //PROC on which the object is mapped
    public Integer pe_id;
    //Number of fields
    final static int NUM_FIELDS=13;
    //Interfaces
    public itf[] itfs=new itf[0];
    //Computing constraint(MAC/ms)
    public Double C;
    //Exec name where object runs
    public String exeName;
    //Core on which the object is mapped
    public Integer core_id;
    //CPU usage variance
    private Double cpu_var;
    //Mean MACS
    public Integer mean_mac;
    //Max MACS
    public Integer max_mac;
    //id for color displaying
    public Integer pecore_idx;
    //Number of rtfaults
    public Integer nof_rtfaults;
    //number of runs in last sample period
    private Integer nvcs;
    //Tstamp
    public Integer tstamp;


    /**
     * Parameter order is not field order. It follows the order getExecInfo reads values from the
     * answer, so keep the two in step. this() runs first so the interfaces start as an empty
     * array.
     */
    public ObjectInfo(String name,Integer obj_id, Integer status, Integer tstamp, Integer period, Integer nvcs, Integer end_usec, Integer cpu_usec, Integer max_usec, Double cpu_var, Integer mean_mac, Integer max_mac, Integer pe_id, Integer core_id, Integer nof_rtfaults){
        this();
        this.name=name;
        this.obj_id=obj_id;
        this.status=status;
        this.nvcs=nvcs;
        this.end_usec=end_usec;
        this.cpu_usec=cpu_usec;
        this.max_usec=max_usec;
        this.cpu_var=cpu_var;
        this.period=period;
        this.tstamp=tstamp;
        this.pe_id=pe_id;
        this.core_id=core_id;
        this.mean_mac=mean_mac;
        this.max_mac=max_mac;
        this.nof_rtfaults=nof_rtfaults;
    }


    /**
     * Constructor of the class
     */
    public ObjectInfo(){
            itfs=new itf[0];
            name=new String();
            obj_id=new Integer(0);
            status=new Integer(0);
            nvcs=new Integer(0);
            cpu_usec=new Integer(0);
            end_usec=new Integer(0);
            period=new Integer(0);
            tstamp=new Integer(0);
            pe_id=new Integer(0);
            cpu_var=new Double(0);
            mean_mac=new Integer(0);
            max_mac=new Integer(0);
    }
    
    @Override
    public String toString(){
        return name;
    }

    public String getPEString(){
        return pe_id.toString()+":"+core_id.toString();
                
    }

    /**
     * One entry per column of listColumns, at the same index, so both must stay NUM_FIELDS long.
     * Percentages use doubles, so a zero period gives Infinity or NaN text rather than an
     * exception.
     */
    public String[] toStrings(){
        String[] names=new String[NUM_FIELDS];
        DecimalFormat df=new java.text.DecimalFormat("00.00");
        names[0]=getPEString();
        names[1]=name;
        names[2]=tstamp.toString();
        names[3]=period.toString();
        names[4]=end_usec.toString();
        names[5]=cpu_usec.toString();
        names[6]=cpu_var.toString();
        names[7]=max_usec.toString();
        names[8]=mean_mac.toString();
        names[9]=max_mac.toString();
        // For example, cpu_usec 250 and period 1000 give "25.00".
        names[10]=df.format(cpu_usec.doubleValue()*100/period.doubleValue());
        names[11]=df.format(max_usec.doubleValue()*100/period.doubleValue());
        names[12]=nof_rtfaults.toString();
        return names;

    }

    /**
     * Headers in the same index order as toStrings; change both together.
     */
    public static String[] listColumns(){
        String[] names=new String[NUM_FIELDS];
        names[0]="PE Id";
        names[1]="Object name";
        names[2]="Tstamp";
        names[3]="Period (us)";
        names[4]="Relinquish (0)";
        names[5]="MEAN CPU (us)";
        names[6]="VAR CPU (us)";
        names[7]="MAX CPU (us)";
        names[8]="MEAN CPU (MAC)";
        names[9]="MAX CPU (MAC)";
        names[10]="MEAN CPU (%)";
        names[11]="MAX CPU (%)";
        names[12]="NOF RTFAULTS";
        return names;
    }

    /**
     * Replaces any existing interfaces with num fresh, empty ones.
     */
    public void createXitfs(int num){
       itfs=new itf[num];
       for(int i=0;i<num;i++)
           itfs[i]=new itf();
    }

    public enum itfMode {
        IN(1),
        OUT(2),
        INOUT(3);

        public int num;

        itfMode(int num) {
             this.num=num;
        }
    }

    /**
     * Inner, non-static class, so every instance belongs to an enclosing ObjectInfo. It is created
     * through createXitfs or additf.
     */
    public class itf{
        //Interface id
        public Integer xitf_id;
        //Local interface name
        public String name;
        //Interface mode
        public Integer mode;
        //Remote interface name
        public String remoteName;
        //Remote object name
        public String remoteObjectName;
        //Remote object
        public ObjectInfo remoteExec;
        public itf remoteItf;
        //Maximun delay for iteration
        public Integer delay;
        //Bandwidth for this interface in bytes/ms
        public Double BW;
        //Interface fifo usage
        public Integer fifo_usage;
        //Total interface BW
        public Double totalBW;
        //Interface index for core sort assignment
        public int order;

        public itf(){
    }

        public String toString(){
        return name;
        }

        /**
         * mode is unboxed for the comparison, so it must be set before calling.
         */
        public boolean isReadOnly(){
            return mode==itfMode.IN.num;
        }

        public boolean isWriteOnly(){
            return mode==itfMode.OUT.num;
        }
    }


    public int getCPUusec() {
        return cpu_usec;
    }

    /**
     * The cast makes this float division, giving a fraction rather than a percentage: 250 us over
     * a 1000 us period gives 0.25.
     */
    public float getCPUusage(){
        return (float) getCPUusec()/period;
    }

    //Colors uset to display cores
    Color[] colors={Color.WHITE,Color.blue,Color.orange};
    /**
     * Cycles through three colours by index, so index 4 gives blue. pecore_idx must be set and
     * non-negative.
     */
    public Color getPECoreColor(){
     return colors[pecore_idx%colors.length];
    }

    /**
     *  Adds an empty interface
     * @return added interface
     */
    public itf additf(){
        // Each call copies the whole array to grow it by one and returns the new, empty interface.
        itf i=null;
    if (itfs==null){
        i=new itf();
        itfs=new itf[] {i};
        return i;}
    itf[] nitfs=new itf[itfs.length+1];
    for (int i1=0;i1<itfs.length;i1++)
        nitfs[i1]=itfs[i1];
    itfs=nitfs;
    itfs[itfs.length-1]=new itf();
    return itfs[itfs.length-1];
    }
}
