/*
 * A tree node for one processor that opens a ProcessorView tab on a double click or through the
 * "View Info" menu entry. It keeps a ProcInfo snapshot, which refresh replaces by asking the
 * platform to refresh and then matching the new list by id. View reuses the current view while its
 * tab is still open and otherwise builds a new one, while createTransferable always builds a new
 * view.
 */
package fenvenia.Node.Processor;

import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;

public class ProcessorNode extends NodeObject {

    ProcInfo procInfo;
    private MainControl main;
    private ProcessorView proc_view;

    public ProcessorNode(MainControl main, ProcInfo p) {
        super(p.name, null);
        // The menu is built before procInfo is set; this works because the item's action only runs
        // later.
        this.setPopup(new TreePopup(this.buildMenu()));
        this.procInfo = p;
        this.main = main;
    }

    @Override
    public String toString() {
        return procInfo.name;
    }

    public TreeMenuItem[] buildMenu() {
        TreeMenuItem items[] = new TreeMenuItem[1];
        items[0] = new TreeMenuItem("View Info") {

            @Override
            public void action() {
                View();
            }

            @Override
            public boolean actionEnabled() {
                return true;
            }
        };
        return items;
    }

    /**
     * If no processor has a matching id, or the platform call fails and the error is logged, the
     * old snapshot is kept.
     */
    void refresh() {
        try {
            main.getPlatform().refresh();
            ProcInfo procInfo_update[] = main.getPlatform().getProcessors();
            for (int i = 0; i < procInfo_update.length; i++) {
                if (procInfo_update[i].id == this.procInfo.id) {
                    this.procInfo = procInfo_update[i];
                }
            }
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(ProcessorNode.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MainControl.PlatformNotConnected ex) {
            Logger.getLogger(ProcessorNode.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Any previous view is disabled and dropped before the new one replaces it.
     */
    private ProcessorView getViewer() {
        if (proc_view != null) {
            proc_view.setEnabled(false);
            proc_view = null;
        }
        proc_view = new ProcessorView(this);
        return proc_view;
    }

    private void View() {
        // A new viewer is made when none exists or its tab has been closed.
        if (proc_view == null || !main.getTabPane().hasComponent(proc_view))
            getViewer();
        if (!main.getTabPane().hasComponent(proc_view)) {
            main.getTabPane().addTab("Viewing " + this.toString(), proc_view, this);
        }
        main.getTabPane().setSelectedComponent(proc_view);
    }

    @Override
    public void DoubleClick(MouseEvent e) {
        View();
    }

    @Override
    public Transferable createTransferable(JComponent c) {
        // This also replaces proc_view, so a later View call shows the new viewer when the old one
        // is not in a tab.
        return getViewer();
    }
}
