/*
 * Drives platform entries (PlatformEntry) in the platform repository, the first child of the tree
 * root, against a StandIn with a "ring" waveform. addPlatform builds an entry with an address and
 * the StandIn's log path and adds it on the event thread. connect fires the entry's Action and
 * waits only until the main control stops connecting, so each test then checks whether the
 * connection actually came up. Tests cover creating, editing and keeping entries, connecting and
 * disconnecting under clashing names, failed connections, refresh, restart commands, and the
 * processor and platform views. log, outputTabs and status read the output text, the output tab
 * pane and the status bar label.
 */
package fenvenia.Node.Platform;

import static fenvenia.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import braneLix.StandIn;
import fenvenia.FenveniaView;
import fenvenia.Node.Processor.ProcessorGraphic;
import fenvenia.Node.Processor.ProcessorNode;
import fenvenia.Node.Processor.ProcessorView;
import fenvenia.Node.Repositories.DefaultRepository;
import no.geosoft.cc.graphics.GSegment;

/** The platform jobs, through the main window, against the stand-in. */
public class PlatformJobsTest {
    StandIn standIn;
    FenveniaView view;
    DefaultRepository platforms;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        standIn.ring("ring");
        view = newView();
        platforms = (DefaultRepository) view.main_tree.getRoot().getChildAt(0);
    }

    @After
    public void tearDown() throws Exception {
        // A disconnect happens only when the test left a connection up.
        if (view.main.isConnected())
            view.main.disconnectPlatform();
        standIn.close();
    }

    PlatformEntry addPlatform(String name, String addr) throws Exception {
        final PlatformEntry p = new PlatformEntry(view.main, name);
        p.addr = addr;
        p.workPath = standIn.log.getPath();
        // The add runs on the event thread because it changes the Swing tree.
        onEdt(new Runnable() { public void run() { platforms.add(p); } });
        return p;
    }

    void connect(final PlatformEntry p) throws Exception {
        onEdt(new Runnable() { public void run() { p.Action(); } });
        waitFor("connection", new Callable<Boolean>() {
            // isConnecting turns false on success and on failure alike, so callers must check
            // isConnected themselves.
            public Boolean call() { return !view.main.isConnecting(); }
        });
    }

    String log() {
        return view.DefaultOutput().getText();
    }

    JTabbedPane outputTabs() {
        // The output pane is recognised by its first tab being titled "Output", which tells it
        // apart from other tabbed panes in the window.
        for (Component c : all(view.getComponent()))
            if (c instanceof JTabbedPane && ((JTabbedPane) c).getTabCount() > 0 && ((JTabbedPane) c).getTitleAt(0).equals("Output"))
                return (JTabbedPane) c;
        return null;
    }

    String status() {
        // The status text is read from the second component of the status bar.
        return ((JLabel) ((java.awt.Container) view.getStatusBar()).getComponent(1)).getText();
    }

    @Test
    public void createEditRenameRemoveAndKeepPlatforms() throws Exception {
        // An empty name answered with OK creates no entry.
        answerDialog("", "OK", () -> platforms.New());
        assertEquals(0, platforms.getChildCount());
        answerDialog("plat1", "OK", () -> platforms.New());
        final PlatformEntry p = (PlatformEntry) platforms.getChildAt(0);
        assertEquals("plat1", p.toString());

        onEdt(new Runnable() { public void run() { p.DoubleClick(null); } });
        PlatformEdit form = p.plt_edit;
        assertTrue(view.body_tabs.hasComponent(form));
        ((JTextField) find(form, "address_field")).setText("localhost");
        ((JTextField) find(form, "port_field")).setText(String.valueOf(standIn.port));
        ((JTextField) find(form, "workpath")).setText(standIn.log.getPath());
        ((JTextField) find(form, "restartCmd")).setText("/bin/true");
        ((javax.swing.JCheckBox) find(form, "autoconnect")).setSelected(true);
        // The fields filled above must reach the entry when save is clicked: host and port become
        // the StandIn's address in p.addr, and the checkbox becomes auto-connect.
        Component save = find(form, "save");
        save.dispatchEvent(new MouseEvent(save, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        assertEquals(standIn.addr(), p.addr);
        assertTrue(p.isAutoConnect());

        // The path is built and its parent expanded before the rename, so getPathBounds can
        // measure the row afterwards.
        javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(p.getPath());
        view.main_tree.expandPath(path.getParentPath());
        answerDialog("a longer name", "OK", () -> p.Rename());
        assertEquals("a longer name", p.toString());
        assertTrue(p.isSaved());
        // The row must be wider than the new name, which shows that the tree re-measured the node
        // after the rename.
        assertTrue(view.main_tree.getPathBounds(path).width > view.main_tree.getFontMetrics(view.main_tree.getFont()).stringWidth("a longer name"));

        Properties saved = new Properties();
        view.main_tree.WriteConfig(saved);
        FenveniaView again = newView();
        // A fresh window reads back the name, address and restart command and, with auto-connect
        // set, starts connecting on its own.
        again.main_tree.ReadConfig(saved);
        final PlatformEntry restored = (PlatformEntry) again.main_tree.getRoot().getChildAt(0).getChildAt(0);
        assertEquals("a longer name", restored.toString());
        assertEquals(standIn.addr(), restored.addr);
        assertEquals("/bin/true", restored.restartCommand);
        final fenvenia.Control.MainControl main2 = again.main;
        waitFor("auto-connect", new Callable<Boolean>() {
            public Boolean call() { return main2.isConnected() && !main2.isConnecting(); }
        });
        // tearDown disconnects only view, so the second window's connection is ended here.
        main2.disconnectPlatform();

        p.Remove();
        assertEquals(0, platforms.getChildCount());
    }

    @Test
    public void connectThenDisconnect() throws Exception {
        final PlatformEntry p = addPlatform("plat1", standIn.addr());
        final PlatformEntry other = addPlatform("plat2", standIn.addr());
        connect(p);
        assertTrue(log().contains("Connected ok"));
        assertEquals("Connected.", status());
        assertEquals("Disconnect", p.ActionString());
        assertEquals(2, outputTabs().getTabCount());
        // After connecting, the entry lists two children, the first being dsp0.
        assertEquals(2, p.getChildCount());
        assertEquals("dsp0", p.getChildAt(0).toString());
        assertEquals("Connect", other.ActionString());
        assertEquals(0, other.getChildCount());
        answerDialog("plat1 renamed", "OK", () -> p.Rename());
        // a connect under the connection's first name is refused and does not count as connected
        final PlatformEntry sameName = addPlatform("plat1", standIn.addr());
        onEdt(new Runnable() { public void run() { sameName.Action(); } });
        // The refused connect leaves p connected and its action still "Disconnect".
        assertTrue(p.isConnected());
        assertEquals("Disconnect", p.ActionString());
        assertEquals("Connect", sameName.ActionString());
        onEdt(new Runnable() { public void run() { view.main_tree.expandPath(new javax.swing.tree.TreePath(p.getPath())); } });
        // The rows are counted with p expanded, so that the loss of its children can be measured
        // after the disconnect.
        final int rows = view.main_tree.getRowCount();
        // The second output tab holds the platform's output log as a text area inside a scroll
        // pane.
        final JTextArea out = (JTextArea) ((javax.swing.JScrollPane) outputTabs().getComponentAt(1)).getViewport().getView();
        view.main.getPlatform().loadWaveform("ring");
        waitFor("the platform's output log", new Callable<Boolean>() {
            public Boolean call() { return out.getText().contains("phload ring"); }
        });

        onEdt(new Runnable() { public void run() { p.Action(); } });
        assertFalse(view.main.isConnected());
        assertEquals("Disconnected", status());
        assertEquals(1, outputTabs().getTabCount());
        // Disconnecting removes p's two child rows from the expanded tree.
        assertEquals(rows - 2, view.main_tree.getRowCount());
        assertEquals("Connect", p.ActionString());
        // another entry's connection under the same first name is not the renamed one's
        connect(sameName);
        assertEquals("Disconnect", sameName.ActionString());
        assertEquals("Connect", p.ActionString());
        // removing the connected entry ends its connection
        onEdt(new Runnable() { public void run() { sameName.Remove(); } });
        assertFalse(view.main.isConnected());
        // Once the other entry is gone, p can connect again.
        connect(p);
        assertEquals("Disconnect", p.ActionString());
    }

    @Test
    public void aMissingOutputLogStillDisconnects() throws Exception {
        final PlatformEntry p = addPlatform("plat1", standIn.addr());
        // A work path with no log file behind it must not stop the disconnect below.
        p.workPath = new File(standIn.repo, "no such log").getPath();
        connect(p);
        onEdt(new Runnable() { public void run() { p.Action(); } });
        assertFalse(view.main.isConnected());
    }

    @Test
    public void connectingWhereNothingListensLogsTheError() throws Exception {
        // Binding port 0 picks a free port; closing it at once leaves a port where nothing
        // listens.
        java.net.ServerSocket s = new java.net.ServerSocket(0);
        int closed = s.getLocalPort();
        s.close();
        PlatformEntry p = addPlatform("plat1", "localhost:" + closed);
        connect(p);
        assertFalse(view.main.isConnected());
        assertTrue(log().contains("Error connecting: Can't connect to platform"));
        assertEquals("Disconnected", status());
        // a later connection under the same name is not the failed one's
        connect(addPlatform("plat1", standIn.addr()));
        // The failed entry stays at "Connect" although a new entry of the same name is connected.
        assertEquals("Connect", p.ActionString());
    }

    @Test
    public void refreshReReadsTheProcessors() throws Exception {
        PlatformEntry p = addPlatform("plat1", standIn.addr());
        connect(p);
        view.main.getPlatform().loadWaveform("ring");
        // Without this Refresh, the processor node would keep the figures read before the waveform
        // was loaded.
        p.Refresh();
        final ProcessorNode dsp0 = (ProcessorNode) p.getChildAt(0);
        onEdt(new Runnable() { public void run() { dsp0.DoubleClick(null); } });
        ProcessorView pv = (ProcessorView) view.body_tabs.getSelectedComponent();
        // value4 reads 1 after loading, whereas processorViewShowsNewFiguresOnRefresh sees 0
        // before loading.
        assertEquals("1", ((JLabel) find(pv, "value4")).getText());
        // a second double click shows the same view in the same tab
        int tabs = view.body_tabs.getTabCount();
        onEdt(new Runnable() { public void run() { dsp0.DoubleClick(null); } });
        assertSame(pv, view.body_tabs.getSelectedComponent());
        assertEquals(tabs, view.body_tabs.getTabCount());
    }

    @Test
    public void restartRunsTheCommandAndReconnects() throws Exception {
        // The script only touches marker, so the file existing proves that the restart command
        // ran.
        File marker = new File(standIn.repo, "restarted");
        File script = standIn.write("restart.sh", "#!/bin/sh\ntouch " + marker.getPath() + "\n");
        script.setExecutable(true);
        PlatformEntry p = addPlatform("plat1", standIn.addr());
        p.restartCommand = script.getPath();
        connect(p);
        p.Restart();
        waitFor("the restart command", new Callable<Boolean>() {
            public Boolean call() { return !view.main.isConnected(); }
        });
        Thread.sleep(5500);
        waitFor("the reconnection", new Callable<Boolean>() {
            public Boolean call() { return view.main.isConnected() && !view.main.isConnecting(); }
        });
        assertTrue(marker.exists());
    }

    @Test
    public void processorViewShowsNewFiguresOnRefresh() throws Exception {
        PlatformEntry p = addPlatform("plat1", standIn.addr());
        connect(p);
        final ProcessorNode dsp0 = (ProcessorNode) p.getChildAt(0);
        onEdt(new Runnable() { public void run() { dsp0.DoubleClick(null); } });
        final ProcessorView pv = (ProcessorView) view.body_tabs.getSelectedComponent();
        assertEquals("dsp0", ((JLabel) find(pv, "value0")).getText());
        assertEquals("0", ((JLabel) find(pv, "value4")).getText());
        view.main.getPlatform().loadWaveform("ring");
        onEdt(new Runnable() { public void run() { button(pv, "Refresh").doClick(); } });
        assertEquals("1", ((JLabel) find(pv, "value4")).getText());
        // value7 reads 600 once ring is loaded and the view is refreshed.
        assertEquals("600", ((JLabel) find(pv, "value7")).getText());
    }

    @Test
    public void platformViewDrawsProcessorsAndLinksAndKeepsPositions() throws Exception {
        final PlatformEntry p = addPlatform("plat1", standIn.addr());
        connect(p);
        view.main.getPlatform().loadWaveform("ring");
        // an object that needs three times dsp0's capacity
        standIn.write("swman_apps/heavy.app", "obj_name=hog\nexe_name=hog\nproc=3000\n");
        view.main.getPlatform().loadWaveform("heavy");
        onEdt(new Runnable() { public void run() { p.View(); } });
        final PlatformView pv = p.plt_view;
        final JFrame frame = new JFrame();
        onEdt(new Runnable() { public void run() { frame.add(pv); frame.setSize(1400 + 50, 1300); frame.setVisible(true); } });
        // Two processor graphics are drawn, dsp0 and arm1.
        assertEquals(2, pv.getObjects().length);

        onEdt(new Runnable() { public void run() { button(pv, "Refresh").doClick(); } });
        final ProcessorView shown = (ProcessorView) all(pv).stream().filter(c -> c instanceof ProcessorView).findFirst().get();
        waitFor("the refreshed figures", new Callable<Boolean>() {
            public Boolean call() { return ((JLabel) find(shown, "value4")).getText().equals("2"); }
        });
        final JComponent canvas = (JComponent) ((BorderLayout) pv.getLayout()).getLayoutComponent(BorderLayout.CENTER);
        // The canvas pixels are captured under the default view and again under USAGE; the two
        // captures must differ.
        int[] capacity = shot(canvas).getRGB(0, 0, canvas.getWidth(), canvas.getHeight(), null, 0, canvas.getWidth());
        final JComboBox combo = (JComboBox) all(pv).stream().filter(c -> c instanceof JComboBox).findFirst().get();
        onEdt(new Runnable() { public void run() { combo.setSelectedItem(ProcessorGraphic.ViewInfo.USAGE); } });
        int[] usage = shot(canvas).getRGB(0, 0, canvas.getWidth(), canvas.getHeight(), null, 0, canvas.getWidth());
        assertFalse(java.util.Arrays.equals(capacity, usage));

        final ProcessorGraphic dsp0 = (ProcessorGraphic) pv.getObjects()[0], arm1 = (ProcessorGraphic) pv.getObjects()[1];
        // These factors map the scene's 1400 by 1200 world to canvas pixels; a world x is
        // multiplied by sx to find its pixel.
        final double sx = canvas.getWidth() / 1400.0, sy = canvas.getHeight() / 1200.0;
        // the link leaves dsp0's right edge and runs 150 to the right
        GSegment link = pv.getScene().findSegment((int) ((dsp0.getX() + 300 + 75) * sx), (int) (dsp0.getPortY(0) * sy));
        assertNotNull(link);
        assertSame(dsp0, link.getOwner());
        // dsp0's one output port sits halfway down its right edge
        assertEquals(dsp0.getY() + 150, dsp0.getPortY(0), 1e-9);

        final double x0 = arm1.getX(), y0 = arm1.getY();
        // The press lands 150 into arm1 in both directions, in world units, scaled to pixels.
        final int x = (int) ((x0 + 150) * sx), y = (int) ((y0 + 150) * sy);
        onEdt(new Runnable() { public void run() {
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, x + 50, y + 40, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x + 50, y + 40, 1, false, MouseEvent.BUTTON1));
        } });
        // A drag of 50 by 40 pixels moves arm1 by 50/sx and 40/sy world units, within 2.
        assertEquals(x0 + 50 / sx, arm1.getX(), 2);
        assertEquals(y0 + 40 / sy, arm1.getY(), 2);
        // After the press the shown processor view switches to arm1, with value3 at 2 and value8
        // at 4000.
        assertEquals("arm1", ((JLabel) find(shown, "value0")).getText());
        assertEquals("2", ((JLabel) find(shown, "value3")).getText());
        assertEquals("4000", ((JLabel) find(shown, "value8")).getText());

        Properties saved = new Properties();
        p.WriteConfig(saved);
        // The x saved under "platform.plat11.x" equals arm1's x after the move, with no tolerance.
        assertEquals(arm1.getX(), Double.parseDouble(saved.getProperty("platform.plat11.x")), 0);
        frame.dispose();
    }
}
