/*
 * Holds the one platform connection that the other controls reach through getPlatform, and routes
 * messages to the output log and status bar. connectRemotePlatform logs, starts the status-bar
 * countdown and hands the work to a SwingWorker. Its background step builds and connects the
 * PlatformControl. done() then runs on the event thread: it attaches a file reader for the output
 * file, marks the status bar connected and refreshes the tree root. Any failed attempt ends with
 * the status bar disconnected and platform set back to null.
 */
package fenvenia.Control;

import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

import braneLix.PlatformControl;
import braneLix.commandManager.commandManager;

import fenvenia.Tree.MainTree;
import fenvenia.Utils.FileToTextArea;
import fenvenia.Utils.JTabbedPaneWithIcon;

public class MainControl {

    /**
     * Null while not connected. The connect worker sets it before Connect() is attempted, so it is
     * already non-null during an attempt and connectRemotePlatform refuses a second one.
     */
    private PlatformControl platform;
    private StatusBar statusBar;
    private OutputLog output;
    private JTabbedPaneWithIcon tabPane;
    private JFrame mainFrame;
    private FileToTextArea output_reader;
    /**
     * True from connectRemotePlatform until the worker's done() runs, whatever the outcome.
     */
    private boolean isconnecting;
    private MainTree tree;

    public MainControl(OutputLog output, JTabbedPaneWithIcon tabPane,
            JFrame mainFrame, StatusBar statusBar, MainTree tree) {
        this.tabPane = tabPane;
        this.mainFrame = mainFrame;
        this.statusBar = statusBar;
        this.output = output;
        this.tree = tree;
    }

    /** Restore status bar */
    public void StatusReset() {
        statusBar.reset();
    }

    /** Display text in status bar */
    public void StatusShow(String text) {
        statusBar.show(text);
    }

    public JFrame getFrame() {
        return mainFrame;
    }

    /**
     * Throws instead of returning null, so callers must handle the not-connected case as a checked
     * exception.
     */
    public PlatformControl getPlatform() throws PlatformNotConnected {
        if (platform == null) {
            throw new PlatformNotConnected();
        }
        return platform;
    }

    public JTabbedPaneWithIcon getTabPane() {
        return tabPane;
    }

    public MainTree getTree() {
        return tree;
    }

    class ConnectRemoteThread extends
            SwingWorker<Boolean, Void> {

        private String name;
        private String addr;
        private String outputFile;
        private String errorMsg;

        private ConnectRemoteThread(String name, String addr, String outputFile) {
            this.name = name;
            this.addr = addr;
            this.outputFile = outputFile;
        }

        @Override
        protected Boolean doInBackground() throws Exception {
            // Set before the attempt so that a failure other than ErrorConnectingException, which
            // reaches done() as an ExecutionException, still logs a message.
            errorMsg = "Unknown error";
            try {
                platform = new PlatformControl(name, addr,
                        PlatformControl.Type.REMOTE);
                platform.Connect();
                return true;
            } catch (commandManager.ErrorConnectingException ex) {
                Logger.getLogger(MainControl.class.getName()).log(Level.SEVERE,
                        null, ex);
                errorMsg = "Error connecting: " + ex.getMessage();
            }
            return false;
        }

        @Override
        protected void done() {
            isconnecting = false;
            try {
                if (get()) {
                    Log("Connected ok");
                    // If the output file is missing, this throws and the connection is closed and
                    // handled as failed below.
                    output.addFileReader(name, outputFile);
                    statusBar.setConnected(platform.toString());
                    tree.getRoot().Refresh();
                    return;
                }
            } catch (FileNotFoundException ex) {
                Logger.getLogger(MainControl.class.getName()).log(Level.SEVERE,
                        null, ex);
                errorMsg = "Error can't find output file " + outputFile;
                // The connection itself succeeded here, so it is closed before platform is cleared
                // below.
                platform.Disconnect();
            } catch (InterruptedException ex) {
                Logger.getLogger(MainControl.class.getName()).log(Level.SEVERE,
                        null, ex);
            } catch (ExecutionException ex) {
                Logger.getLogger(MainControl.class.getName()).log(Level.SEVERE,
                        null, ex);
            }
            // Reached on every failure: get() returning false, a missing output file, or an
            // exception from the worker.
            Log(errorMsg);
            statusBar.setDisconnected();
            platform = null;
        }
    }

    public void connectRemotePlatform(final String name, final String addr,
            final String outputFile) {
        // For example, a second call while connected to a platform shown as p1 logs 'Error
        // connecting: Already connected to p1' and changes nothing else.
        if (platform != null) {
            Log("Error connecting: Already connected to " + platform.toString());
            return;
        }
        Log("Connecting to platform " + name + "...");
        statusBar.setConnecting(name);
        
        isconnecting = true;
        new ConnectRemoteThread(name, addr, outputFile).execute();
    }

    public boolean isConnecting() {
        return isconnecting;
    }

    public void disconnectPlatform() {
        if (platform == null) {
            Log("Not connected.");
            return;
        }
        // The reader and its tab are looked up by the platform's string form; if no reader has
        // that name, the call does nothing.
        output.removeFileReader(platform.toString());
        Log("Disconnecting from " + platform.toString());
        statusBar.setDisconnected();
        // The status bar is updated before Disconnect(), and platform is cleared last so that
        // isConnected reports false afterwards.
        platform.Disconnect();
        platform = null;
    }

    /**
     * Having a platform object is not enough; once one exists, its own isConnected decides.
     */
    public boolean isConnected() {
        if (platform == null) {
            return false;
        } else {
            return platform.isConnected();
        }
    }

    /** Log text in default output pane */
    public void Log(String text) {
        output.Log(text);
    }

    /** Display text in status bar */
    public void StatusBar(String text) {
        statusBar.setText(text);
    }

    public class PlatformNotConnected extends Exception {

        @Override
        public String getMessage() {
            return "Platform not connected.";
        }
    }
}
