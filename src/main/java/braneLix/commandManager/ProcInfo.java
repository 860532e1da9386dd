package braneLix.commandManager;

//Proc runtime info class

public class ProcInfo {
    //Proc id
    public Integer id;
    public String name;
    //Platform family id
    public Integer plat_family;
    //Nof hw cores
    public Integer nof_cores;
    //Nof Objects in processor
    public Integer nofObjects;
    //Total CPU usage
    public Integer cpu_usec;
    //Calculated mean tslot
    public Integer mean_tslot;
    //CPU computing constraint in MAC/ms
    public Integer C;
    //CPU interface(interproc) BW in B/ms
    public Integer intBW;
    //CPU computing constraint in MAC/ms including overhead
    public Integer totalC;
    //CPU interface(interproc) BW in B/ms
    public Integer totalintBW;
    //interprocs
    public xitf[] xitfs=new xitf[0];
    //Per core CPU usage
    public int[] Corecpu_usec;
    //Computin constraint per core(MAC/ms)
    public int[] CoreC;
    //Total computin constraint per core(MAC/ms) including overhead
    public int[] CoretotalC;
    //Number of objects assigned to the core
    public int[] nofCoreObjects;


    /**
     * Only nofObjects is initialised; the per-core arrays exist only after setCores.
     */
    public ProcInfo(){
      nofObjects=new Integer(0);
    }

    /**
     * 
     * @param nof_cores number of cores
     */

    public void setCores(int nof_cores){
       this.nof_cores=nof_cores;
       Corecpu_usec=new int[nof_cores];
       CoreC=new int[nof_cores];
       CoretotalC=new int[nof_cores];
       for(int i=0;i<nof_cores;i++)
           CoretotalC[i]=totalC;
       for(int i=0;i<nof_cores;i++)
           CoreC[i]=C;
       nofCoreObjects=new int[nof_cores];
       this.C=C*nof_cores;
       this.totalC=totalC*nof_cores;
    }

    public String toStringCore(int idx){
        return String.valueOf(id)+":"+String.valueOf(idx);
    }

    //type of interface mode
    enum xitfMode{
        IN(1),
        OUT(2),
        INOUT(3);

        public int num;

        xitfMode(int num) {
             this.num=num;
        }
    }

    /**
     * Appends one empty interface by copying the array and returns it.
     */
    public xitf addxitf(){
        xitf[] nxitfs=new xitf[xitfs.length+1];
        for (int i=0;i<xitfs.length;i++)
        nxitfs[i]=xitfs[i];
        xitfs=nxitfs;
        xitfs[xitfs.length-1]=new xitf();
        return xitfs[xitfs.length-1];
    }

    /**
     *
     * @param num number of interfaces
     */
    public void createXitfs(int num){
       xitfs=new xitf[num];
       for(int i=0;i<num;i++)
           xitfs[i]=new xitf();
    }

    /**
     * Links both sides: the new local IN interface points at the remote one, and the remote
     * interface's links are overwritten to point back here. remoteItf must not be null.
     */
    public void addInputItf(ProcInfo remoteProc, xitf remoteItf){
        xitf[] temp=new xitf[xitfs.length+1];
        for(int i=0;i<xitfs.length;i++)
            temp[i]=xitfs[i];
        temp[xitfs.length]=new xitf();
        temp[xitfs.length].remoteItf=remoteItf;
        temp[xitfs.length].remoteProc=remoteProc;
        temp[xitfs.length].mode=xitfMode.IN.num;
        remoteItf.remoteItf=temp[xitfs.length];
        remoteItf.remoteProc=this;
        this.xitfs=temp;
    }

    //interface class
    public class xitf{
        //Interface id
        public Integer id;
        //Interface mode
        public Integer mode;
        //Remote proc
        public Integer remote_id;
        //Remote proc core
        public Integer remote_pe;
        public ProcInfo remoteProc;
        public xitf remoteItf;
        //Maximun delay for iteration
        public Integer delay;
        //Bandwidth for this interface in bytes/ms
        public Integer BW;
        //Total interface BW including ovherhead
        public Integer totalBW;
        //Interface index for core sort assignment
        public int order;

        public boolean isReadOnly(){
            return mode==xitfMode.IN.num;
        }

        public boolean isWriteOnly(){
            return mode==xitfMode.OUT.num;
        }
    }
}
