/*
 * Drives the stat views of a running waveform through the main window's tree and popup menus, then
 * checks the chart, the statistics box, the value fields and the platform log. setUp connects to a
 * StandIn that serves a waveform named ring, loads it and moves it from INIT to RUN, then
 * refreshes the Variable stats node of its first object until two stat nodes appear, so every test
 * starts from there. Helpers open a stat's view by popup index, find popup check items by their
 * text, and press Get until enough points are plotted. GUI actions go through onEdt, and tearDown
 * closes the tabs, the frame and the connection before closing the StandIn.
 */
package fenvenia.Node.Stats;

import static fenvenia.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import braneLix.StandIn;
import braneLix.StatControl;
import braneLix.WaveformControl;
import fenvenia.FenveniaView;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Repositories.StatsRepository;
import fenvenia.Node.Repositories.WaveformRepository;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.graph.DataSet;

/** The stat jobs, through the main window, against the stand-in with the waveform running. */
public class StatJobsTest {
    StandIn standIn;
    FenveniaView view;
    StatsRepository srcStats;
    /**
     * Frame that open fills with the main window's component at 1200 by 900, so the chart has a
     * real size for the mouse events the tests dispatch to it; tearDown disposes of it on the
     * event thread.
     */
    final JFrame frame = new JFrame();

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        // Prepares a waveform named ring, the one waveform the repository is expected to list
        // below.
        standIn.ring("ring");
        view = newView();
        // The root's second child is taken as the waveform repository; the cast fails if the tree
        // puts another node there.
        final WaveformRepository repo = (WaveformRepository) view.main_tree.getRoot().getChildAt(1);
        Properties p = new Properties();
        // The repository must point at the StandIn's folder before connecting, or the wait below
        // never sees its one waveform.
        p.setProperty("repository.waveforms.path", standIn.repo.getPath());
        repo.ReadConfig(p);
        view.main.connectRemotePlatform("plat1", standIn.addr(), standIn.log.getPath());
        // Connecting is asynchronous, so the test waits until the connection is up, no longer in
        // progress, and the repository lists exactly one waveform.
        waitFor("the connection and the waveforms", new Callable<Boolean>() {
            public Boolean call() { return view.main.isConnected() && !view.main.isConnecting() && repo.getChildCount() == 1; }
        });
        WaveformControl w = view.main.getPlatform().loadWaveform("ring");
        // INIT is set before RUN, so the stats are read from a running waveform.
        w.setStatus(WaveformControl.Status.INIT);
        w.setStatus(WaveformControl.Status.RUN);
        // The stats node is found by name under the first object of the first waveform.
        srcStats = (StatsRepository) repo.getChildAt(0).getChildAt(0).findNodeName("Variable stats");
        // Item 0 of the stats node's popup is used as its refresh; after it runs, the object's
        // stats appear as two child nodes, gain then coefs.
        final TreeMenuItem refresh = (TreeMenuItem) srcStats.getPopup().getComponent(0);
        onEdt(new Runnable() { public void run() { refresh.action(); } });
        waitFor("the stats", new Callable<Boolean>() {
            public Boolean call() { return srcStats.getChildCount() == 2; }
        });
    }

    @After
    public void tearDown() throws Exception {
        view.body_tabs.closeAll();
        onEdt(new Runnable() { public void run() { frame.dispose(); } });
        view.main.disconnectPlatform();
        standIn.close();
    }

    /**
     * Looks up a stat node under the stats repository by its displayed name.
     */
    StatNode stat(String name) {
        return (StatNode) srcStats.findNodeName(name);
    }

    /** Opens the stat's view from its menu and returns the chart inside it. */
    ViewStatisticsGraphic open(String name, int menuItem) throws Exception {
        // menuItem is the popup position: the tests use 0 for a view that starts reporting, 1 for
        // a manual-capture view and 2 for the modify panel.
        final TreeMenuItem item = (TreeMenuItem) stat(name).getPopup().getComponent(menuItem);
        onEdt(new Runnable() { public void run() { item.action(); } });
        // The menu action opens a StatView tab asynchronously, and waiting until it is the
        // selected tab keeps the cast below from failing.
        waitFor("the stat view", new Callable<Boolean>() {
            public Boolean call() { return view.body_tabs.getSelectedComponent() instanceof StatView; }
        });
        final StatView sv = (StatView) view.body_tabs.getSelectedComponent();
        onEdt(new Runnable() { public void run() { frame.setContentPane(view.getComponent()); frame.setSize(1200, 900); frame.setVisible(true); } });
        // all walks the view's component tree, and the first ViewStatisticsGraphic in it is the
        // chart under test.
        return (ViewStatisticsGraphic) all(sv).stream().filter(c -> c instanceof ViewStatisticsGraphic).findFirst().get();
    }

    static void click(final AbstractButton b) throws Exception {
        onEdt(new Runnable() { public void run() { b.doClick(); } });
    }

    /** The popup's check item with that text, in the popup or one of its menus. */
    static JCheckBoxMenuItem item(ViewStatisticsGraphic g, String text) {
        // Each JMenu found also contributes its menu components, which sit in the menu's own
        // popup, so check items inside submenus can be matched by text.
        java.util.List<Component> items = new java.util.ArrayList<Component>(all(g.popup));
        for (Component c : all(g.popup))
            if (c instanceof javax.swing.JMenu)
                items.addAll(java.util.Arrays.asList(((javax.swing.JMenu) c).getMenuComponents()));
        for (Component c : items)
            if (c instanceof JCheckBoxMenuItem && ((JCheckBoxMenuItem) c).getText().equals(text))
                return (JCheckBoxMenuItem) c;
        // Returns null when no check item has exactly that text.
        return null;
    }

    String platformLog() throws Exception {
        // Reads the log file given to the connection; the tests search it for the statset and
        // statreport commands sent to the platform.
        return new String(Files.readAllBytes(standIn.log.toPath()));
    }

    void get(final ViewStatisticsGraphic g, final int points) throws Exception {
        // Points arrive asynchronously, so after one press of Get the test waits until the chart
        // holds at least the requested number of elements.
        click(button(g.capturePanel, "Get"));
        waitFor(points + " points", new Callable<Boolean>() {
            public Boolean call() { return g.graphic.elementsCount() >= points; }
        });
    }

    @Test
    public void listingAnObjectsStatsAddsOneNodePerStat() throws Exception {
        // The stat nodes keep the order in which they are listed: gain first, coefs second.
        assertEquals("gain", srcStats.getChildAt(0).toString());
        assertEquals("coefs", srcStats.getChildAt(1).toString());
    }

    @Test
    public void viewingAStatFetchesAndPlotsItsValues() throws Exception {
        ViewStatisticsGraphic g = open("coefs", 1);
        assertEquals("View stat: coefs", view.body_tabs.getTitleAt(view.body_tabs.getSelectedIndex()));
        assertEquals(ViewStatisticsGraphic.CaptureMode.MANUAL, g.Mode);
        // Switches to the statistics chart view before capturing.
        click(item(g, "StatisticsChartGraph"));
        final JSlider window = (JSlider) find(g.capturePanel, "windowSlider");
        // The window slider is set to 4 before Get.
        onEdt(new Runnable() { public void run() { window.setValue(4); } });
        get(g, 8);
        // get only waits for at least 8 points, so this check shows that no more arrived.
        assertEquals(8, g.graphic.elementsCount());
        assertEquals("1.5", ((JTextField) all(g.valuePanel).stream().filter(c -> c instanceof JTextField).findFirst().get()).getText());
        // With coefs holding 0.5 and 1.5, the points average 1.0 with deviation 0.5, since each
        // lies 0.5 from the mean; the maximum is 1.5 and the minimum 0.5.
        assertEquals("1.0", label(g.statistics, 0));
        assertEquals("0.5", label(g.statistics, 1));
        assertEquals("1.5", label(g.statistics, 2));
        assertEquals("0.5", label(g.statistics, 3));
    }

    /** The i-th figure of the statistics box: average, deviation, maximum, minimum. */
    static String label(StatisticsPanel p, int i) {
        // Keeps, in component order, only the labels whose whole text is a number (optional minus,
        // digits and dots), so caption labels are skipped and index i picks the i-th figure.
        java.util.List<String> numbers = new java.util.ArrayList<String>();
        for (Component c : all(p))
            if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().matches("-?[0-9.]+"))
                numbers.add(((JLabel) c).getText());
        // Throws IndexOutOfBoundsException when fewer than i + 1 numeric labels exist.
        return numbers.get(i);
    }

    @Test
    public void aCaptureModeChangeKeepsTheChartsTimeScale() throws Exception {
        final ViewStatisticsGraphic g = open("gain", 1);
        get(g, 100);
        // Switching to File Report starts reading report lines, which join the 100 polled points,
        // so the test waits for at least three more.
        click(item(g, "File Report"));
        waitFor("report lines after the polled window", new Callable<Boolean>() {
            public Boolean call() { return g.graphic.elementsCount() >= 103; }
        });
        // Going back to manual must leave the bottom axis titled in units of 1000 time slots.
        click(item(g, "Manual"));
        assertEquals("1000 x Time-Slot", g.graphic.getXAxisBottom().getTitleText());
        // the report's points come after the polled ones, on the same scale
        DataSet d = ((VariableDataSet) g.graphic.getDataArray().get(0)).getDataSet();
        for (int i = 1; i < d.dataPoints(); i++)
            assertTrue(i + ": " + d.getPoint(i)[0], d.getPoint(i)[0] >= d.getPoint(i - 1)[0]);
    }

    @Test
    public void modifyingAStatSetsItOnThePlatform() throws Exception {
        ViewStatisticsGraphic g = open("gain", 2);
        assertTrue(g.statModifyPanel.isVisible());
        JTextField field = (JTextField) find(g.statModifyPanel, "valueTextField");
        // The field starts at gain's current value, 3.
        assertEquals("3", field.getText());
        field.setText("9");
        click((AbstractButton) find(g.statModifyPanel, "setButton"));
        // The set button sends statset with the waveform, object, stat and new value.
        assertTrue(platformLog().contains("statset ring src gain 9"));
        StatControl gain = view.main.getPlatform().getWaveform("ring").getStatControl("src", "gain");
        // The platform's own StatControl holds the new value as text.
        assertEquals("9", gain.getValue()[0].getValue());
    }

    @Test
    public void reportingFollowsTheFileAndTakesNewTriggersUntilStopped() throws Exception {
        final ViewStatisticsGraphic g = open("gain", 0);
        // Popup index 0 opens the view in REPORT mode, and report lines reach the chart without
        // pressing Get.
        assertEquals(ViewStatisticsGraphic.CaptureMode.REPORT, g.Mode);
        waitFor("report lines on the chart", new Callable<Boolean>() {
            public Boolean call() { return g.graphic.elementsCount() >= 2; }
        });
        click(item(g, "View Info"));
        click(item(g, "Select Trigger"));
        // View Info and then Select Trigger make the info panel inside the capture panel visible.
        assertTrue(find(g.capturePanel, "infoPanel").isVisible());
        final JSlider period = (JSlider) find(g.capturePanel, "periodSlider");
        onEdt(new Runnable() { public void run() {
            period.setValue(20);
            // The period is taken on mouse release, not on setValue, so a release is dispatched
            // after the value changes; the log must then hold a statreport start for ring src gain
            // followed by 20 20.
            period.dispatchEvent(new MouseEvent(period, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        } });
        assertTrue(platformLog(), platformLog().contains("statreport start ring src gain 20 20"));
        // Choosing Manual ends reporting both in the log and in the platform's StatControl.
        click(item(g, "Manual"));
        assertTrue(platformLog().contains("statreport stop ring src gain"));
        assertFalse(view.main.getPlatform().getWaveform("ring").getStatControl("src", "gain").isReporting());
    }

    @Test
    public void stoppingAReportWithoutItsFileStillStopsThePlatform() throws Exception {
        StatControl gain = view.main.getPlatform().getWaveform("ring").getStatControl("src", "gain");
        // The report is configured on a file named nowhere that the test does not create, and
        // stopping must still send the stop command.
        gain.configReport(new File(standIn.repo, "nowhere").getPath());
        gain.startReport();
        gain.stopReport();
        assertTrue(platformLog().contains("statreport stop ring src gain"));
    }

    @Test
    public void pollingFollowsThePlatformAtTheSliderPeriod() throws Exception {
        final ViewStatisticsGraphic g = open("gain", 1);
        // Picks the slider whose parent panel has a titled border reading Polling Time.
        final JSlider slider = (JSlider) all(g).stream().filter(c -> c instanceof JSlider
                && ((javax.swing.JComponent) c.getParent()).getBorder() instanceof javax.swing.border.TitledBorder
                && ((javax.swing.border.TitledBorder) ((javax.swing.JComponent) c.getParent()).getBorder()).getTitle().equals("Polling Time")).findFirst().get();
        // the period chosen before polling starts is the one it starts with
        onEdt(new Runnable() { public void run() { slider.setValue(1); } });
        // Polling begins at the slider's value of 1, set before the item is clicked.
        click(item(g, "Periodic Polling"));
        // oldPeriod 100 waits out the sleep the thread is already in before counting.
        int fast = pointsPolled(g, slider, 1, 100);
        // the thread takes a new period after the sleep it is in
        int slow = pointsPolled(g, slider, 5, 100);
        // every 100 ms against every 500 ms
        assertTrue(fast + " against " + slow, fast > 2 * slow);
        // the number view takes the chart to manual capture, and polling stops
        click(item(g, "NumberFieldGraph"));
        // Waiting 600 ms covers a full 500 ms sleep, after which no point may arrive in the
        // following two seconds.
        assertEquals(0, pointsPolled(g, slider, 5, 600));
    }

    /** The points polling adds in two seconds at the slider's value, once the old period has ended. */
    static int pointsPolled(ViewStatisticsGraphic g, final JSlider slider, final int value, int oldPeriod) throws Exception {
        onEdt(new Runnable() { public void run() { slider.setValue(value); } });
        // Sleeping for oldPeriod first lets the thread finish the sleep it began under the old
        // value, so the count reflects only the new period.
        Thread.sleep(oldPeriod);
        int before = g.graphic.elementsCount();
        Thread.sleep(2000);
        return g.graphic.elementsCount() - before;
    }

    @Test
    public void eachViewShowsItsOwnComponent() throws Exception {
        final ViewStatisticsGraphic g = open("coefs", 1);
        get(g, 2);
        // Each pair names a popup item and the component it must show; only the named one of sgt,
        // histoPanel, graphic and statModifyPanel may be visible, and the value views only require
        // valuePanel to be visible.
        String[][] views = {{"NumberFieldGraph", "valuePanel"}, {"TextFieldGraph", "valuePanel"}, {"StatisticsChartGraph", "graphic"},
            {"SimpleXYChartGraph", "graphic"}, {"OnlyXYChartGraph", "graphic"}, {"ScopeGraph (1 var only)", "sgt"},
            {"Histogram", "histoPanel"}, {"Modify Stat", "statModifyPanel"}};
        for (String[] v : views) {
            click(item(g, v[0]));
            // The item's text is used as the assertion message, so a failure names the view.
            assertEquals(v[0], v[1].equals("sgt"), g.sgt.isVisible());
            assertEquals(v[0], v[1].equals("histoPanel"), g.histoPanel.isVisible());
            assertEquals(v[0], v[1].equals("graphic"), g.graphic.isVisible());
            assertEquals(v[0], v[1].equals("statModifyPanel"), g.statModifyPanel.isVisible());
            if (v[1].equals("valuePanel"))
                assertTrue(g.valuePanel.isVisible());
        }
        click(item(g, "ScopeGraph (1 var only)"));
        get(g, 2);
        // A second Get fills the scope; the wait ends when its data holds two values and the
        // second is 1.5.
        click(button(g.capturePanel, "Get"));
        waitFor("the scope block", new Callable<Boolean>() {
            public Boolean call() { return g.sgdata.getYArray().length == 2 && g.sgdata.getYArray()[1] == 1.5; }
        });

        // XYGraph stays disabled while the chart holds one variable and becomes enabled once
        // gain's view is added to the chart.
        assertFalse(item(g, "XYGraph").isEnabled());
        onEdt(new Runnable() { public void run() { try {
            // The Runnable cannot throw checked exceptions, so any exception is rethrown
            // unchecked.
            stat("gain").createStatView(false, null, null).addtoGraphic(g);
        } catch (Exception e) { throw new RuntimeException(e); } } });
        assertTrue(item(g, "XYGraph").isEnabled());
        click(item(g, "XYGraph"));
        assertTrue(g.xyPanel.isVisible());
        assertFalse(g.sgt.isVisible());
    }

    @Test
    public void xyPairsTheFirstVariablesValuesWithTheSecondsOnce() throws Exception {
        // The first array added gives x and the second gives y within one series, so item 2 is (3,
        // 6).
        XYPanel xy = new XYPanel("t");
        xy.addData(new double[] {1, 2, 3}, "a");
        xy.addData(new double[] {4, 5, 6}, "b");
        assertEquals(1, xy.dataset.getSeriesCount());
        assertEquals(3, xy.dataset.getSeries(0).getItemCount());
        assertEquals(3.0, xy.dataset.getSeries(0).getX(2).doubleValue(), 0);
        assertEquals(6.0, xy.dataset.getSeries(0).getY(2).doubleValue(), 0);
    }

    @Test
    public void chartZoomsBackToAutoRangeAndTakesOptions() throws Exception {
        final ViewStatisticsGraphic g = open("coefs", 1);
        get(g, 2);
        final GraphicPanel gp = g.graphic;
        onEdt(new Runnable() { public void run() {
            // A press, drag and release from (60, 40) to (200, 150) zooms the chart, which puts
            // the bottom axis on a manual range.
            gp.dispatchEvent(new MouseEvent(gp, MouseEvent.MOUSE_PRESSED, 0, 0, 60, 40, 1, false, MouseEvent.BUTTON1));
            gp.dispatchEvent(new MouseEvent(gp, MouseEvent.MOUSE_DRAGGED, 0, 0, 200, 150, 1, false, MouseEvent.BUTTON1));
            gp.dispatchEvent(new MouseEvent(gp, MouseEvent.MOUSE_RELEASED, 0, 0, 200, 150, 1, false, MouseEvent.BUTTON1));
        } });
        assertTrue(gp.getXAxisBottom().isManualRange());
        onEdt(new Runnable() { public void run() {
            java.awt.PopupMenu popup = popupOf(gp);
            // Firing item 1 of the chart's popup must return the axes to an automatic range, so
            // the right y axis spans coefs' 0.5 to 1.5 again.
            popup.getItem(1).dispatchEvent(new java.awt.event.ActionEvent(popup.getItem(1), java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
        } });
        assertFalse(gp.getXAxisBottom().isManualRange());
        assertEquals(1.5, gp.getYAxisRight().maximum, 0);
        assertEquals(0.5, gp.getYAxisRight().minimum, 0);

        // Unticking With grid in the options dialog and pressing OK must clear the graph's
        // drawgrid flag.
        final GraphicOptions options = new GraphicOptions(new JFrame(), g, gp);
        ((javax.swing.JCheckBox) all(options.getContentPane()).stream().filter(c -> c instanceof javax.swing.JCheckBox
                && ((javax.swing.JCheckBox) c).getText().equals("With grid")).findFirst().get()).setSelected(false);
        click(button(options.getContentPane(), "OK"));
        assertFalse(gp.getGraph().drawgrid);
    }

    static java.awt.PopupMenu popupOf(GraphicPanel gp) {
        try {
            java.lang.reflect.Field f = GraphicPanel.class.getDeclaredField("popup");
            // setAccessible lets get read the declared field whatever its access modifier.
            f.setAccessible(true);
            return (java.awt.PopupMenu) f.get(gp);
        } catch (Exception e) {
            // Reflection failures are rethrown unchecked so that callers inside Runnables need no
            // checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aDroppedStatBecomesASecondSeriesThatDeleteGraphRemoves() throws Exception {
        final ViewStatisticsGraphic g = open("gain", 1);
        final StatView other = stat("coefs").createStatView(false, null, null);
        // coefs' view, never opened as a tab, is dropped on the chart as if it had been dragged
        // there.
        onEdt(new Runnable() { public void run() { g.graphic.dropObject(other, null); } });
        assertEquals(2, g.graphic.getDataArray().size());
        DataSet second = ((VariableDataSet) g.graphic.getDataArray().get(1)).getDataSet();
        // The dropped series gets the legend object_stat and a line colour different from the
        // first series.
        assertEquals("src_coefs", second.legend_text.getText());
        assertNotEquals(((VariableDataSet) g.graphic.getDataArray().get(0)).getDataSet().linecolor, second.linecolor);
        // Item 4 of the chart's popup is the delete menu; it lists the dropped variable as object
        // - stat, and firing that entry removes both the series and the entry.
        java.awt.Menu delete = (java.awt.Menu) popupOf(g.graphic).getItem(4);
        assertTrue(delete.isEnabled());
        assertEquals(1, delete.getItemCount());
        final MenuItem coefs = delete.getItem(0);
        assertEquals("src - coefs", coefs.getLabel());
        onEdt(new Runnable() { public void run() {
            coefs.dispatchEvent(new java.awt.event.ActionEvent(coefs, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
        } });
        assertEquals(1, g.graphic.getDataArray().size());
        assertEquals(0, delete.getItemCount());
    }

    @Test
    public void saveGraphWritesTheSettingsAndEveryVariablesData() throws Exception {
        final ViewStatisticsGraphic g = open("coefs", 1);
        get(g, 2);
        final File out = new File(standIn.repo, "chart");
        // saveData shows a file chooser and the test thread waits for it in onEdt, so this thread
        // looks every 50 ms, up to 200 times (about ten seconds), for a showing dialog that
        // contains a JFileChooser, then selects chart and approves it on the event thread.
        new Thread() {
            public void run() {
                for (int i = 0; i < 200; i++) {
                    for (final Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing())
                            for (final Component c : all(((JDialog) w).getContentPane()))
                                if (c instanceof JFileChooser) {
                                    SwingUtilities.invokeLater(new Runnable() { public void run() {
                                        ((JFileChooser) c).setSelectedFile(out);
                                        ((JFileChooser) c).approveSelection();
                                    } });
                                    // Only one chooser is answered.
                                    return;
                                }
                    // An interrupt ends the search early.
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        }.start();
        onEdt(new Runnable() { public void run() { g.saveData(); } });
        // The saved file carries the .graph extension added to the chosen name chart.
        String saved = new String(Files.readAllBytes(new File(standIn.repo, "chart.graph").toPath()));
        assertTrue(saved, saved.contains("[data]"));
        // The data section holds a [Variable] header, then the variable's name src - coefs, then
        // its values, one of which is 1.5.
        assertTrue(saved, saved.contains("[Variable]\nsrc - coefs\n"));
        assertTrue(saved, saved.contains(" 1.5\n"));
    }
}
