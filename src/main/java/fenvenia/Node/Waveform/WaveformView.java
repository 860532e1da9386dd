/*
 * Draws a waveform's executables as ExecutableGraphic objects on a GraphicsPanel, with a Restore
 * button, a Refresh button, a metric chooser and a Show Mapping toggle. readExecs lays out one
 * graphic per ObjectInfo on a grid and links the pairs that report a connection. The Refresh and
 * Show Mapping buttons both run a platform refresh in a SwingWorker. They then hand each exec's
 * new info to the graphic whose toString equals the exec name. The metric chooser applies the
 * selected ViewInfo to every object on the panel.
 */
package fenvenia.Node.Waveform;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingWorker;

import braneLix.PlatformControl;
import braneLix.commandManager.ObjectInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.Node.Executable.ExecutableGraphic;
import fenvenia.Utils.Graphics.GraphicsPanel;

class WaveformView extends GraphicsPanel {

    private MainControl main;
    private String waveformName;
    private ExecutableGraphic execg[];
    private JComboBox selectView;
    private JToggleButton showMappingButton;
    private boolean showMapping;

    public WaveformView(final MainControl main, String waveformName) {
        super();
        this.main = main;
        JPanel buttonPanel = new JPanel();
        JButton restore = new JButton("Restore");
        restore.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                restoreSizes();
                drawAll();
            }
        });
        buttonPanel.add(restore);
        JButton refresh = new JButton("Refresh");
        refresh.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                refreshButtonActionPerformed(e);
            }
        });
        buttonPanel.add(refresh);

        buttonPanel.add(new JLabel("Select data to display:"));
        selectView = new JComboBox();
        for (int i = 0; i < ExecutableGraphic.ViewInfo.values().length; i++) {
            selectView.addItem(ExecutableGraphic.ViewInfo.values()[i]);
        }
        // Registered before USECMAX is selected below, so that initial selection already passes
        // through selectView.
        selectView.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selectView();
            }
        });
        selectView.setSelectedItem(ExecutableGraphic.ViewInfo.USECMAX);
        buttonPanel.add(selectView);

        add(buttonPanel, BorderLayout.NORTH);

        showMappingButton = new JToggleButton("Show Mapping");
        showMapping = false;
        // Toggling runs the same refresh as the Refresh button. The button itself is passed to
        // each ExecutableGraphic in readExecs.
        showMappingButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                refreshButtonActionPerformed(arg0);
            }
        });
        buttonPanel.add(showMappingButton);
        this.waveformName = waveformName;
    }

    public void readExecs(ObjectInfo rexecs[]) throws MainControl.PlatformNotConnected,
            PlatformControl.WaveformNotFoundException, commandManager.ErrorInCommandException {

        // Copies the array in reverse, so the last exec gets grid slot 0.
        ObjectInfo[] execs = new ObjectInfo[rexecs.length];
        for (int i = 0; i < execs.length; i++) {
            execs[execs.length - i - 1] = rexecs[i];
        }

        execg = new ExecutableGraphic[execs.length];
        for (int i = 0; i < execs.length; i++) {
            // Eight graphics per row, 160 apart from an offset of 50. For example, index 9 lands
            // at x = 160*1+50 = 210 and y = 160*1+50 = 210.
            double x = 160 * (i % 8) + 50;
            double y = 160 * (i / 8) + 50;
            execg[i] = new ExecutableGraphic(main, execs[i], x, y, showMappingButton);
        }

        add(execg);

        // Every ordered pair is tested, including a graphic with itself. Each graphic's lines are
        // updated once its connections are made.
        for (int i = 0; i < execg.length; i++) {
            for (int j = 0; j < execg.length; j++) {
                if (execg[i].connectsWith(execg[j])) {
                    execg[i].connectWith(execg[j]);
                }
            }
            execg[i].updateLines();
        }
    }

    private void selectView() {
        // Every panel object is cast to ExecutableGraphic, so the panel must hold only those.
        for (int i = 0; i < getObjects().length; i++) {
            ((ExecutableGraphic) getObjects()[i]).selectView((ExecutableGraphic.ViewInfo) selectView.getSelectedItem());
        }
        getScene().refresh();
    }

    private void refreshButtonActionPerformed(ActionEvent e) {
        // The platform refresh runs off the event thread, and done() then reads exec info and
        // updates the graphics on it. A failed refresh is logged through get() and updates
        // nothing.
        SwingWorker w = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                main.getPlatform().refresh();
                return null;
            }

            @Override
            protected void done() {
                try {
                    get();
                    // After get() confirms the refresh finished, exec info is fetched again by the
                    // waveform name passed to the constructor.
                    ObjectInfo[] execs = main.getPlatform().getWaveform(waveformName).getExecInfo();
                    Object[] pg = getObjects();
                    for (int i = 0; i < execs.length; i++) {
                        for (int j = 0; j < pg.length; j++) {
                            // Graphics are matched by name, and an exec with no graphic of that
                            // name is skipped.
                            if (pg[j].toString().equals(execs[i].name)) {
                                ((ExecutableGraphic) pg[j]).updateInfo(execs[i]);
                            }
                        }
                    }
                } catch (PlatformControl.WaveformNotFoundException ex) {
                    Logger.getLogger(WaveformView.class.getName()).log(Level.SEVERE, null, ex);
                } catch (MainControl.PlatformNotConnected ex) {
                    Logger.getLogger(WaveformView.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InterruptedException ex) {
                    Logger.getLogger(WaveformView.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ExecutionException ex) {
                    Logger.getLogger(WaveformView.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        w.execute();
    }
}
