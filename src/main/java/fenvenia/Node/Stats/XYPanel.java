/*
 * Plots named data categories as points on a Real versus Imag chart, pairing categories by the
 * order they arrive: categories 0 and 1 form one series and 2 and 3 the next, with x taken from
 * the first category of a pair and y from the second. addData appends values to a category and,
 * whenever the number of categories is even, rebuilds the points of every pair from the stored
 * arrays. drawGraphic then tells the plot that the dataset changed so it repaints.
 */
package fenvenia.Node.Stats;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Class to show a picture in a vector of category.
 * In the vector are in pairs, the first one is the real part and the second
 * one the imaginary.
 */
public class XYPanel extends JPanel {
    private JFreeChart chart;
    
   final XYSeriesCollection dataset = new XYSeriesCollection();
    
    private Vector<Category> categories = new Vector<Category>();
    
    public XYPanel(String params) {
        
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        chart = ChartFactory.createXYLineChart(params, "Real",
                "Imag", dataset,
                PlotOrientation.VERTICAL, true, false,
                false);
        
        
        
        XYPlot plot = (XYPlot) chart.getPlot();
        // Shapes are on and lines are off, so each pair of values is drawn as a separate point.
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(false, true);
        plot.setRenderer(renderer);
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(500, 300));
        add(chartPanel);
        
        
    }
    
    void addData(double[] y, String category) {
        // Vector.indexOf calls equals on its argument, so CategorySearch.equals finds a Category
        // by exact, case-sensitive name.
        int n = categories.indexOf(new CategorySearch(category));
        Category c;
        if (n == -1) {
            c = new Category(category, new double[0]);
            categories.add(c);
            // Only the second category of each pair has its series added to the chart; that
            // series, named after it, is the one filled with points below.
            if (categories.size() %2 == 0)
                dataset.addSeries(c.serie);
            
        } else {
            c = categories.get(n);
        }
        
        c.addData(y);
        
        // With an odd count the last category has no partner yet, so its values wait until the
        // next new category arrives.
        if (categories.size() %2 == 0) {
            for (int number = 0; number < categories.size(); number += 2) {
                Category a = categories.get(number);
                Category b = categories.get(number + 1);
                a.serie.clear();
                b.serie.clear();
                // Points run only to the end of the shorter array, so 5 real and 3 imaginary
                // values give 3 points.
                for(int i = 0; i < a.y.length && i < b.y.length; ++i)
                    b.serie.add(a.y[i], b.y[i]);
            }
        }
    }
    
    
    void drawGraphic() {
        chart.getPlot().datasetChanged(new DatasetChangeEvent(this,
                dataset));
    }
    
    class CategorySearch {
        private final String name;
        CategorySearch(String name) {
            this.name = name;
        }
        
        public boolean equals(Object x) {
            if (x instanceof Category)
                return ((Category)x).name.equals(name);
            else
                return false;
        }
    }
    
    class Category {
        private final String name;
        double[] y;
        XYSeries serie;
        
        Category(String name, double[] y) {
            this.name = name;
            this.y = y;
            this.serie = new XYSeries(name);
        }
        
        void addData(double[] newdata) {
            // Builds a new array with the old values first, so 2 stored values plus 3 new ones
            // give 5.
            double[] x = new double[y.length + newdata.length];
            for (int i = 0; i < y.length; ++i)
                x[i] = y[i];
            for (int i = y.length; i < (y.length + newdata.length); ++i)
                x[i] = newdata[i - y.length];
            y = x;
        }
        
        void clearData() {
            y = new double[0];
        }
    }
    
    
}
