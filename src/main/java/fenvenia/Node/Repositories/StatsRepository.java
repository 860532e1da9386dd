/*
 * A tree node that lists the statistics that one object of a waveform exposes on the connected
 * platform. Reload asks the platform to refresh that waveform on a background thread. It then
 * calls Refresh on the event thread, which rebuilds the children as one StatNode per StatControl
 * returned for the object name. Refresh can also be called directly to rebuild from what the
 * platform already holds.
 */
package fenvenia.Node.Repositories;

import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

import braneLix.PlatformControl;
import braneLix.StatControl;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Stats.StatNode;
import fenvenia.Node.Waveform.WaveformEntry;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;

public class StatsRepository extends NodeObject {

    MainControl main;
    private WaveformEntry waveform;
    /**
     * The object name passed to getStatControl to pick which statistics are listed.
     */
    private String obj_name;

    public StatsRepository(MainControl main, String name,
            WaveformEntry waveform, String objname) {
        this(main, name, waveform, objname, null);
    }

    public StatsRepository(MainControl main, String name,
            WaveformEntry waveform, String objname, ImageIcon icon) {
        super(name, icon);
        this.main = main;
        this.waveform = waveform;
        this.obj_name = objname;
        setPopup(new TreePopup(buildMenu()));
    }

    public TreeMenuItem[] buildMenu() {
        TreeMenuItem men[] = new TreeMenuItem[1];
        // One Refresh item, always enabled, that runs Reload.
        men[0] = new TreeMenuItem("Refresh") {

            @Override
            public void action() {
                Reload();
            }

            @Override
            public boolean actionEnabled() {
                return true;
            }
        };
        return men;
    }

    private void Reload() {
        SwingWorker w = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                // An exception thrown here is held by the worker; done() logs it through get() and
                // then leaves the children as they are.
                main.getPlatform().getWaveform(waveform.toString()).refresh();
                return null;
            }

            // Runs on the event thread; Refresh is reached only when the background refresh ended
            // without an exception.
            @Override
            protected void done() {
                try {
                    get();
                } catch (InterruptedException ex) {
                    Logger.getLogger(StatsRepository.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                } catch (ExecutionException ex) {
                    Logger.getLogger(StatsRepository.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
                Refresh();
            }
        };
        w.execute();
    }

    @Override
    public void Refresh() {
        // Each early return leaves the existing children in place: when not connected, when the
        // waveform is not loaded, or when the object has no stats.
        if (!main.isConnected()) {
            return;
        }
        try {
            if (!main.getPlatform().isWaveformLoaded(waveform.toString())) {
                return;
            }
            StatControl[] stats = main.getPlatform().getWaveform(waveform.toString()).getStatControl(obj_name);
            if (stats == null) {
                return;
            }
            // Children are cleared only once the stats are in hand; an empty array leaves the node
            // with no children.
            removeAllChilds();
            for (int i = 0; i < stats.length; i++) {
                add(new StatNode(main, stats[i], waveform));
            }
        } catch (PlatformControl.WaveformNotFoundException ex) {
            Logger.getLogger(StatsRepository.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MainControl.PlatformNotConnected ex) {
            Logger.getLogger(StatsRepository.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
