/*
 * Drives view panels (MultiPanelNode) through the main window against a StandIn whose "ring"
 * waveform is loaded and running. setUp connects an auto-connect platform through start, moves the
 * waveform to INIT and then RUN, refreshes the tree and waits for the "gain" stat node, so that
 * tests can take logs, stats, processors and waveforms from the tree. newPanel creates a panel and
 * opens it in a visible frame. drop imitates drag and drop by copying a view's transfer data and
 * handing the copy to the panel's drop panel. Tests check placement, moving, resizing, removal,
 * and how panels are saved to and rebuilt from Properties.
 */
package fenvenia.Node.MultiPanel;

import static fenvenia.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import braneLix.StandIn;
import braneLix.WaveformControl;
import fenvenia.FenveniaView;
import fenvenia.Node.Log.LogView;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Processor.ProcessorView;
import fenvenia.Node.Repositories.DefaultRepository;
import fenvenia.Node.Repositories.WaveformRepository;
import fenvenia.Node.Stats.StatView;
import fenvenia.Node.Waveform.WaveformDiagram;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Utils.DnD.TransfObject;
import fenvenia.Utils.DnD.TransfResizePanel;

/** The view panel jobs, through the main window, against the stand-in with the waveform running. */
public class ViewPanelJobsTest {
    StandIn standIn;
    FenveniaView view;
    DefaultRepository panels;
    /**
     * A single frame holds the window's component so that opened panels are laid out with real
     * sizes; tearDown disposes it.
     */
    final JFrame frame = new JFrame();

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        standIn.ring("ring");
        view = start(null);
        WaveformControl w = view.main.getPlatform().loadWaveform("ring");
        w.setStatus(WaveformControl.Status.INIT);
        w.setStatus(WaveformControl.Status.RUN);
        // Refresh runs on the event thread like other Swing work; stat nodes appear only after it,
        // hence the wait for "gain".
        onEdt(new Runnable() { public void run() { view.main_tree.getRoot().Refresh(); } });
        waitFor("the stats", new Callable<Boolean>() {
            public Boolean call() { return node(view, "gain") != null; }
        });
    }

    /** A main window on the settings given, or on the stand-in's repository and an auto-connect platform. */
    FenveniaView start(Properties p) throws Exception {
        final FenveniaView v = newView();
        // With no settings given, the window gets a waveform repository at the StandIn's repo, a
        // platform manager holding plat1, and plat1 marked auto-connect, so ReadConfig starts
        // connecting by itself.
        if (p == null) {
            p = new Properties();
            p.setProperty("repository.waveforms.path", standIn.repo.getPath());
            p.setProperty("repository.Platform Manager.type", "plt");
            p.setProperty("repository.Platform Manager", "plat1");
            p.setProperty("platform.plat1.loc", standIn.addr());
            p.setProperty("platform.plat1.workpath", standIn.log.getPath());
            p.setProperty("platform.plat1.restartcmd", "");
            p.setProperty("platform.plat1.isauto", "y");
        }
        v.main_tree.ReadConfig(p);
        // The third root child is taken as the panel repository; the field is reassigned on every
        // start, so after a restart it points at the new window's panels.
        panels = (DefaultRepository) v.main_tree.getRoot().getChildAt(2);
        // Ready means connected, no longer connecting, and the waveform repository at root index 1
        // holding exactly one entry.
        waitFor("the connection", new Callable<Boolean>() {
            public Boolean call() { return v.main.isConnected() && !v.main.isConnecting()
                    && ((WaveformRepository) v.main_tree.getRoot().getChildAt(1)).getChildCount() == 1; }
        });
        return v;
    }

    @After
    public void tearDown() throws Exception {
        view.body_tabs.closeAll();
        onEdt(new Runnable() { public void run() { frame.dispose(); } });
        view.main.disconnectPlatform();
        standIn.close();
    }

    static NodeObject node(FenveniaView v, String name) {
        return v.main_tree.getRoot().findNodeName(name);
    }

    MultiPanelNode newPanel(String name) throws Exception {
        // answerDialog fills the name and presses OK on the dialog that New opens.
        answerDialog(name, "OK", () -> panels.New());
        final MultiPanelNode p = (MultiPanelNode) panels.findNodeName(name);
        // Double-clicking opens the panel editor as a tab; showing the frame afterwards gives the
        // editor a real size before any drop.
        onEdt(new Runnable() { public void run() { p.DoubleClick(null); } });
        onEdt(new Runnable() { public void run() { frame.setContentPane(view.getComponent()); frame.setSize(1200, 900); frame.setVisible(true); } });
        return p;
    }

    /** What a drop does: the dragged view hands over its description and the panel builds a copy at the point. */
    static void drop(final MultiPanelNode p, final TransfResizePanel dragged, final int x, final int y) throws Exception {
        // Going through getTransferData and newObject gives the panel its own copy built from the
        // view's description, as a real drop would, instead of the tree's own view.
        final TransfResizePanel copy = ((TransfObject) dragged.getTransferData(TransfResizePanel.PANEL)).newObject(TransfResizePanel.PANEL);
        // dropObject is called directly with a hand-built event that carries the drop point and a
        // copy action.
        onEdt(new Runnable() { public void run() {
            ((fenvenia.Utils.DnD.DropablePanel) p.panel_editor.droppanel).dropObject(copy,
                    new DropTargetDropEvent(p.panel_editor.droppanel.getDropTarget().getDropTargetContext(), new Point(x, y),
                            DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) { });
        } });
    }

    /** A log, a stat, a processor and a loaded waveform, dragged from the tree. */
    void dropOneOfEach(MultiPanelNode p) throws Exception {
        // The order of the drops fixes the array order that assertOneOfEach checks: log, stat,
        // processor, waveform.
        drop(p, (TransfResizePanel) node(view, "Log").createTransferable(null), 10, 20);
        drop(p, (TransfResizePanel) node(view, "gain").createTransferable(null), 300, 20);
        drop(p, (TransfResizePanel) node(view, "dsp0").createTransferable(null), 10, 300);
        drop(p, (TransfResizePanel) node(view, "ring").createTransferable(null), 300, 300);
    }

    static void assertOneOfEach(TransfResizePanel[] dropped) {
        assertEquals(4, dropped.length);
        assertTrue(dropped[0] instanceof LogView);
        assertTrue(dropped[1] instanceof StatView);
        assertTrue(dropped[2] instanceof ProcessorView);
        assertTrue(dropped[3] instanceof WaveformDiagram);
    }

    @Test
    public void newViewPanelOpensRenamesAndRemoves() throws Exception {
        MultiPanelNode p = newPanel("p1");
        assertSame(p.panel_editor, view.body_tabs.getSelectedComponent());
        assertFalse(((TreeMenuItem) p.getPopup().getComponent(0)).actionEnabled());
        answerDialog("p2", "OK", () -> p.Rename());
        assertEquals("p2", p.toString());
        Properties saved = new Properties();
        // Panel names are saved under "repository.View Panel", so the rename must reach that key.
        panels.WriteConfig(saved);
        assertEquals("p2", saved.getProperty("repository.View Panel"));
        p.Remove();
        assertEquals(0, panels.getChildCount());
    }

    @Test
    public void droppedViewsArriveAsWorkingCopiesWhereDropped() throws Exception {
        MultiPanelNode p = newPanel("p1");
        // The thread set taken before the drops is passed to waitForReaders, and the line is
        // appended only after that wait, so the log copy is already following src.log when the
        // line arrives.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        dropOneOfEach(p);
        TransfResizePanel[] dropped = p.panel_editor.getPanels();
        assertOneOfEach(dropped);
        // The stat copy lands at its drop point (300,20) with a height of 200.
        assertEquals(new Point(300, 20), dropped[1].getLocation());
        assertEquals(200, dropped[1].getHeight());
        assertEquals("gain", dropped[1].toString());
        final JTextArea log = ((LogView) dropped[0]).getTextArea();
        waitForReaders("src.log", before);
        // The second argument opens the file for appending, so the existing log stays and only the
        // fresh line is added.
        try (java.io.FileWriter out = new java.io.FileWriter(new java.io.File(standIn.repo, "logs/ring/src.log"), true)) {
            out.write("fresh line\n");
        }
        waitFor("the log copy to follow its file", new Callable<Boolean>() {
            public Boolean call() { return log.getText().contains("fresh line"); }
        });
    }

    @Test
    public void droppedViewsMoveResizeAndCanBeRemoved() throws Exception {
        final MultiPanelNode p = newPanel("p1");
        drop(p, (TransfResizePanel) node(view, "dsp0").createTransferable(null), 50, 60);
        final TransfResizePanel pv = p.panel_editor.getPanels()[0];
        final int w = pv.getWidth(), h = pv.getHeight();
        onEdt(new Runnable() { public void run() {
            // A press at x=1, mid-height, followed by a drag to x=31 and 20 lower moves the view
            // by (30,20): from (50,60) to (80,80), with its size unchanged.
            pv.dispatchEvent(new MouseEvent(pv, MouseEvent.MOUSE_PRESSED, 0, 0, 1, h / 2, 1, false, MouseEvent.BUTTON1));
            pv.dispatchEvent(new MouseEvent(pv, MouseEvent.MOUSE_DRAGGED, 0, 0, 31, h / 2 + 20, 1, false, MouseEvent.BUTTON1));
        } });
        assertEquals(new Rectangle(80, 80, w, h), pv.getBounds());
        onEdt(new Runnable() { public void run() {
            // A press 2 pixels in from the bottom-right corner resizes instead of moving; dragging
            // to (w+39, h+9) keeps the location at (80,80) and is expected to give a size of w+40
            // by h+10.
            pv.dispatchEvent(new MouseEvent(pv, MouseEvent.MOUSE_PRESSED, 0, 0, w - 2, h - 2, 1, false, MouseEvent.BUTTON1));
            pv.dispatchEvent(new MouseEvent(pv, MouseEvent.MOUSE_DRAGGED, 0, 0, w + 39, h + 9, 1, false, MouseEvent.BUTTON1));
        } });
        assertEquals(new Rectangle(80, 80, w + 40, h + 10), pv.getBounds());

        // Each dropped view has an entry in removeComponentsMenu titled with its toString; the
        // first entry belongs to pv.
        final TreeMenuItem remove = (TreeMenuItem) p.removeComponentsMenu.getMenuComponent(0);
        assertEquals(pv.toString(), remove.getText());
        onEdt(new Runnable() { public void run() { remove.action(); } });
        assertEquals(0, p.panel_editor.getPanels().length);
        assertEquals(0, p.removeComponentsMenu.getMenuComponentCount());

        // a view dropped past the first 500 pixels can be scrolled to
        drop(p, (TransfResizePanel) node(view, "dsp0").createTransferable(null), 700, 600);
        Rectangle far = p.panel_editor.getPanels()[0].getBounds();
        // The drop panel's preferred size must reach past the far view's right and bottom edges,
        // for example at least 700 plus its width across, so that it can be scrolled to.
        java.awt.Dimension area = p.panel_editor.droppanel.getPreferredSize();
        assertTrue(area.toString(), area.width >= far.x + far.width && area.height >= far.y + far.height);
    }

    @Test
    public void panelsAreRebuiltAfterARestart() throws Exception {
        MultiPanelNode p = newPanel("p1");
        dropOneOfEach(p);
        Properties saved = new Properties();
        view.body_tabs.closeAll();
        view.main_tree.WriteConfig(saved);
        view.main.disconnectPlatform();

        // before connecting, the panel opens with the views that need no platform
        saved.setProperty("platform.plat1.isauto", "n");
        FenveniaView offline = newView();
        // With isauto set to "n", the new window reads the saved panel but does not connect.
        offline.main_tree.ReadConfig(saved);
        final MultiPanelNode unconnected = (MultiPanelNode) offline.main_tree.getRoot().findNodeName("p1");
        // renamed before it is opened, the panel opens with its views and is saved under its new name
        answerDialog("p1 again", "OK", () -> unconnected.Rename());
        onEdt(new Runnable() { public void run() { unconnected.DoubleClick(null); } });
        // Without a platform no waveform diagram is built; the log still comes first, and the
        // processor view's name begins "Processor dsp0 #".
        assertFalse(java.util.Arrays.stream(unconnected.panel_editor.getPanels()).anyMatch(v -> v instanceof WaveformDiagram));
        assertTrue(unconnected.panel_editor.getPanels()[0] instanceof LogView);
        assertTrue(java.util.Arrays.stream(unconnected.panel_editor.getPanels()).anyMatch(v -> v.toString().startsWith("Processor dsp0 #")));
        // saved again before connecting, it keeps every view and its processor's name
        offline.main_tree.WriteConfig(saved);
        // the diagram dropped again once connected is listed once
        final fenvenia.Node.Platform.PlatformEntry plat1 = (fenvenia.Node.Platform.PlatformEntry) offline.main_tree.getRoot().findNodeName("plat1");
        // Action on an unconnected entry starts its connection.
        onEdt(new Runnable() { public void run() { plat1.Action(); } });
        waitFor("the connection", new Callable<Boolean>() {
            public Boolean call() { return offline.main.isConnected() && !offline.main.isConnecting() && node(offline, "ring") != null; }
        });
        drop(unconnected, (TransfResizePanel) node(offline, "ring").createTransferable(null), 300, 300);
        Properties droppedAgain = new Properties();
        offline.main_tree.WriteConfig(droppedAgain);
        // The components value is a comma-separated list; four names mean that the diagram dropped
        // again took the place of the saved one instead of adding a fifth.
        assertEquals(4, droppedAgain.getProperty("panel.p1 again.components").split(",").length);
        // and is gone from the list once removed
        final TreeMenuItem removeDiagram = (TreeMenuItem) unconnected.removeComponentsMenu.getMenuComponent(3);
        onEdt(new Runnable() { public void run() { removeDiagram.action(); } });
        Properties removed = new Properties();
        offline.main_tree.WriteConfig(removed);
        // What remains is the log, the stat and the processor, whose name ends in "#" and digits.
        assertTrue(removed.getProperty("panel.p1 again.components").matches("src.log,gain,Processor dsp0 #\\d+"));
        offline.main.disconnectPlatform();
        offline.body_tabs.closeAll();
        // Auto-connect is switched back on so that start can wait for a connection.
        saved.setProperty("platform.plat1.isauto", "y");

        // start reconnects and repoints panels at the new window's repository.
        view = start(saved);
        // renamed before it is opened, the panel takes its views to its new name
        answerDialog("p1 moved", "OK", () -> panels.findNodeName("p1 again").Rename());
        Properties moved = new Properties();
        view.main_tree.WriteConfig(moved);
        view.main.disconnectPlatform();
        // A second restart reads the moved settings, so the views must now sit under "p1 moved".
        view = start(moved);
        final MultiPanelNode again = (MultiPanelNode) panels.findNodeName("p1 moved");
        onEdt(new Runnable() { public void run() { again.DoubleClick(null); } });
        TransfResizePanel[] rebuilt = again.panel_editor.getPanels();
        assertOneOfEach(rebuilt);
        // The diagram is rebuilt at its drop point (300,300) with a height of 200.
        assertEquals(new Rectangle(300, 300, rebuilt[3].getWidth(), 200), rebuilt[3].getBounds());
        assertEquals("gain", rebuilt[1].toString());
        // The border title is compared rather than toString, and it reads just "Processor dsp0".
        assertEquals("Processor dsp0", ((javax.swing.border.TitledBorder) rebuilt[2].getBorder()).getTitle());
    }
}
