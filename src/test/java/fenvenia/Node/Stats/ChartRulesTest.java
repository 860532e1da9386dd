/*
 * Checks the rules followed by ViewStatisticsGraphic and its GraphicPanel: how incoming values are
 * processed by type and scale, how the axes stretch to the data, how a click picks the nearest
 * point, and how the options dialog keeps each variable's legend. setUp connects a PlatformControl
 * directly to the StandIn and runs "ring" so that StatControls of "src" can be fetched. chart
 * builds a manual-capture number graph in an 800 by 700 frame on the event thread and records the
 * frame for tearDown. plotted feeds raw values through nextValue and reads back the y values the
 * chart stored.
 */
package fenvenia.Node.Stats;

import static fenvenia.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import braneLix.PlatformControl;
import braneLix.StandIn;
import braneLix.WaveformControl;
import braneLix.commandManager.commandManager;

import braneLix.StatControl;
import fenvenia.graph.Axis;
import fenvenia.graph.DataSet;

/** The rules the charts rest on, on a chart built as the program builds it. */
public class ChartRulesTest {
    StandIn standIn;
    PlatformControl platform;
    WaveformControl ring;
    /**
     * The list is static because chart is static; it collects the frames of every chart so that
     * tearDown disposes them in one pass on the event thread.
     */
    static java.util.List<JFrame> frames = new java.util.ArrayList<JFrame>();

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        standIn.ring("ring");
        platform = new PlatformControl("p", standIn.addr(), PlatformControl.Type.REMOTE);
        platform.Connect();
        ring = platform.loadWaveform("ring");
        ring.setStatus(WaveformControl.Status.INIT);
        ring.setStatus(WaveformControl.Status.RUN);
    }

    @After
    public void tearDown() throws Exception {
        onEdt(new Runnable() { public void run() { for (JFrame f : frames) f.dispose(); frames.clear(); } });
        platform.Disconnect();
        standIn.close();
    }

    StatControl stat(String name) throws commandManager.ErrorInCommandException {
        return ring.getStatControl("src", name);
    }

    /** A chart on a stat with no platform behind it, shown in a frame. */
    static ViewStatisticsGraphic chart(final StatControl stat) throws Exception {
        // A one-element array carries the chart out of the Runnable.
        final ViewStatisticsGraphic[] g = new ViewStatisticsGraphic[1];
        onEdt(new Runnable() { public void run() {
            g[0] = new ViewStatisticsGraphic(stat, ViewStatisticsGraphic.CaptureMode.MANUAL, StatisticsGraphic.View.NUMBERGRAPH);
            JFrame f = new JFrame();
            f.add(g[0]);
            f.setSize(800, 700);
            f.setVisible(true);
            frames.add(f);
        } });
        return g[0];
    }

    static double[] plotted(ViewStatisticsGraphic g, int variable, double... raw) throws Exception {
        StatControl stat = (StatControl) g.stats.get(variable);
        for (int i = 0; i < raw.length; i++)
            g.nextValue(i * g.graphic.unitDivision, String.valueOf(raw[i]), g.stats.getId(stat), -1, false);
        DataSet d = ((VariableDataSet) g.graphic.getDataArray().get(variable)).getDataSet();
        double[] y = new double[d.dataPoints()];
        for (int i = 0; i < y.length; i++)
            y[i] = d.getPoint(i)[1];
        return y;
    }

    @Test
    public void processingTakesDifferencesSumsAndLogarithms() throws Exception {
        ViewStatisticsGraphic g = chart(stat("gain"));
        g.graphic.type = GraphicPanel.DIFF_TYPE;
        // DIFF_TYPE keeps the first value and then each change: 5, 7-5=2, 4-7=-3.
        assertArrayEquals(new double[] {5, 2, -3}, plotted(g, 0, 5, 7, 4), 1e-9);

        g = chart(stat("gain"));
        g.graphic.type = GraphicPanel.INT_TYPE;
        // INT_TYPE keeps a running sum: 5, 5+7=12, 12+4=16.
        assertArrayEquals(new double[] {5, 12, 16}, plotted(g, 0, 5, 7, 4), 1e-9);

        g = chart(stat("gain"));
        g.graphic.scale = GraphicPanel.LOG_SCALE;
        // Under LOG_SCALE, 1000 gives 3 and -0.01 gives -2, the base-10 logarithm of the
        // magnitude, while 0 is plotted as -50.
        assertArrayEquals(new double[] {3, -2, -50}, plotted(g, 0, 1000, -0.01, 0), 1e-9);
    }

    @Test
    public void axesFollowTheDataAndAClickFindsTheNearestPoint() throws Exception {
        final ViewStatisticsGraphic g = chart(stat("gain"));
        plotted(g, 0, 10, -20, 30, 40);
        final GraphicPanel gp = g.graphic;
        // The axes span the data exactly: x runs 0 to 3 for four points, and y runs from -20 to
        // 40.
        assertEquals(0, gp.getXAxisBottom().minimum, 0);
        assertEquals(3, gp.getXAxisBottom().maximum, 0);
        assertEquals(-20, gp.getYAxisRight().minimum, 0);
        assertEquals(40, gp.getYAxisRight().maximum, 0);
        // each axis weighed by its span: near (2,30) in x only, and near (1,-20) in y but nearer (2,30) in x
        assertTrue(clickShows(gp, 2.1, 5, "x=2.0  y=30.0"));
        assertTrue(clickShows(gp, 1.76, -20, "x=1.0  y=-20.0"));
    }

    /**
     * Clicks the chart where the data value x,y is drawn, and tells whether the chart then shows
     * the text as its nearest point: the chart drawn with that text written where the chart writes
     * it.
     */
    static boolean clickShows(final GraphicPanel gp, double x, double y, final String text) throws Exception {
        // Slot 0 holds the expected image, the chart with the text drawn in by hand; slot 1 holds
        // the chart as it looks after the click.
        final java.awt.image.BufferedImage[] shown = new java.awt.image.BufferedImage[2];
        onEdt(new Runnable() { public void run() {
            gp.drawGraphic();
            shown[0] = chartImage(gp);
            java.awt.Graphics g = shown[0].getGraphics();
            // The private osg graphics supply the font and colour, so the hand-drawn text matches
            // the chart's own.
            java.awt.Graphics osg = (java.awt.Graphics) field(gp, "osg");
            g.setFont(osg.getFont());
            g.setColor(osg.getColor());
            g.drawString(text, 10, shown[0].getHeight() - 8);
        } });
        java.awt.Rectangle r = gp.getGraph().datarect;
        Axis ax = gp.getXAxisBottom(), ay = gp.getYAxisRight();
        // Data is mapped to pixels by the axis fraction; x=2.1 on 0..3 lands 70% across the data
        // rectangle. y is flipped because pixel rows grow downward.
        final int px = gp.getInsets().left + r.x + (int) Math.round((x - ax.minimum) / (ax.maximum - ax.minimum) * r.width);
        final int py = gp.getInsets().top + r.y + (int) Math.round((ay.maximum - y) / (ay.maximum - ay.minimum) * r.height);
        onEdt(new Runnable() { public void run() {
            gp.dispatchEvent(new java.awt.event.MouseEvent(gp, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, px, py, 1, false, java.awt.event.MouseEvent.BUTTON1));
            shown[1] = chartImage(gp);
        } });
        int w = shown[0].getWidth(), h = shown[0].getHeight();
        // Equal pixels mean that the click wrote exactly the expected text in the same place.
        return java.util.Arrays.equals(shown[0].getRGB(0, 0, w, h, null, 0, w), shown[1].getRGB(0, 0, w, h, null, 0, w));
    }

    /** A copy of the chart's off-screen image. */
    static java.awt.image.BufferedImage chartImage(GraphicPanel gp) {
        java.awt.Image osi = (java.awt.Image) field(gp, "osi");
        // The copy in a fixed RGB format keeps the snapshot from changing with later drawing and
        // makes getRGB comparisons like for like.
        java.awt.image.BufferedImage copy = new java.awt.image.BufferedImage(osi.getWidth(null), osi.getHeight(null), java.awt.image.BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(osi, 0, 0, null);
        return copy;
    }

    static Object field(GraphicPanel gp, String name) {
        try {
            // getDeclaredField finds only fields declared on GraphicPanel itself; any failure is
            // rethrown unchecked.
            java.lang.reflect.Field f = GraphicPanel.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(gp);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void graphOptionsKeepEachVariablesOwnLegend() throws Exception {
        final ViewStatisticsGraphic g = chart(stat("gain"));
        final StatControl coefs = stat("coefs");
        onEdt(new Runnable() { public void run() { g.addStat(coefs); } });
        DataSet second = ((VariableDataSet) g.graphic.getDataArray().get(1)).getDataSet();
        // The second legend is set to null to check that the dialog does not fill it with the
        // first variable's text.
        second.legend_text = null;
        final GraphicOptions options = new GraphicOptions(new JFrame(), g, g.graphic);
        JTextField legend = null;
        JComboBox variable = null;
        for (Component c : all(options.getContentPane())) {
            // The legend field is recognised by holding the first variable's legend "src_gain".
            if (c instanceof JTextField && "src_gain".equals(((JTextField) c).getText()))
                legend = (JTextField) c;
            if (c instanceof JComboBox && ((JComboBox) c).getItemAt(0) instanceof VariableDataSet)
                variable = (JComboBox) c;
        }
        final JComboBox v = variable;
        onEdt(new Runnable() { public void run() { v.setSelectedIndex(1); } });
        // Selecting the second variable must show an empty legend.
        assertEquals("", legend.getText());
        onEdt(new Runnable() { public void run() { button(options.getContentPane(), "OK").doClick(); } });
        // OK must leave the second legend null and the first one unchanged.
        assertNull(second.legend_text);
        assertEquals("src_gain", ((VariableDataSet) g.graphic.getDataArray().get(0)).getDataSet().legend_text.getText());
    }
}
