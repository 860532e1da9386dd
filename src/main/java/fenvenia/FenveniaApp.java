package fenvenia;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

import fenvenia.Control.MainControl;

public class FenveniaApp  extends SingleFrameApplication implements WindowListener {
    
    private FenveniaView view;

    /**
     * Saved settings are kept in a hidden file in the user's home directory.
     */
    static final String CONFIG_FILE = System.getProperty("user.home") +"/.fenvenia.conf";
    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup() {
        view = new FenveniaView(this);
        view.getFrame().addWindowListener(this);

        
        //Maximize the window after packing
        JFrame f = getMainFrame();
        this.show(view);
        // pack sets the frame to its preferred size, so maximizing has to come after it or the
        // maximized state would be overridden.
        f.pack();
        f.setExtendedState(JFrame.MAXIMIZED_BOTH);

        view.DefaultOutput().append(" --- ALOE-OE GUI ---");
        view.DefaultOutput().append("\n\n");
        view.DefaultOutput().append("Reading saved configuration...\n");

        // Deferred with invokeLater so the configuration is read on the event thread after startup
        // returns and the view is shown.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ReadProps(new File(CONFIG_FILE));
            }
        });
        
    }
    /**
     * Writes the current configuration to a file
     * @param file Destination file
     */
    public void WriteProps(File file) {
        Properties props = new Properties();
        try {
            //keep existing entries, if there is a saved file
            if (file.exists()) {
                InputStream in = new FileInputStream(file);
                props.load(in);
                in.close();
            }

            //add configuration entries
            view.main_tree.WriteConfig(props);

            //overwrite the file
            RandomAccessFile r = new RandomAccessFile(file, "rw");
            r.setLength(0);
            r.close();

            OutputStream out = new FileOutputStream(file);
            props.store(out, "Main configuration");
            out.close();

        } catch (FileNotFoundException ex) {
            // Failures are only printed, so a failed save does not stop the application from
            // exiting.
            System.out.print("Error opening configuration file: "+ex.getMessage());
        } catch (IOException ex) {
            System.out.print("Error reading configuration file: "+ex.getMessage());
        }
}
    /**
     * Restore the application configuration from a saved file
     * @param file File to read from
     */
    public void ReadProps(File file) {
        Properties props = new Properties();
        // On a first run with no saved file this throws FileNotFoundException, and ReadConfig
        // is never called.
        try (InputStream s = new FileInputStream(file)) {

            props.load(s);

            view.main_tree.ReadConfig(props);

        } catch (FileNotFoundException ex) {
            System.out.print("Error opening configuration file: "+ex.getMessage());
        } catch (IOException ex) {
            System.out.print("Error reading configuration file: "+ex.getMessage());
        }
    }

    /**
     * Get the main control object of the view
     * @return Control instance
     */
    public MainControl getMainControl() { return view.main; }
    public FenveniaView getView() { return view; }


    /**
     * Leaves the specified window as it is.
     */
    @Override protected void configureWindow(java.awt.Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of FenveniaApp
     */
    public static FenveniaApp getApplication() {
        return Application.getInstance(FenveniaApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(FenveniaApp.class, args);
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Closing the window goes through the same tab cleanup and save as windowClosed. The
        // System.exit there ends the process, so the save runs only once.
        windowClosed(e);
    }

    @Override
    public void windowClosed(WindowEvent e) {
        view.body_tabs.closeAll();

        // The save must stay before System.exit, because nothing runs after the exit.
        WriteProps(new File(CONFIG_FILE));
        System.exit(0);
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }
}
