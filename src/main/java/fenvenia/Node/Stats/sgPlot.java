/*
 * Draws the x and y arrays of its own sgData model as one line chart. The panel listens to that
 * model and rebuilds the whole series on a "rangeModified" event; other properties are ignored.
 */
package fenvenia.Node.Stats;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The "Scope" view: plots its own sgData model as a line of y over x, and redraws when the model
 * announces "rangeModified".
 */
public class sgPlot extends JPanel implements PropertyChangeListener {
    private final sgData model = new sgData();
    /**
     * Not auto-sorted and allowing repeated x values, so points stay in the model's order.
     */
    private final XYSeries series = new XYSeries("scope", false, true);

    public sgPlot(String title, Dimension size) {
        setLayout(new BorderLayout());
        JFreeChart chart = ChartFactory.createXYLineChart(title, "Time", "Value", new XYSeriesCollection(series),
                PlotOrientation.VERTICAL, false, false, false);
        ChartPanel panel = new ChartPanel(chart);
        panel.setPreferredSize(size);
        add(panel, BorderLayout.CENTER);
        setPreferredSize(size);
        setSize(size);
        model.addPropertyChangeListener(this);
        plot();
    }

    public sgData getDataModel() {
        return model;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ("rangeModified".equals(evt.getPropertyName())) {
            // The model may fire from another thread, so the redraw is moved onto the event
            // thread.
            if (SwingUtilities.isEventDispatchThread())
                plot();
            else
                SwingUtilities.invokeLater(new Runnable() { public void run() { plot(); } });
        }
    }

    private void plot() {
        double[] x = model.getXArray(), y = model.getYArray();
        series.clear();
        // Pairs values up to the shorter array: 5 x values and 3 y values give 3 points.
        for (int i = 0; i < x.length && i < y.length; i++)
            series.add(x[i], y[i], false);
        series.fireSeriesChanged();
    }
}
