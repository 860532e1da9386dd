/*
 * Exercises the waveform repository node and the views it opens, through the main window, against
 * a StandIn that holds a waveform named ring and an app file heavy with one object, hog. setUp
 * only points the repository at the StandIn's folder. Tests that need the platform call connect,
 * which waits for the connection and for the tree refresh to list both waveforms, and loadAndRun,
 * which loads a waveform and sets it to INIT and then RUN. press clicks a toolbar button and waits
 * for the expected output. GUI calls go through onEdt, and tearDown disconnects only when a
 * connection was made.
 */
package fenvenia.Node.Waveform;

import static fenvenia.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import braneLix.StandIn;
import braneLix.WaveformControl;
import braneLix.commandManager.ObjectInfo;
import fenvenia.FenveniaView;
import fenvenia.Node.Executable.ExecutableGraphic;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Repositories.WaveformRepository;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Utils.Graphics.GraphicsObject;

/** The waveform jobs, through the main window, against the stand-in. */
public class WaveformJobsTest {
    StandIn standIn;
    FenveniaView view;
    WaveformRepository repo;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        standIn.ring("ring");
        // A second waveform, heavy, with the single object hog, so the repository lists two
        // waveforms.
        standIn.write("swman_apps/heavy.app", "obj_name=hog\nexe_name=hog\nproc=3000\n");
        view = newView();
        // The root's second child is taken as the waveform repository, as in the stat tests.
        repo = (WaveformRepository) view.main_tree.getRoot().getChildAt(1);
        Properties p = new Properties();
        p.setProperty("repository.waveforms.path", standIn.repo.getPath());
        repo.ReadConfig(p);
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that called connect have a connection to close.
        if (view.main.isConnected())
            view.main.disconnectPlatform();
        standIn.close();
    }

    void listWaveforms() throws Exception {
        // Refresh runs on the event thread, and the wait ends once both ring and heavy are listed.
        onEdt(new Runnable() { public void run() { repo.Refresh(); } });
        waitFor("the waveforms", new Callable<Boolean>() {
            public Boolean call() { return repo.getChildCount() == 2; }
        });
    }

    WaveformEntry entry(String name) {
        return (WaveformEntry) repo.findNodeName(name);
    }

    void connect() throws Exception {
        // The third argument names the log file where the platform commands are written.
        view.main.connectRemotePlatform("plat1", standIn.addr(), standIn.log.getPath());
        waitFor("the connection", new Callable<Boolean>() {
            public Boolean call() { return view.main.isConnected() && !view.main.isConnecting(); }
        });
        // connecting refreshes the whole tree, the repository too
        waitFor("the waveforms", new Callable<Boolean>() {
            public Boolean call() { return repo.getChildCount() == 2; }
        });
    }

    AbstractButton toolbar(String text) {
        return button(view.getToolBar(), text);
    }

    /**
     * Clicks a toolbar button and waits until the default output contains logged; a button is
     * looked up again by its text on each poll.
     */
    void press(final String button, final String logged) throws Exception {
        onEdt(new Runnable() { public void run() { toolbar(button).doClick(); } });
        // the buttons come back when the command is done, except after an error
        waitFor(logged, new Callable<Boolean>() {
            public Boolean call() {
                return view.DefaultOutput().getText().contains(logged)
                        && (toolbar("Stop").isEnabled() || toolbar("Load").isEnabled() || logged.startsWith("Error"));
            }
        });
    }

    void loadAndRun(String wf) throws Exception {
        // INIT must come before RUN; the tests that read run-time figures use this order.
        view.main.getPlatform().loadWaveform(wf);
        view.main.getPlatform().getWaveform(wf).setStatus(WaveformControl.Status.INIT);
        view.main.getPlatform().getWaveform(wf).setStatus(WaveformControl.Status.RUN);
    }

    @Test
    public void parserReadsTheLastObjectsOutputAndSkipsObjectsWithout() throws Exception {
        // mixed.app holds three objects: a and c built by StandIn.obj, and b written by hand with
        // no interface lines.
        File f = standIn.write("swman_apps/mixed.app", StandIn.obj("a", 10, "o1", "i1", "b")
                + "obj_name=b\nexe_name=b\nproc=5\n" + StandIn.obj("c", 10, "o3", "i3", "a"));
        ObjectInfo[] execs = new WaveformParser(f).parse();
        assertEquals(3, execs.length);
        assertEquals("o1", execs[0].itfs[0].name);
        // b, having none of its own, gets a single read-only interface.
        assertEquals(1, execs[1].itfs.length);
        assertTrue(execs[1].itfs[0].isReadOnly());
        ObjectInfo.itf last = execs[2].itfs[0];
        assertEquals("o3", last.name);
        // c's output o3 refers to the same ObjectInfo instance parsed for a as its remote end.
        assertSame(execs[0], last.remoteExec);

        File ring = new File(standIn.repo, "swman_apps/ring.app");
        // Every object in ring's app file must come out with two interfaces.
        ObjectInfo[] r = new WaveformParser(ring).parse();
        for (ObjectInfo o : r)
            assertEquals(o.name, 2, o.itfs.length);
    }

    @Test
    public void repositoryListsCreatesRenamesAndRemovesWaveforms() throws Exception {
        // Edit opens the repository's form as the selected tab; its local_path field and
        // save_button are found by component name.
        onEdt(new Runnable() { public void run() { repo.Edit(); } });
        Component form = view.body_tabs.getSelectedComponent();
        ((JTextField) find((java.awt.Container) form, "local_path")).setText(standIn.repo.getPath());
        onEdt(new Runnable() { public void run() { ((AbstractButton) find((java.awt.Container) view.body_tabs.getSelectedComponent(), "save_button")).doClick(); } });
        waitFor("the waveforms", new Callable<Boolean>() {
            public Boolean call() { return repo.getChildCount() == 2; }
        });
        // ring has three children, matching the three objects the editor draws.
        assertEquals(3, entry("ring").getChildCount());
        Properties saved = new Properties();
        // WriteConfig writes the saved path back under the same key that setUp reads.
        repo.WriteConfig(saved);
        assertEquals(standIn.repo.getPath(), saved.getProperty("repository.waveforms.path"));

        // answerDialog types the name and presses OK on the dialog that New opens, which creates
        // the app file under swman_apps.
        answerDialog("fresh", "OK", () -> repo.New());
        assertTrue(new File(standIn.repo, "swman_apps/fresh.app").exists());
        assertNotNull(entry("fresh"));

        // Rename moves the app file to the new name, so the old file is gone.
        answerDialog("ring2", "OK", () -> entry("ring").Rename());
        assertTrue(new File(standIn.repo, "swman_apps/ring2.app").exists());
        assertFalse(new File(standIn.repo, "swman_apps/ring.app").exists());
        // Remove asks for confirmation, answered Yes, and deletes both the file and the entry.
        answerDialog(null, "Yes", () -> entry("ring2").Remove());
        assertFalse(new File(standIn.repo, "swman_apps/ring2.app").exists());
        assertNull(entry("ring2"));
    }

    @Test
    public void aBrokenWaveformFileDoesNotHideTheOthers() throws Exception {
        // a waveform entry that cannot be read, as a folder named like a waveform file
        new File(standIn.repo, "swman_apps/broken.app").mkdirs();
        // Records any exception thrown on a thread without its own handler, so a crash during
        // Refresh ends the wait instead of letting it time out.
        final Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        onEdt(new Runnable() { public void run() { repo.Refresh(); } });
        // The unreadable folder still counts as a third entry beside ring and heavy.
        waitFor("the waveforms", new Callable<Boolean>() {
            public Boolean call() { return repo.getChildCount() == 3 || crash[0] != null; }
        });
        // Restores the default handler so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);
        assertNotNull(entry("ring"));
        assertNotNull(entry("heavy"));
    }

    @Test
    public void editorDrawsTheObjectsAndTheirLinksWithoutAConnection() throws Exception {
        listWaveforms();
        onEdt(new Runnable() { public void run() { entry("ring").DoubleClick(null); } });
        // DoubleClick stores the editor in the entry's app_editor field and selects it as the
        // current tab.
        WaveformEdit editor = entry("ring").app_editor;
        assertSame(editor, view.body_tabs.getSelectedComponent());
        GraphicsObject[] boxes = editor.getObjects();
        assertEquals(3, boxes.length);
        // Every ordered pair of boxes is tested, nine checks for three boxes, and exactly three of
        // them must report a link.
        int links = 0;
        for (GraphicsObject a : boxes)
            for (GraphicsObject b : boxes)
                if (((ExecutableGraphic) a).connectsWith((ExecutableGraphic) b))
                    links++;
        assertEquals(3, links);
        boxes[0].setSelected(true);
        // The selected first box is moved to (900, 900); Restore must bring its x back to 50.
        boxes[0].setPos(900, 900);
        onEdt(new Runnable() { public void run() { button(entry("ring").app_editor, "Restore").doClick(); } });
        assertEquals(50, boxes[0].getX(), 0);
    }

    @Test
    public void toolbarDrivesTheWaveformAndReportsErrors() throws Exception {
        connect();
        final WaveformEntry ring = entry("ring");
        // Selecting ring in the tree makes the toolbar act on it.
        onEdt(new Runnable() { public void run() { view.main_tree.setSelectionPath(new javax.swing.tree.TreePath(ring.getPath())); } });
        // Before loading, Load is enabled and Init is not.
        assertTrue(toolbar("Load").isEnabled());
        assertFalse(toolbar("Init").isEnabled());
        press("Load", "Waveform ring loaded");
        assertTrue(toolbar("Init").isEnabled());
        press("Init", "Setting status INIT");
        assertEquals(WaveformControl.Status.INIT, view.main.getPlatform().getWaveform("ring").getStatus());
        press("Run", "Setting status RUN");
        assertTrue(toolbar("Pause").isEnabled());
        press("Pause", "Setting status PAUSE");
        // Pressing Pause a second time moves the waveform from PAUSE to STEP.
        press("Pause", "Setting status STEP");
        assertEquals(WaveformControl.Status.STEP, view.main.getPlatform().getWaveform("ring").getStatus());
        press("Stop", "Setting status STOP");
        // Stop unloads ring and enables Load again.
        assertFalse(view.main.getPlatform().isWaveformLoaded("ring"));
        assertTrue(toolbar("Load").isEnabled());

        // With ring's app file deleted, loading fails and the output shows the error.
        new File(standIn.repo, "swman_apps/ring.app").delete();
        press("Load", "Error loading waveform ring");
        assertTrue(view.DefaultOutput().getText().contains("Error loading waveform ring: Error sending command"));

        // a load keeps to the waveform selected when it started, and the buttons to the one selected now
        final WaveformEntry heavy = entry("heavy");
        // Selecting heavy, clicking Load and reselecting ring all happen in one event-thread task,
        // before the load's output appears.
        onEdt(new Runnable() { public void run() {
            view.main_tree.setSelectionPath(new javax.swing.tree.TreePath(heavy.getPath()));
            toolbar("Load").doClick();
            view.main_tree.setSelectionPath(new javax.swing.tree.TreePath(ring.getPath()));
        } });
        waitFor("the load of heavy", new Callable<Boolean>() {
            public Boolean call() { return view.DefaultOutput().getText().contains("Waveform heavy loaded"); }
        });
        assertTrue(view.main.getPlatform().isWaveformLoaded("heavy"));
        // heavy is loaded, but the toolbar follows ring, which is not loaded, so Load is enabled
        // and Init is not.
        assertTrue(toolbar("Load").isEnabled());
        assertFalse(toolbar("Init").isEnabled());
    }

    @Test
    public void rtInfoShowsTheObjectsAtOnceAndClears() throws Exception {
        connect();
        loadAndRun("heavy");
        // A short pause so the run-time figures exist before the view opens.
        Thread.sleep(50);
        onEdt(new Runnable() { public void run() { entry("heavy").ViewInfo(); } });
        final WaveformInfoView info = (WaveformInfoView) view.body_tabs.getSelectedComponent();
        final JTable table = (JTable) all(info).stream().filter(c -> c instanceof JTable).findFirst().get();
        assertEquals(1, table.getRowCount());
        // Column 1 holds the object name and column 10 shows 300.00 for hog.
        assertEquals("hog", table.getValueAt(0, 1));
        assertEquals("300.00", table.getValueAt(0, 10));
        // After a second, Refresh updates the fault total, which must reach at least 1000.
        Thread.sleep(1000);
        onEdt(new Runnable() { public void run() { button(info, "Refresh").doClick(); } });
        // substring(14) drops the 14 characters of "Total Faults: ", leaving the count.
        int before = Integer.parseInt(label(info, "Total Faults: ").substring(14));
        assertTrue(before >= 1000);
        onEdt(new Runnable() { public void run() { button(info, "Clear Faults Counter").doClick(); } });
        // Clearing the counter must leave at least 800 fewer faults than were read before.
        assertTrue(Integer.parseInt(label(info, "Total Faults: ").substring(14)) < before - 800);
        onEdt(new Runnable() { public void run() { button(info, "Clear").doClick(); } });
        assertEquals(0, table.getRowCount());
    }

    static String label(java.awt.Container c, String prefix) {
        // Returns the trimmed text of the first label containing the prefix, or null when none
        // does.
        for (Component x : all(c))
            if (x instanceof JLabel && ((JLabel) x).getText() != null && ((JLabel) x).getText().contains(prefix))
                return ((JLabel) x).getText().trim();
        return null;
    }

    @Test
    public void rtDiagramCountsFaultsSinceTheReset() throws Exception {
        connect();
        loadAndRun("heavy");
        Thread.sleep(300);
        onEdt(new Runnable() { public void run() { entry("heavy").ViewDiagram(); } });
        final WaveformDiagram d = (WaveformDiagram) view.body_tabs.getSelectedComponent();
        // asked again, the open diagram is shown
        onEdt(new Runnable() { public void run() { entry("heavy").ViewDiagram(); } });
        // Asking for the diagram again must select the open one rather than add a new tab.
        assertSame(d, view.body_tabs.getSelectedComponent());
        // Reset, then 300 ms of running, then Refresh, so the rate covers only the slots since the
        // reset.
        onEdt(new Runnable() { public void run() { button(d, "Reset").doClick(); } });
        Thread.sleep(300);
        onEdt(new Runnable() { public void run() { button(d, "Refresh").doClick(); } });
        // every slot since the reset was a fault
        assertTrue(label(d, "faults/Tslot"), label(d, "faults/Tslot").endsWith("1E0 faults/Tslot"));
        d.Close();
        // Close must end the diagram's thread pt, given up to two seconds to stop.
        d.pt.join(2000);
        assertFalse(d.pt.isAlive());
    }

    @Test
    public void liveViewColoursMovesAndKeepsPositions() throws Exception {
        connect();
        loadAndRun("heavy");
        onEdt(new Runnable() { public void run() { entry("heavy").View(); } });
        final WaveformView v = entry("heavy").app_viewer;
        final JFrame frame = new JFrame();
        // The view is shown in a 1450 by 1300 frame so the canvas gets a real size before it is
        // painted.
        onEdt(new Runnable() { public void run() { frame.add(v); frame.setSize(1450, 1300); frame.setVisible(true); } });
        final JComponent canvas = (JComponent) ((BorderLayout) v.getLayout()).getLayoutComponent(BorderLayout.CENTER);
        // paintImmediately draws the canvas at once, so shot reads painted pixels.
        onEdt(new Runnable() { public void run() { canvas.paintImmediately(canvas.getBounds()); } });
        final GraphicsObject box = v.getObjects()[0];
        // Factors that scale the view's 1400 by 1200 model space to canvas pixels: a model point
        // (x, y) lies at pixel (x * sx, y * sy).
        final double sx = canvas.getWidth() / 1400.0, sy = canvas.getHeight() / 1200.0;
        // the overloaded object is red, and white, the colour of the first core, when the mapping shows
        assertEquals(java.awt.Color.red.getRGB(), shot(canvas).getRGB((int) ((box.getX() + 5) * sx), (int) ((box.getY() + 5) * sy)));
        // Show Mapping repaints asynchronously, so the test waits for the pixel to turn white.
        onEdt(new Runnable() { public void run() { button(v, "Show Mapping").doClick(); } });
        waitFor("the mapping", new Callable<Boolean>() {
            public Boolean call() throws Exception { return shot(canvas).getRGB((int) ((box.getX() + 5) * sx), (int) ((box.getY() + 5) * sy)) == java.awt.Color.white.getRGB(); }
        });
        // The press point lies 20 right of and 10 below the box's corner, inside the box.
        final int x = (int) ((box.getX() + 20) * sx), y = (int) ((box.getY() + 10) * sy);
        onEdt(new Runnable() { public void run() {
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, x + 100, y + 60, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x + 100, y + 60, 1, false, MouseEvent.BUTTON1));
        } });
        // A 100-pixel drag moves the box's x by 100 / sx from 50, within 2; with a canvas 1400
        // pixels wide, sx is 1 and x ends near 150.
        assertEquals(50 + 100 / sx, box.getX(), 2);
        Properties saved = new Properties();
        entry("heavy").WriteConfig(saved);
        // The position is saved under waveformview.heavy, the box's string form and x.
        assertEquals(box.getX(), Double.parseDouble(saved.getProperty("waveformview.heavy." + box + ".x")), 0);
        frame.dispose();
    }

    @Test
    public void testLoadAndInitCyclesAndLogs() throws Exception {
        connect();
        final WaveformEntry ring = entry("ring");
        // Item 7 of ring's popup is the test action, which needs the connection.
        final TreeMenuItem test = (TreeMenuItem) ring.getPopup().getComponent(7);
        assertTrue(test.actionEnabled());
        // The action runs on its own thread; the test interrupts it after the first Testing 1 line
        // and expects the closing summary.
        Thread t = new Thread() { public void run() { test.action(); } };
        t.start();
        waitFor("a cycle", new Callable<Boolean>() {
            public Boolean call() { return view.DefaultOutput().getText().contains("Testing 1"); }
        });
        t.interrupt();
        t.join(5000);
        assertTrue(view.DefaultOutput().getText().contains("times correctly"));
    }

    @Test
    public void parametersAreSavedAfterThePromptAndTheLogFollowsItsFile() throws Exception {
        listWaveforms();
        NodeObject src = entry("ring").getChildAt(0);
        // The first object, src, has Parameters and Log child nodes.
        final NodeObject params = src.findNodeName("Parameters"), log = src.findNodeName("Log");
        onEdt(new Runnable() { public void run() { params.DoubleClick(null); } });
        final JTextPane text = (JTextPane) view.body_tabs.getSelectedComponent();
        // The editor shows the contents of src's parameters file.
        assertEquals("gain=3\ncoefs=0.5,1.5\n", text.getText());
        onEdt(new Runnable() { public void run() { text.setText("gain=4\n"); } });
        // opened again while its tab is open, the editor keeps what was typed
        onEdt(new Runnable() { public void run() { params.DoubleClick(null); } });
        assertEquals("gain=4\n", text.getText());
        final boolean[] closed = {false};
        // Close asks whether to save, answered Yes; it returns true and writes the typed text to
        // statsman/ring/src.params.
        answerDialog(null, "Yes", () -> closed[0] = params.Close());
        assertTrue(closed[0]);
        assertEquals("gain=4\n", new String(java.nio.file.Files.readAllBytes(new File(standIn.repo, "statsman/ring/src.params").toPath())));

        onEdt(new Runnable() { public void run() { log.DoubleClick(null); } });
        assertTrue(log.Close());
        // the closed view's reader lets go of the file
        waitFor("the log file to be closed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // /proc/self/fd lists this process's open descriptors as links, and the wait ends
                // once none of them resolves to the log file.
                try (java.util.stream.Stream<java.nio.file.Path> fds = java.nio.file.Files.list(java.nio.file.Paths.get("/proc/self/fd"))) {
                    // A descriptor that cannot be resolved, for example one that has already
                    // closed, counts as no match.
                    return fds.noneMatch(fd -> { try { return java.nio.file.Files.readSymbolicLink(fd).equals(new File(standIn.repo, "logs/ring/src.log").toPath()); } catch (Exception e) { return false; } });
                }
            }
        });
        // Snapshot of the live threads, taken before the log is reopened and handed to
        // waitForReaders with the file name.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        onEdt(new Runnable() { public void run() { log.DoubleClick(null); } });
        waitForReaders("src.log", before);
        final JTextArea area = ((fenvenia.Node.Log.LogView) view.body_tabs.getSelectedComponent()).getTextArea();
        // The FileWriter opens in append mode, so the line is added to the end of the file the
        // open view is following.
        try (java.io.FileWriter w = new java.io.FileWriter(new File(standIn.repo, "logs/ring/src.log"), true)) {
            w.write("a new line\n");
        }
        waitFor("the appended line", new Callable<Boolean>() {
            public Boolean call() { return area.getText().contains("a new line"); }
        });
    }
}
