package fenvenia.Node.Log;

import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;

/**
 * Tree node for one log file; opening it shows a LogView of that file in a tab of the main window.
 */
public class LogEntry extends NodeObject {

    File file; // File to view
    String name;
    private MainControl main; // Main GUI pointer



    // Create a new view object
    public LogEntry( MainControl main, String name, File file ) throws Exception {
        this(main, name, file, null );
    }

    // Create a new view object
    public LogEntry( MainControl main, String name, File file, ImageIcon icon ) throws Exception {
        super(name, icon );
        // Set fields
        this.main = main;
        this.name = name;
        // Check for errors
        if ( file == null ) {
            // An entry is never built without a file, so later calls can use file without a null
            // check.
            throw new Exception( "Error no file parameter:" ); }
        this.file = file;
        // Add the popup menu
        setPopup(new TreePopup(buildMenu() ));
    }

    public TreeMenuItem[] buildMenu() {
        TreeMenuItem[] items = new TreeMenuItem[1];
        items[0] = new TreeMenuItem( "View Log") { public void action() { View(); } public boolean actionEnabled() { return true; } };
        return items;
    }



    public void DoubleClick(MouseEvent evt) {  
        View();
    }
    /**
     * Dragging hands over the same cached viewer that the tab shows, so both share one reader.
     */
    @Override public Transferable createTransferable(JComponent c) { 
        return getViewer();
    }

    LogView log_viewer=null;
    public LogView getViewer() {
        // One viewer per entry. If the file cannot be opened, null is returned and the cache stays
        // empty, so the next call tries again.
        if(log_viewer!=null) return log_viewer;
        try {
            log_viewer = new LogView(file.getName(), file.getAbsolutePath());
        } catch (FileNotFoundException ex) {
            Logger.getLogger(LogEntry.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        return log_viewer;
    }

    // View the current object in a tab window, if already there just show it
    private void View() {
        if ( !file.exists())  {
            System.out.println( "Error file " + file.getName() + " does not exists");
        }

        // Check if we are already display it
        log_viewer = getViewer();
        if ( log_viewer == null ) return;
        // The tab is added once; later calls only select it.
        if ( !main.getTabPane().hasComponent( log_viewer ) ) {
            // The title is the file name cut at ".log", e.g. "server.log" gives "Log: server".
            main.getTabPane().addTab( "Log: " + file.getName().substring(0,file.getName().indexOf(".log")), log_viewer, this );
        }
        // Switch to the view
        main.getTabPane().setSelectedComponent( log_viewer );
    }

    // Refresh the contents
    public void Refresh() {
    }

    // Stop the viewer if one was opened; the next view starts a new one
    public boolean Close() {
        // Only a viewer that was actually created has a reader to stop.
        if ( log_viewer != null ) log_viewer.stop();
        log_viewer = null;
        return true;
    }


    }
