/*
 * Drives the Load, Init, Run, Pause and Stop buttons for the waveform chosen through
 * selectWaveform, sending each command to the platform held by MainControl. Every command disables
 * all five buttons, logs and shows what it does, then runs the platform call in a SwingWorker
 * background step. On the event thread, done() either sets the buttons for the new status or
 * resets them and logs the error, and it always restores the status bar. The inner buttons class
 * keeps which buttons each status enables, the Pause icon, and the last status, which turns a
 * second Pause press into a Step.
 */
package fenvenia.Control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import braneLix.PlatformControl;
import braneLix.WaveformControl;
import braneLix.commandManager.commandManager;

import fenvenia.Node.Waveform.WaveformEntry;
import fenvenia.FenveniaApp;

public class StatusPanel {

    /**
     * Null until selectWaveform is called; until then, Load and setStatus only log an error.
     */
    private String waveformName;
    private MainControl main;
    private buttons buttons;
    /**
     * Compared by reference in the workers' done() to tell whether the selection changed while a
     * command ran.
     */
    private WaveformEntry waveform;

    public StatusPanel(MainControl main, JButton LoadButton, JButton InitButton, JButton RunButton,
            JButton PauseButton, JButton StopButton) {
        this.main = main;
        this.buttons = new buttons(LoadButton, InitButton, RunButton, PauseButton, StopButton);

        // Starts with every button disabled until a waveform is selected.
        buttons.reset();

        // Define listener of buttons
        buttons.addActionListener(new ActionListener() {
            // Load, Init, Run, Pause and Stop waveform
            public void actionPerformed(ActionEvent e) {
                // The action commands are the Status names set in buttons.addActionListener, so
                // each button is matched by its status string.
                if (e.getActionCommand().equals(WaveformControl.Status.LOADED.toString())) { // Load
                    // Loading goes through Load, which calls loadWaveform instead of setting a
                    // status.
                    Load();
                } else if (e.getActionCommand().equals(WaveformControl.Status.INIT.toString())) { // Init
                    setStatus(WaveformControl.Status.INIT);
                } else if (e.getActionCommand().equals(WaveformControl.Status.RUN.toString())) { // Run
                    setStatus(WaveformControl.Status.RUN);
                } else if (e.getActionCommand().equals(WaveformControl.Status.PAUSE.toString())) { // Pause
                    // While paused, Pause sends STEP. buttons.setStatus stores STEP as PAUSE, so
                    // each further press steps again.
                    if (buttons.status.equals(WaveformControl.Status.PAUSE)) { // Step
                        setStatus(WaveformControl.Status.STEP);
                    } else { // Pause
                        setStatus(WaveformControl.Status.PAUSE);
                    }
                } else if (e.getActionCommand().equals(WaveformControl.Status.STOP.toString())) { // Stop
                    setStatus(WaveformControl.Status.STOP);
                }
            }
        });
    }

    public void selectWaveform(WaveformEntry waveform) {
        waveformName = waveform.toString();
        this.waveform = waveform;

        try {
            // Reads the waveform's status from the platform synchronously, on the calling thread.
            buttons.setStatus(main.getPlatform().getWaveform(waveformName).getStatus());
        } catch (PlatformControl.WaveformNotFoundException ex) {
            buttons.setSelected();
        } catch (MainControl.PlatformNotConnected ex) {
            Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void setStatus(final WaveformControl.Status new_status) {
        if (waveformName == null) {
            main.Log("Error loading waveform: Any waveform selected.");
            return;
        }
        main.Log("Setting status " + new_status.toString() + " for waveform " + waveformName);
        main.StatusShow("Setting status " + new_status.toString() + " for waveform " + waveformName);
        // All buttons stay disabled until done() runs, so no second command can be sent for this
        // selection in the meantime.
        buttons.setEnabled(false);
        // The command and its result keep to the waveform selected now, even if another one is
        // selected while it runs; the buttons then follow that other one.
        final String waveformName = this.waveformName;
        final WaveformEntry waveform = this.waveform;
        SwingWorker w = new SwingWorker<Boolean, Void>() {

            // Stays empty if the background step fails with an exception other than the three
            // caught, so the error log line then ends with ': '.
            String errorMsg = new String();

            @Override
            protected Boolean doInBackground() throws Exception {
                try {
                    // Stopping uses the platform's stopWaveform rather than a status change on the
                    // waveform.
                    if (new_status == WaveformControl.Status.STOP) {
                        main.getPlatform().stopWaveform(waveformName);
                    } else {
                        main.getPlatform().getWaveform(waveformName).setStatus(new_status);
                    }
                    return true;
                } catch (PlatformControl.WaveformNotFoundException ex) {
                    Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
                    errorMsg = ex.getMessage();
                } catch (MainControl.PlatformNotConnected ex) {
                    Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
                    errorMsg = ex.getMessage();
                } catch (commandManager.ErrorInCommandException ex) {
                    Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
                    errorMsg = ex.getMessage();
                }
                return false;
            }

            @Override
            public void done() {
                try {
                    if (get()) {
                        if (waveform == StatusPanel.this.waveform)
                            buttons.setStatus(new_status);
                        // After INIT, the snapshot waveform's tree entry is refreshed, whichever
                        // waveform is selected now.
                        if (new_status == WaveformControl.Status.INIT) {
                            waveform.Refresh();
                        }
                        main.StatusReset();
                        return;
                    }
                } catch (InterruptedException ex) {
                    Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ExecutionException ex) {
                    Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
                main.Log("Error setting status " + new_status.toString() + " for waveform "
                        + waveformName + ": " + errorMsg);
                // On failure the buttons are left all disabled with no status, and selecting the
                // waveform again through selectWaveform enables them again.
                if (waveform == StatusPanel.this.waveform)
                    buttons.reset();
                main.StatusReset();
            }
        };

        w.execute();
    }

    public void Load() {
        if (waveformName == null) {
            main.Log("Error loading waveform: Any waveform selected.");
            return;
        }
        main.Log("Loading waveform " + waveformName + "...");
        main.StatusShow("Loading waveform " + waveformName + "...");
        buttons.setEnabled(false);
        // Snapshots taken for the same reason as in setStatus.
        final String waveformName = this.waveformName;
        final WaveformEntry waveform = this.waveform;
        SwingWorker w = new SwingWorker<Boolean, Void>() {

            String errorMsg = new String();

            @Override
            protected Boolean doInBackground() throws Exception {
                try {
                    main.getPlatform().loadWaveform(waveformName);
                    return true;
                } catch (MainControl.PlatformNotConnected ex) {
                    Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
                    errorMsg = ex.getMessage();
                } catch (commandManager.ErrorInCommandException ex) {
                    Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
                    errorMsg = ex.getMessage();
                }
                return false;
            }

            @Override
            public void done() {
                try {
                    if (get()) {
                        // On success, and only while this waveform is still selected, Init and
                        // Stop become the enabled buttons.
                        if (waveform == StatusPanel.this.waveform)
                            buttons.setStatus(WaveformControl.Status.LOADED);
                        main.Log("Waveform " + waveformName + " loaded");
                        main.StatusReset();
                        return;
                    }
                } catch (InterruptedException ex) {
                    Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ExecutionException ex) {
                    Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
                // errorMsg carries the message of the caught exception. For example, without a
                // connection this logs 'Error loading waveform w1: Platform not connected.'
                main.Log("Error loading waveform " + waveformName + ": " + errorMsg);
                if (waveform == StatusPanel.this.waveform)
                    buttons.reset();
                main.StatusReset();
            }
        };

        w.execute();

    }

    private class buttons {

        JButton LoadButton;
        JButton InitButton;
        JButton RunButton;
        JButton PauseButton;
        JButton StopButton;
        /**
         * The last status applied, with STEP kept as PAUSE, or null after reset or setSelected.
         * The Pause handler reads it.
         */
        WaveformControl.Status status;

        buttons(JButton LoadButton, JButton InitButton, JButton RunButton,
                JButton PauseButton, JButton StopButton) {
            this.LoadButton = LoadButton;
            this.InitButton = InitButton;
            this.RunButton = RunButton;
            this.PauseButton = PauseButton;
            this.StopButton = StopButton;
        }

        /**
         * One listener serves all five buttons, and the action command set on each is what tells
         * them apart.
         */
        public void addActionListener(ActionListener act) {
            LoadButton.addActionListener(act);
            LoadButton.setActionCommand(WaveformControl.Status.LOADED.toString()); // Load
            InitButton.addActionListener(act);
            InitButton.setActionCommand(WaveformControl.Status.INIT.toString()); // Init
            RunButton.addActionListener(act);
            RunButton.setActionCommand(WaveformControl.Status.RUN.toString()); // Run
            PauseButton.addActionListener(act);
            PauseButton.setActionCommand(WaveformControl.Status.PAUSE.toString()); // Pause
            StopButton.addActionListener(act);
            StopButton.setActionCommand(WaveformControl.Status.STOP.toString()); // Stop
        }

        void reset() {
            setEnabled(false, false, false, false, false);
            status = null;
        }

        void setSelected() {
            setEnabled(true, false, false, false, false);
            status = null;
        }

        /**
         * Enabled buttons per status: LOADED gives Init and Stop; INIT gives Run and Stop; RUN
         * gives Pause and Stop; PAUSE or STEP gives Run, Pause and Stop; STOP gives Load only. Any
         * other status keeps the current enabled state and shows the pause icon.
         */
        void setStatus(final WaveformControl.Status new_status) {
            // True when the Pause button should show the step icon, which is after PAUSE or STEP.
            final boolean p;
            switch (new_status) {
                case LOADED:
                    setEnabled(false, true, false, false, true);
                    p = false;
                    break;
                case INIT:
                    setEnabled(false, false, true, false, true);
                    p = false;
                    break;
                case RUN:
                    setEnabled(false, false, false, true, true);
                    p = false;
                    break;
                case PAUSE:
                case STEP:
                    setEnabled(false, false, true, true, true);
                    p = true;
                    break;
                case STOP:
                    setEnabled(true, false, false, false, false);
                    p = false;
                    break;
                default:
                    p = false;
            }

            // The icon is fetched from the application's resources and set on the event thread
            // through invokeLater.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    if (p) {
                        PauseButton.setIcon(FenveniaApp.getApplication().getView().getResources().getIcon("jStepButton.icon"));
                    } else {
                        PauseButton.setIcon(FenveniaApp.getApplication().getView().getResources().getIcon("jPauseButton.icon"));
                    }}});
            status = new_status == WaveformControl.Status.STEP ? WaveformControl.Status.PAUSE : new_status;
        }

        private void setEnabled(boolean b) {
            setEnabled(b, b, b, b, b);
        }

        /**
         * The arguments follow the button order: load, init, run, pause, stop.
         */
        private void setEnabled(boolean load, boolean init, boolean run, boolean pause, boolean stop) {
            LoadButton.setEnabled(load);
            InitButton.setEnabled(init);
            RunButton.setEnabled(run);
            PauseButton.setEnabled(pause);
            StopButton.setEnabled(stop);
        }
    }
}
