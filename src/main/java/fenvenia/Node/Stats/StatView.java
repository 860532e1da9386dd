/*
 * A panel that shows one statistic through a ViewStatisticsGraphic, with a StatNotCon placeholder
 * until that graphic exists. It is built either from a live StatControl or from the string array
 * that getTransferData produces, which lets the view be rebuilt after drag and drop. refresh
 * resolves the StatControl by name through the platform, sets up its report with the repository
 * path, and then builds the graphic. stop and Close halt the graphic.
 */
package fenvenia.Node.Stats;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

import braneLix.PlatformControl;
import braneLix.StatControl;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.FenveniaApp;
import fenvenia.Utils.DnD.TransfResizePanel;

public class StatView extends TransfResizePanel implements GraphicPanel.addGraphicInterface {

    private StatControl statControl;
    public DataFlavor[] statflavors = {PANEL, OBJECT};
    private ViewStatisticsGraphic comp;
    private MainControl main;
    private String ReposPath;

    private ViewStatisticsGraphic.CaptureMode mode;

    private String statName;

    private String waveformName;

    private String objName;
    private StatisticsGraphic.View view;

    public StatView(String[] info, DataFlavor flavor) throws MainControl.PlatformNotConnected, PlatformControl.WaveformNotFoundException, commandManager.ErrorInCommandException, FileNotFoundException {
        // The panel flag is true when the drop flavor's presentable name matches that of PANEL.
        this(FenveniaApp.getApplication().getMainControl(), info, flavor.getHumanPresentableName().equals(PANEL.getHumanPresentableName()));
    }

    /**
     * Needs at least six entries. Empty mode or view strings leave those fields null, and a
     * non-empty name that is not a constant makes valueOf throw IllegalArgumentException. A
     * missing platform or waveform is logged and leaves the placeholder showing.
     */
    public StatView(MainControl main, String[] info, boolean initpanel) throws commandManager.ErrorInCommandException, FileNotFoundException {
        super();
        try {
            this.main = main;
            comp = null;
            ReposPath = info[3];
            if (info[4].length() > 0) {
                mode = ViewStatisticsGraphic.CaptureMode.valueOf(info[4]);
            }
            if (info[5].length() > 0) {
                view = StatisticsGraphic.View.valueOf(info[5]);
            }
            statControl = null;
            statName = info[2];
            waveformName = info[0];
            objName = info[1];
            // The placeholder is added before refresh so something is shown if the lookup fails.
            // snotcon is already set here, because field initializers run right after super().
            add(snotcon, BorderLayout.CENTER);
            snotcon.setVisible(true);
            // refresh builds the graphic, so the saved settings below are applied only after this
            // call.
            refresh();
            // Entry 6 restores the capture panel's visibility string. It is applied only when it
            // is non-empty and a graphic was built.
            if (info.length > 6) {
                if (info[6] != null) {
                    if (info[6].length() > 0) {
                        if (comp != null) {
                            comp.capturePanel.setVisibleString(info[6]);
                        }

                    }
                }

            }
            if (info.length > 7) {
                if (comp.histoPanel != null) {
                    if (info[7] != null) {
                        comp.histoPanel.setOptions(info[7]);

                    }
                }
            }
        } catch (PlatformControl.WaveformNotFoundException ex) {
            Logger.getLogger(StatView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MainControl.PlatformNotConnected ex) {
            Logger.getLogger(StatView.class.getName()).log(Level.SEVERE, null, ex);
        }


    }

    public StatView(MainControl main, StatControl statControl,
            String ReposPath, boolean initpanel, ViewStatisticsGraphic.CaptureMode mode, StatisticsGraphic.View view) throws FileNotFoundException {
        super();
        this.statControl = statControl;
        statName = statControl.toString();
        objName = statControl.getObjectName();
        waveformName = statControl.getWaveformName();
        this.main = main;
        comp = null;
        this.ReposPath = ReposPath;
        // Null mode and null view fall back to MANUAL and SIMPLEGRAPH, so in this constructor both
        // fields are always set.
        this.mode = mode == null ? ViewStatisticsGraphic.CaptureMode.MANUAL : mode;
        this.view = view == null ? StatisticsGraphic.View.SIMPLEGRAPH : view;


        // The report is set up before anything is added; a FileNotFoundException from it ends
        // construction.
        statControl.configReport(ReposPath);
        add(snotcon, BorderLayout.CENTER);
        snotcon.setVisible(true);
        // With initpanel false the placeholder stays until initPanel or refresh builds the
        // graphic.
        if (initpanel) {
            initPanel();
        }
    }

    public void initPanel() throws FileNotFoundException {
        createStatPanel();
    }

    @Override
    public String toString() {
        return statName;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return statflavors;
    }

    @Override
    public void addtoGraphic(GraphicInterface gi) {
        main.StatusShow("Loading stat " + statName);
        gi.addStat(statControl);
    }
    StatNotCon snotcon = new StatNotCon(StatView.this);

    /**
     * Without a StatControl only the status, border and layout change and the placeholder stays. A
     * graphic built earlier is kept, so a later call does not rebuild it with a newer StatControl.
     */
    void createStatPanel() {
        main.StatusShow("Loading stat " + statName);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setLayout(new BorderLayout());
        if (statControl != null) {
            if (comp == null) {
                comp = new ViewStatisticsGraphic(statControl, mode, view);
            }

            // The placeholder is swapped for the graphic. revalidate and repaint are needed
            // because the children change after the panel may already be on screen.
            remove(snotcon);
            snotcon.setVisible(false);
            add(comp, BorderLayout.CENTER);
            revalidate();
            repaint();
        }
    }

    @Override
    public void refreshPanel() {
        try {

            refresh();
        } catch (MainControl.PlatformNotConnected ex) {
            Logger.getLogger(StatView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (PlatformControl.WaveformNotFoundException ex) {
            Logger.getLogger(StatView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(StatView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(StatView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void refresh() throws MainControl.PlatformNotConnected, PlatformControl.WaveformNotFoundException, commandManager.ErrorInCommandException, FileNotFoundException {

        // Replaces statControl before the report is set up. If the platform or waveform lookup
        // throws, the old control stays.
        statControl = main.getPlatform().getWaveform(waveformName).getStatControl(objName, statName);
        statControl.configReport(ReposPath);
        initPanel();
    }

    /**
     * Does nothing until the graphic exists. The mode field is not changed here; getTransferData
     * reads the mode back from the graphic.
     */
    void setCaptureMode(ViewStatisticsGraphic.CaptureMode mode) {
        if (comp == null) {
            return;
        }
        comp.setCaptureMode(mode);
    }

    // Layout: waveform, object, stat, repository path, capture mode, view,
    // capture panel visibility, histogram options.
    @Override
    public String[] getTransferData() {
        // Mode and view are read back from the graphic when it exists, so changes made in it are
        // saved and copied into the fields. A missing mode or view becomes "", which the String[]
        // constructor reads as absent. Entries 6 and 7 stay null when there is no capture panel or
        // the view is not HISTOGRAM. For example, with no graphic and MANUAL with SIMPLEGRAPH the
        // result is waveform, object, stat, path, "MANUAL", "SIMPLEGRAPH", null, null.
        String[] info = new String[8];
        info[0] = waveformName;
        info[1] = objName;
        info[2] = statName;
        info[3] = ReposPath;

        if (comp != null) {
            mode = comp.Mode;
        }
        if (mode == null) {
            info[4] = "";
        } else {
            info[4] = mode.toString();
        }
        if (comp != null) {
            view = comp.view;
        }
        if (view == null) {
            info[5] = "";
        } else {
            info[5] = view.toString();
        }
        if (comp != null) {
            if (comp.capturePanel != null) {
                info[6] = comp.capturePanel.isVisibleString();
            }
        }
        if (view != null && comp != null) {
            if(view.equals(StatisticsGraphic.View.HISTOGRAM)){
                info[7] = comp.histoPanel.getOptions();
            }
        }

        return info;
    }

    /**
     * Does nothing until a graphic has been built.
     */
    void stop() {
        if (comp != null) {
            comp.stop();
        }
    }

    @Override
    public void Close() {
        stop();
    }
}
