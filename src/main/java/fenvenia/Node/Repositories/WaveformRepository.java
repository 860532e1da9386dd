/*
 * A tree node for a local folder of waveform application files, shown as one WaveformEntry child
 * per file. The folder path comes from ReadConfig or from the Edit panel. Refresh scans the
 * swman_apps subfolder on a background thread and rebuilds the children on the event thread;
 * Reload first asks the connected platform to refresh and then runs Refresh. Edit opens a
 * WaveformRepositoryEdit tab, whose Save copies the name and path back here and rescans.
 * WriteConfig stores the path and lets each child save itself.
 */
package fenvenia.Node.Repositories;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.Control.StatusPanel;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Waveform.WaveformEntry;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;

public class WaveformRepository extends NodeObject {

    /**
     * The root folder; waveform files live in its swman_apps subfolder. ReadConfig sets this to
     * null when the key is absent.
     */
    private String ReposPath = new String();
    MainControl main;
    String name;
    private StatusPanel statusPanel;
    /**
     * The Properties last passed to ReadConfig, kept so getConfig can hand them on.
     */
    private Properties config;
    /**
     * Created on the first Edit and reused after that; Save and isSaved read its fields, so they
     * depend on Edit having run first.
     */
    WaveformRepositoryEdit entry_edit;

    /**
     * Creates an entry, but does not read the configuration here.
     * 
     * @param main
     * @param statusPanel
     * @param name
     * @param ReposPath
     */
    public WaveformRepository(MainControl main, StatusPanel statusPanel,
            String name, String ReposPath) {
        this(main, statusPanel, name, ReposPath, null);
    }

    public WaveformRepository(MainControl main, StatusPanel statusPanel,
            String name, String ReposPath, ImageIcon icon) {
        super(name, icon);
        this.statusPanel = statusPanel;
        this.ReposPath = ReposPath;
        this.main = main;
        this.name = name;
        setPopup(new TreePopup(buildMenu()));
    }

    public String getReposPath() {
        return ReposPath;
    }

    /**
     * Three items, all always enabled: New Waveform, Edit and Refresh.
     */
    public TreeMenuItem[] buildMenu() {
        TreeMenuItem men[] = new TreeMenuItem[3];
        men[0] = new TreeMenuItem("New Waveform") {

            @Override
            public void action() {
                New();
            }

            @Override
            public boolean actionEnabled() {
                return true;
            }
        };
        men[1] = new TreeMenuItem("Edit") {

            @Override
            public void action() {
                Edit();
            }

            @Override
            public boolean actionEnabled() {
                return true;
            }
        };
        men[2] = new TreeMenuItem("Refresh") {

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

    public void New() {
        String s = JOptionPane.showInputDialog("Enter a name for waveform");
        // Cancel gives null and an empty name is ignored; any exception while building the entry
        // is only logged.
        if (s != null && s.length() > 0) {
            try {
                // The file is <ReposPath>/swman_apps/<name>.app. For example, name "rx" gives
                // <ReposPath>/swman_apps/rx.app.
                add(new WaveformEntry(main, statusPanel, s,
                        new File(ReposPath + File.separator + RepositoryObject.FileType.WAVEFORMS.subdir
                        + File.separator + s + RepositoryObject.FileType.WAVEFORMS.Filter),
                        RepositoryObject.FileType.WAVEFORMS.getIcon()));
            } catch (Exception ex) {
                main.Log("Error creating repository obejct: " 
                        + ex.getMessage());
            }
        }
    }

    public void Edit() {
        // There is one panel per repository, so an existing tab is only selected, not added again.
        if (entry_edit == null) {
            entry_edit = new WaveformRepositoryEdit(this);
        }
        if (!main.getTabPane().hasComponent(entry_edit)) {
            main.getTabPane().addTab("Edit " + toString(), entry_edit, this);
        }
        main.getTabPane().setSelectedComponent(entry_edit);
    }

    public String toString() {
        return name;
    }

    /**
     * Only this node's fields change; the new path takes effect through the rescan in Refresh.
     */
    public void Save() {
        name = entry_edit.getReposName();
        ReposPath = entry_edit.getReposPath();
        Refresh();
    }

    /**
     * True when the panel's name and path both equal the stored ones, as they do right after Save.
     */
    public boolean isSaved() {
        if (!toString().equals(entry_edit.getReposName())) {
            return false;
        }
        if (!ReposPath.equals(entry_edit.getReposPath())) {
            return false;
        }
        return true;
    }

    private void Reload() {
        SwingWorker w = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                // A command error from the platform is logged here, and done calls Refresh
                // whatever happened in the background step.
                try {
                    main.getPlatform().refresh();
                } catch (commandManager.ErrorInCommandException ex) {
                    Logger.getLogger(WaveformRepository.class.getName()).log(Level.SEVERE, null, ex);
                }
                return null;
            }

            @Override
            protected void done() {
                Refresh();
            }
        };
        w.execute();
    }

    @Override
    public void Refresh() {
        // Computed on the event thread before the worker starts, so a later Save does not change a
        // scan already under way.
        final String repos_subdir = ReposPath + File.separator +
                RepositoryObject.FileType.WAVEFORMS.subdir;
        // Children are removed at once on the event thread and again in done() before they are
        // re-added, so the node shows empty until the scan ends and two scans do not list twice.
        removeAllChilds();
        SwingWorker w = new SwingWorker<String[], Void>() {

            @Override
            protected String[] doInBackground() throws Exception {
                // Runs off the event thread and returns null when the folder is missing or
                // unreadable; done handles that case.
                return RepositoryObject.FileType.WAVEFORMS.ScanFiles(repos_subdir);
            }

            @Override
            protected void done() {
                String[] local_names;
                try {
                    local_names = get();
                } catch (InterruptedException ex) {
                    Logger.getLogger(WaveformRepository.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                } catch (ExecutionException ex) {
                    Logger.getLogger(WaveformRepository.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
                // With no list, the children cleared before the scan stay removed.
                if (local_names == null) {
                    return;
                }
                removeAllChilds();
                for (int i = 0; i < local_names.length; i++) {
                    // THIS CREATES ALL THE WAVEFORM ENTRIES
                    try {
                        String wavename;
                        // Names that pass the filter end with ".app", so the part from the last
                        // dot on is cut: "rx.app" gives "rx" and "a.b.app" gives "a.b". A name
                        // without the suffix is kept whole.
                        if (local_names[i].lastIndexOf(RepositoryObject.FileType.WAVEFORMS.Filter) >= 0)
                            wavename = local_names[i].substring(0, local_names[i].lastIndexOf("."));
                        else
                        wavename = local_names[i];
                        WaveformEntry waveform = new WaveformEntry(main, statusPanel,
                                wavename,
                                new File(ReposPath + File.separator +
                                RepositoryObject.FileType.WAVEFORMS.subdir +
                                File.separator + local_names[i]),
                                RepositoryObject.FileType.WAVEFORMS.getIcon());
                        add(waveform);
                        // Each entry is added before its own Refresh runs, and an IOException from
                        // one file skips only that entry.
                        waveform.Refresh();
                    } catch (IOException ex) {
                        // Error could not load the waveform data.
                        Logger.getLogger(WaveformRepository.class.getName()).log(Level.SEVERE, null, ex);
                        main.Log("Error creating waveform entry: " + ex.getMessage());
                    }
                }
            }
        };
        w.execute();
    }

    @Override
    public boolean WriteConfig(Properties props) {
        // The key is fixed, not built from the name, so the path is stored under
        // repository.waveforms.path whatever this node is called; the children's return values are
        // ignored.
        if (ReposPath != null) {
            props.setProperty("repository.waveforms.path", ReposPath);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).WriteConfig(props);
        }
        return true;
    }

    public Properties getConfig() {
        return config;
    }

    @Override
    public boolean ReadConfig(Properties props) {
        // Only stores the values; no rescan happens until Refresh is called.
        ReposPath = props.getProperty("repository.waveforms.path");
        this.config = props;
        return true;
    }
}
