/*
 * A tree node for one statistic that opens that statistic's StatView as a tab in the main tab
 * pane. The three popup items and a double-click all go through startStatView, which builds the
 * view in a SwingWorker. Its done step, on the event thread, stores the view in statView, adds a
 * tab if one is missing and selects it. The stored view is reused by later requests and returned
 * for drags. Close stops it in the background and then clears it.
 */
package fenvenia.Node.Stats;

import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingWorker;

import braneLix.StatControl;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Waveform.WaveformEntry;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;

public class StatNode extends NodeObject {

    private MainControl main;

    private StatControl stat;

    private WaveformEntry waveform;

    private boolean makePanel;

    public StatNode(MainControl main, StatControl statInfo, WaveformEntry waveform) {
        this(main, statInfo, waveform, null);
    }

    public StatNode(MainControl main, StatControl statInfo, WaveformEntry waveform, ImageIcon icon) {
        // The node label is the stat's toString, the same text the toString override returns.
        super(statInfo.toString(), icon);
        this.main = main;
        this.stat = statInfo;
        this.waveform = waveform;
        setPopup(new TreePopup(buildMenu()));
    }

    @Override
    public String toString() {
        return stat.toString();
    }

    public TreeMenuItem[] buildMenu() {

        // "Start reporting" opens in REPORT capture mode, "View" in MANUAL mode, and "Modify" in
        // MANUAL mode with the MODIFY view; all three are always enabled.
        TreeMenuItem[] items = new TreeMenuItem[3];
        items[0] = new TreeMenuItem("Start reporting") {

            @Override
            public void action() {
                startStatView(ViewStatisticsGraphic.CaptureMode.REPORT, null);
            }

            @Override
            public boolean actionEnabled() {
                return true;
            }
        };
        items[1] = new TreeMenuItem("View") {

            @Override
            public void action() {
                startStatView(ViewStatisticsGraphic.CaptureMode.MANUAL, null);
            }

            @Override
            public boolean actionEnabled() {
                return true;
            }
        };
        items[2] = new TreeMenuItem("Modify") {

            @Override
            public void action() {
                startStatView(ViewStatisticsGraphic.CaptureMode.MANUAL, StatisticsGraphic.View.MODIFY);
            }

            @Override
            public boolean actionEnabled() {
                return true;
            }
        };

        return items;
    }

    @Override
    public void DoubleClick(MouseEvent evt) {

        startStatView(ViewStatisticsGraphic.CaptureMode.MANUAL, null);

    }

    @Override
    public Transferable createTransferable(JComponent c) {
        try {
            return createStatView(false, null, null);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(StatNode.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    @Override
    public void exportDone(JComponent c, Transferable data, int action) {
        // After a drag finishes, the stored view is taken out of the tab pane if it is there.
        if (main.getTabPane().hasComponent(statView)) {
            main.getTabPane().remove(statView);
        }
    }
    /**
     * Set only in the worker's done step on the event thread and cleared in Close's done step;
     * null means no view has been opened yet.
     */
    StatView statView = null;

    /**
     * When a view is already stored, only a non-null mode is applied to it; makePanel and view are
     * ignored. A new view is not stored here, so callers decide whether to keep it.
     */
    public StatView createStatView(boolean makePanel, ViewStatisticsGraphic.CaptureMode mode, StatisticsGraphic.View view) throws FileNotFoundException {
        if (statView != null) {
            if (mode != null) {
                statView.setCaptureMode(mode);
            }
            return statView;
        }
        // StatView turns a null mode into MANUAL and a null view into SIMPLEGRAPH.
        return new StatView(main, stat, waveform.getReposPath(), makePanel, mode, view);
    }

    private void startStatView(final ViewStatisticsGraphic.CaptureMode mode, final StatisticsGraphic.View view) {

        createReportViewThread t = new createReportViewThread(this, mode, view);
        t.execute();

    }

    private class createReportViewThread extends SwingWorker<StatView, Void> {

        private StatNode parent;

        private ViewStatisticsGraphic.CaptureMode mode;

        private StatisticsGraphic.View view;

        public createReportViewThread(StatNode parent, ViewStatisticsGraphic.CaptureMode mode, StatisticsGraphic.View view) {
            this.parent = parent;
            this.mode = mode;
            this.view = view;
        }

        @Override
        protected StatView doInBackground() throws Exception {
            // Runs off the event thread. Anything thrown here reaches done as an
            // ExecutionException.
            return createStatView(true, mode, view);
        }

        @Override
        protected void done() {
            try {
                // If get throws, statView is left as it was and no tab is touched.
                statView = get();
            } catch (InterruptedException ex) {
                Logger.getLogger(StatNode.class.getName()).log(Level.SEVERE, null, ex);
                return;
            } catch (ExecutionException ex) {
                Logger.getLogger(StatNode.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }


            // Checked so that reopening a view that is already shown selects its tab instead of
            // adding a second one.
            if (!(main.getTabPane().hasComponent(statView))) {
                main.getTabPane().addTab("View stat: " + parent.toString(), statView, parent);
            }
            main.getTabPane().setSelectedComponent(statView);
            // Clears the "Loading stat" status that StatView shows while building its panel.
            main.StatusReset();
        }
    }

    @Override
    public boolean Close() {
        if (statView == null) {
            return true;
        }
        SwingWorker w = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                statView.stop();
                return null;
            }

            @Override
            protected void done() {
                StatNode.this.statView = null;
            }
        };
        w.execute();
        return true;
    }

    @Override
    public void Refresh() {
    }
}
