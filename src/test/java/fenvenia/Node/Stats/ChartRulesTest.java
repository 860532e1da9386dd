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
import fenvenia.graph.DataSet;

/** The rules the charts rest on, on a chart built as the program builds it. */
public class ChartRulesTest {
    StandIn standIn;
    WaveformControl ring;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        standIn.ring("ring");
        PlatformControl platform = new PlatformControl("p", standIn.addr(), PlatformControl.Type.REMOTE);
        platform.Connect();
        ring = platform.loadWaveform("ring");
        ring.setStatus(WaveformControl.Status.INIT);
        ring.setStatus(WaveformControl.Status.RUN);
    }

    @After
    public void tearDown() throws Exception {
        standIn.close();
    }

    StatControl stat(String name) throws commandManager.ErrorInCommandException {
        return ring.getStatControl("src", name);
    }

    /** A chart on a stat with no platform behind it, shown in a frame. */
    static ViewStatisticsGraphic chart(final StatControl stat) throws Exception {
        final ViewStatisticsGraphic[] g = new ViewStatisticsGraphic[1];
        onEdt(new Runnable() { public void run() {
            g[0] = new ViewStatisticsGraphic(stat, ViewStatisticsGraphic.CaptureMode.MANUAL, StatisticsGraphic.View.NUMBERGRAPH);
            JFrame f = new JFrame();
            f.add(g[0]);
            f.setSize(800, 700);
            f.setVisible(true);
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
        assertArrayEquals(new double[] {5, 2, -3}, plotted(g, 0, 5, 7, 4), 1e-9);

        g = chart(stat("gain"));
        g.graphic.type = GraphicPanel.INT_TYPE;
        assertArrayEquals(new double[] {5, 12, 16}, plotted(g, 0, 5, 7, 4), 1e-9);

        g = chart(stat("gain"));
        g.graphic.scale = GraphicPanel.LOG_SCALE;
        assertArrayEquals(new double[] {3, -2, -50}, plotted(g, 0, 1000, -0.01, 0), 1e-9);
    }

    @Test
    public void statisticsBoxShowsAverageDeviationMaximumAndMinimum() throws Exception {
        ViewStatisticsGraphic g = chart(stat("gain"));
        plotted(g, 0, 2, 4, 4, 4, 5, 5, 7, 9);
        assertEquals("5.0", StatJobsTest.label(g.statistics, 0));
        assertEquals("2.0", StatJobsTest.label(g.statistics, 1));
        assertEquals("9.0", StatJobsTest.label(g.statistics, 2));
        assertEquals("2.0", StatJobsTest.label(g.statistics, 3));
    }

    @Test
    public void axesFollowTheDataAndAClickFindsTheNearestPoint() throws Exception {
        final ViewStatisticsGraphic g = chart(stat("gain"));
        plotted(g, 0, 10, -20, 30, 40);
        final GraphicPanel gp = g.graphic;
        assertEquals(0, gp.getXAxisBottom().minimum, 0);
        assertEquals(3, gp.getXAxisBottom().maximum, 0);
        assertEquals(-20, gp.getYAxisRight().minimum, 0);
        assertEquals(40, gp.getYAxisRight().maximum, 0);
        onEdt(new Runnable() { public void run() { gp.getGraph().paintImmediately(gp.getGraph().getBounds()); } });
        java.awt.Rectangle r = gp.getGraph().datarect;
        assertEquals(0, gp.getXAxisBottom().getDouble(r.x), 1e-9);
        assertEquals(40, gp.getYAxisRight().getDouble(r.y), 1e-9);
        assertEquals(-20, gp.getYAxisRight().getDouble(r.y + r.height), 1e-9);
        DataSet d = ((VariableDataSet) gp.getDataArray().get(0)).getDataSet();
        assertArrayEquals(new double[] {2, 30}, d.getClosestPoint(2.2, 25), 0);
        assertArrayEquals(new double[] {1, -20}, d.getClosestPoint(0.9, -10), 0);
    }

    @Test
    public void graphOptionsKeepEachVariablesOwnLegend() throws Exception {
        final ViewStatisticsGraphic g = chart(stat("gain"));
        final StatControl coefs = stat("coefs");
        onEdt(new Runnable() { public void run() { g.addStat(coefs); } });
        DataSet second = ((VariableDataSet) g.graphic.getDataArray().get(1)).getDataSet();
        second.legend_text = null;
        final GraphicOptions options = new GraphicOptions(new JFrame(), g, g.graphic);
        JTextField legend = null;
        JComboBox variable = null;
        for (Component c : all(options.getContentPane())) {
            if (c instanceof JTextField && "src_gain".equals(((JTextField) c).getText()))
                legend = (JTextField) c;
            if (c instanceof JComboBox && ((JComboBox) c).getItemAt(0) instanceof VariableDataSet)
                variable = (JComboBox) c;
        }
        final JComboBox v = variable;
        onEdt(new Runnable() { public void run() { v.setSelectedIndex(1); } });
        assertEquals("", legend.getText());
        onEdt(new Runnable() { public void run() { button(options.getContentPane(), "OK").doClick(); } });
        assertNull(second.legend_text);
        assertEquals("src_gain", ((VariableDataSet) g.graphic.getDataArray().get(0)).getDataSet().legend_text.getText());
    }
}
