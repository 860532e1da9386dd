/*
 * Keeps, per category, every value added so far and draws them as a histogram whose bin count
 * comes from a spinner. addData only stores values; the chart changes when drawGraphic runs, which
 * a spinner change also triggers, so callers draw after adding. getOptions and setOptions carry
 * the bin count as text.
 */
package fenvenia.Node.Stats;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.statistics.HistogramDataset;

/**
 * The "Histogram" view: the values received for each series, counted into bins.
 */
public class HistoPanel extends JPanel {
    private final JFreeChart chart;
    /**
     * Insertion order keeps the series in the order their categories first arrived.
     */
    private final Map<String, double[]> series = new LinkedHashMap<String, double[]>();
    /**
     * 20 bins by default, allowed from 1 to 1000.
     */
    private final JSpinner bins = new JSpinner(new SpinnerNumberModel(20, 1, 1000, 1));

    public HistoPanel(String title) {
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setLayout(new BorderLayout());
        chart = ChartFactory.createHistogram(title, "Value", "Count", new HistogramDataset(), PlotOrientation.VERTICAL,
                true, false, false);
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(500, 300));
        add(chartPanel, BorderLayout.CENTER);
        JPanel options = new JPanel();
        options.add(new JLabel("Bins:"));
        options.add(bins);
        add(options, BorderLayout.SOUTH);
        bins.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                drawGraphic();
            }
        });
    }

    /** Adds the values to those already held for the category. */
    void addData(double[] y, String category) {
        // The arrays are joined, e.g. 3 stored values and 2 new ones give 5, old ones first.
        double[] old = series.containsKey(category) ? series.get(category) : new double[0];
        double[] all = new double[old.length + y.length];
        System.arraycopy(old, 0, all, 0, old.length);
        System.arraycopy(y, 0, all, old.length, y.length);
        series.put(category, all);
    }

    void drawGraphic() {
        // A fresh dataset each time, so a new bin count applies to every series.
        HistogramDataset dataset = new HistogramDataset();
        for (Map.Entry<String, double[]> e : series.entrySet())
            if (e.getValue().length > 0)
                dataset.addSeries(e.getKey(), e.getValue(), (Integer) bins.getValue());
        chart.getXYPlot().setDataset(dataset);
    }

    /** The settings as one string: "bins=N". */
    public String getOptions() {
        return "bins=" + bins.getValue();
    }

    public void setOptions(String options) {
        if (options.startsWith("bins="))
            bins.setValue(Integer.valueOf(options.substring(5).trim()));
    }
}
