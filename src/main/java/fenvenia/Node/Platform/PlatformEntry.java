/*
 * Represents one configured platform as a tree node. It keeps the platform's address, work path,
 * restart command and its local, launch and auto-connect flags, offers them through a seven-item
 * popup menu, and stores them in a Properties object. Connect, Disconnect and Refresh go through
 * MainControl, and the static connectedEntry ties the application's single session to the entry
 * that started it, so isConnected is true for at most one entry. Edit opens a PlatformEdit form
 * whose values Save copies back and isSaved compares. View opens a PlatformView, seeded with
 * positions that ReadConfig loads into xyprocs and whose positions WriteConfig stores.
 */
package fenvenia.Node.Platform;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Processor.ProcessorNode;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;

public class PlatformEntry extends NodeObject {
        String addr = new String(); ///< platform host address 
        String workPath = new String(); ///< task work path (for remote lauch)
        /**
         * Command line that Restart runs through Runtime.exec; it is stored under the restartcmd
         * key.
         */
        String restartCommand = new String();
        boolean is_local; ///< platform is local or remote?
        boolean launch; ///< launch platform when agent connect? (for locals only)
        boolean is_auto; ///< auto connect to platform when agent start ?
        private MainControl main;
        private String name;
        private static PlatformEntry connectedEntry; ///< entry whose connect was the last one not refused
        /**
         * Edit form currently tied to this entry, or null; Save and isSaved read from it and
         * Rename pushes the new name into it.
         */
        PlatformEdit plt_edit;

    /** Create an instace of this class.
     * @param main Main control of the application.
     * @param name Name of the platform.
     */
    public PlatformEntry(MainControl main, String name) {
        this(main, name, null);
    }

    /** Create an instance of this class.
     * @param main Main control of the application.
     * @param name Name of the platform.
     * @param ico Icon image.
     */
    public PlatformEntry(MainControl main, String name, ImageIcon ico) {
        super(name, ico);
        this.name = name;
        this.main = main;
        // The menu is built once here; its items call back into this entry for their action, their
        // enabled state and, for the first item, their label.
        setPopup(new TreePopup(buildMenu()));
    }

    /**
     * Returns the cached name, which Rename refreshes from the node label; WriteConfig builds its
     * keys from this value, while ReadConfig uses super.toString() directly.
     */
    public String toString() {
        return name;
    }
    
    /**
     * Renames the node, its open edit form and the keys its settings are kept under.
     */
    @Override
    public void Rename() {
        super.Rename();
        // Re-reads the label the base class now holds, so toString, the config keys and the edit
        // form all use the new name.
        name = super.toString();
        if (plt_edit != null)
            plt_edit.setPltName(name);
        Redraw();
    }

    public boolean isAutoConnect(){
        return is_auto;
    }

    /**
     * Only a remote entry does anything; for a local entry the call returns at once.
     * connectedEntry is claimed only when no session exists and none is in progress, so a Connect
     * during an existing session still reaches MainControl but leaves ownership with the earlier
     * entry.
     */
    private void Connect() {
        if (!is_local) {
            if (!main.isConnected() && !main.isConnecting())
                connectedEntry = this;
            main.connectRemotePlatform(name, addr, workPath);
        }
    }

    /**
     * Asks MainControl to drop the session and clears the processor children that Refresh added;
     * connectedEntry is not cleared here.
     */
    private void Disconnect() {
        main.disconnectPlatform();
        removeAllChilds();
    }

    /** A connected platform is disconnected before it leaves the tree. */
    @Override
    public void Remove() {
        if (isConnected())
            Disconnect();
        super.Remove();
    }

    /** Get the state if the platform is connected or not. A renamed platform stays connected.
     * @return The state if the platform is connected or not.
     */
    public boolean isConnected() {
        // Both conditions are needed: main only knows whether a session exists, while
        // connectedEntry tells which entry owns it.
        return main.isConnected() && connectedEntry == this;
    }
    
   /**
   * Restart the platform, killing if alive.
   */
    public void Restart() {
        // Runs on its own thread so the menu action returns at once and the sleeps do not block
        // the caller. It disconnects if this entry owns the session and waits 3 s, runs
        // restartCommand and waits for it to exit, then, only if it had been connected, waits 2 s
        // and reconnects.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean wasconnected = false;
                /* If platform is alive, kill it */
                if (isConnected()) {
                    Disconnect();
                    wasconnected = true;
                    /* Wait platform to stop */
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                /* Launch platform killing any platform remaining */

                try {
                    // Runtime.exec splits the string on whitespace; an empty command raises
                    // IllegalArgumentException, which is logged like an IOException, and the
                    // reconnect step still runs.
                    Process p = Runtime.getRuntime().exec(restartCommand);
                    p.waitFor();
                } catch (InterruptedException ex) {
                    Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException | IllegalArgumentException ex) {
                    Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
                }

                /* Connect plafrom after killed */
                if (wasconnected) {
                    try {
                        // Gives the restarted platform time to accept connections before Connect;
                        // for a local entry Connect does nothing.
                        Thread.sleep(2000);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    Connect();
                }
            }
        });
        t.start();
    }

    public TreeMenuItem[] buildMenu() {
        // Item order is fixed. Remove and Restart are always enabled; View, Edit and Rename are
        // disabled while the edit form is on screen; Refresh is enabled only while this entry is
        // connected.
        TreeMenuItem[] Menu = new TreeMenuItem[7];
        Menu[0] = new TreeMenuItem("Connect") {
            public void action() {
                Action();
            }

            public boolean actionEnabled() {
                return isActionEnabled();
            }

            public String getText() {
                // The label is computed on demand, so the same item reads Connect or Disconnect
                // depending on state.
                return ActionString();
            }
        };
        Menu[1] = new TreeMenuItem("View") {
            public void action() {
                View();
            }

            public boolean actionEnabled() {
                return isEditEnabled();
            }
        };
        Menu[2] = new TreeMenuItem("Edit") {
            public void action() {
                Edit();
            }

            public boolean actionEnabled() {
                return isEditEnabled();
            }
        };
        Menu[3] = new TreeMenuItem("Remove") {
            public void action() {
                Remove();
            }

            public boolean actionEnabled() {
                return true;
            }
        };
        Menu[4] = new TreeMenuItem("Rename") {
            public void action() {
                Rename();
            }

            public boolean actionEnabled() {
                return isEditEnabled();
            }
        };
        Menu[5] = new TreeMenuItem("Refresh") {
            public void action() {
                Refresh();
            }

            public boolean actionEnabled() {
                return isConnected();
            }
        };
        
        Menu[6] = new TreeMenuItem("Restart") {
             public void action() {
                 Restart();
            }

            public boolean actionEnabled() {
                 return true;
            }
       };
        return Menu;
    }

    @Override
    public void DoubleClick(MouseEvent evt){
        Edit();
    }
    /**
     * Toggles the session: disconnects when this entry owns it, otherwise connects.
     */
    public void Action() {
        if (isConnected()) {
            Disconnect();
        } else {
            Connect();
        }
    }

    /**
     * Example: connected with launch set gives "Kill and disconnect"; not connected with launch
     * set and an empty workPath gives "<Configure work path>"; not connected without launch gives
     * "Connect".
     */
    public String ActionString() {
        if (isConnected()) {
            if (launch) {
                return "Kill and disconnect";
            }
            return "Disconnect";
        } else {
            if (launch) {
                if (workPath.length() == 0) {
                    return "<Configure work path>";
                }
                return "Launch and connect";
            }
            return "Connect";
        }
    }

    public boolean isActionEnabled() {
        // Blocks the toggle while any connection attempt is under way, whichever entry started it.
        if (main.isConnecting()) {
            return false;
        }
        return true;
    }
    
    public boolean isEditEnabled(){
        // Edit-related items stay enabled unless a form exists and is currently on screen.
        if(plt_edit!=null)
            return !plt_edit.isShowing();
        return true;
    }
    
    public void Edit() {
        if(plt_edit!=null)
        {
            // A fresh form is made on every call; the previous one is disabled and dropped, so
            // Save and isSaved only see the newest form.
            plt_edit.setEnabled(false);
            plt_edit = null;
        }
        plt_edit = new PlatformEdit(this);
        if(!main.getTabPane().hasComponent(plt_edit))
            main.getTabPane().addTab("Edit " + toString(), plt_edit, this);
        main.getTabPane().setSelectedComponent(plt_edit);        
    }

    PlatformView plt_view = null;
    public void View(){
        try {
            // The view is built once and then reused, so xyprocs supplies saved positions only at
            // that first creation.
            if(plt_view==null){
                plt_view = new PlatformView(main, xyprocs);
            }
            if(!main.getTabPane().hasComponent(plt_view))
                main.getTabPane().addTab("Viewing " + toString(), plt_view, this);
            main.getTabPane().setSelectedComponent(plt_view); 
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MainControl.PlatformNotConnected ex) {
            Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
        }
    
    }

    /** Do the operation to save edition changes, if any. */
    public void Save() {
        if(plt_edit == null)
            return;
        // Copies all seven settings from the form into this entry, then redraws the node.
        name = plt_edit.getPltName();
        is_local = plt_edit.getPltisLocal();
        addr = plt_edit.getPltLoc();
        launch = plt_edit.getLaunch();
        workPath = plt_edit.getworkPath();
        is_auto = plt_edit.getAutoConnect();
        restartCommand = plt_edit.getrestartCmd();
        Redraw();
    }

    /** Get the state if the edition changes are saved or cancelled.
     * @return The state if the edition changes are saved or cancelled.
     */
    public boolean isSaved() {
        // With no form, nothing is pending; otherwise the result is true only when all seven
        // values equal the form's.
        if (plt_edit == null) {
            return true;
        }
        if (!name.equals(plt_edit.getPltName())) {
            return false;
        }
        if(is_local != plt_edit.getPltisLocal()){
            return false;
        }
        if(is_auto != plt_edit.getAutoConnect()){
            return false;
        }
        if(launch != plt_edit.getLaunch()){
            return false;
        }
        if (!addr.equals(plt_edit.getPltLoc())) {
            return false;
        }
        if (!workPath.equals(plt_edit.getworkPath())) {
            return false;
        }
        if (!restartCommand.equals(plt_edit.getrestartCmd())) {
            return false;
        }
        return true;
    }
    
    public boolean isAnyPlatformAuto(){
        // Scans the siblings under the same parent and casts every child to PlatformEntry, so the
        // parent must hold only platform entries. ReadConfig uses it so that a platform read after
        // an auto-connect sibling loads with the flag off.
        for (int i=0;i<getParent().getChildCount();i++){
            PlatformEntry platform = (PlatformEntry)getParent().getChildAt(i);
            if(platform.isAutoConnect() && !platform.equals(this))
                return true;
        }
        return false;
    }
    
    @Override
    public boolean WriteConfig(Properties config){
        // Keys take the form platform.<name>.<setting>, and booleans are stored as y or n; for
        // example, name lab with is_local true gives platform.lab.islocal=y.
        config.setProperty("platform."+toString()+"."+"loc", addr);
        config.setProperty("platform."+toString()+"."+"islocal", is_local?"y":"n");
        config.setProperty("platform."+toString()+"."+"isauto", is_auto?"y":"n");
        config.setProperty("platform."+toString()+"."+"launch", launch?"y":"n");
        config.setProperty("platform."+toString()+"."+"workpath", workPath);
        config.setProperty("platform."+toString()+"."+"restartcmd", restartCommand);
        // Positions are written only if the view was opened, since plt_view is created only by
        // View.
        if(plt_view != null)
        {
            String s = new String();
            for(int i=0;i<plt_view.getObjects().length;i++){
                // The name and the graphic's text are joined with no dot between them: platform
                // lab and graphic 3 give platform.lab3.x and platform.lab3.y.
                config.setProperty("platform."+toString()+plt_view.getObjects()[i].toString()+".x", String.valueOf(plt_view.getObjects()[i].getX()));
                config.setProperty("platform."+toString()+plt_view.getObjects()[i].toString()+".y", String.valueOf(plt_view.getObjects()[i].getY()));
                s += plt_view.getObjects()[i].toString();
                if(i<plt_view.getObjects().length-1)
                    s+=",";
            }
            // The comma list, for example 3,5, is what ReadConfig splits to find the position
            // keys.
            config.setProperty("platform."+toString()+".plt_view", s);
        }
        return true;
    }

    @Override
    public boolean ReadConfig(Properties config){
        // The three string settings are wrapped in new String, which throws NullPointerException
        // on null, so each of these keys must be present.
        addr = new String(config.getProperty("platform."+super.toString()+"."+"loc"));
        workPath = new String(config.getProperty("platform."+super.toString()+"."+"workpath"));
        restartCommand = new String(config.getProperty("platform."+super.toString()+"."+"restartcmd"));

        String s = config.getProperty("platform."+super.toString()+"."+"islocal");
        if(s!=null)
        {
            if(s.equals("y"))
                is_local = true;
            else
                is_local = false;
        }
        s = config.getProperty("platform."+super.toString()+"."+"isauto");
        if(s!=null)
        {
            // Auto-connect is kept only if no sibling already has it.
            if(s.equals("y") && !isAnyPlatformAuto())
                is_auto = true;
            else
                is_auto = false;
        }
        // launch is read only for local platforms and is forced to false for remote ones.
        if(is_local){
            s = config.getProperty("platform."+super.toString()+"."+"launch");
            if(s!=null)
            {
                if(s.equals("y"))
                    launch = true;
                else
                    launch = false;
            }
        }else{
            launch = false;
        }
        /*If platform is autoconnect, then connect it */
        if(is_auto)
            Connect();

        //Read the location of objects
        String procs = config.getProperty("platform."+super.toString()+".plt_view");
        // Rebuilds xyprocs from the stored list; each entry must parse as an integer and have both
        // its x and y keys, and PlatformView matches these ids against processor ids.
        if(procs!=null)
        {
            String p[] = procs.split(",");
            xyprocs = new XYProcs[p.length];
            for(int i=0;i<p.length;i++){
                xyprocs[i] = new XYProcs();
                xyprocs[i].id = Integer.valueOf(p[i]);
                xyprocs[i].x = Double.valueOf(config.getProperty("platform."+super.toString()+p[i]+".x"));
                xyprocs[i].y = Double.valueOf(config.getProperty("platform."+super.toString()+p[i]+".y"));             
            }
        }
        return true;
    }

    XYProcs xyprocs[] = null;
    /**
     * Saved canvas position of one processor, keyed by processor id; only ReadConfig fills it, and
     * the PlatformView constructor reads it once.
     */
    class XYProcs {

        double x, y;
        Integer id;
    }

    /**
     * Children are removed only after getProcessors() succeeds. An exception leaves the old
     * children in place, while a null result leaves the node empty. An entry that is not the
     * connected platform is left as it is.
     */
    public void Refresh() {
        if (!isConnected())
            return;
        try {
            // The platform is refreshed before its processor list is read, so the new children
            // reflect its current state.
            main.getPlatform().refresh();
            ProcInfo procs[] = main.getPlatform().getProcessors();
            removeAllChilds();
            if (procs == null) {
                return;
            }
                for (int i = 0; i < procs.length; i++) {
                    ProcessorNode p = new ProcessorNode(main, procs[i]);
                    add(p);
            }
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MainControl.PlatformNotConnected ex) {
            Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
