/*
 * Shows one platform waveform as a horizontal stacked bar chart of each executable's CPU time,
 * grouped by processing element, with a label counting real-time faults. The constructor looks up
 * the waveform, fills the dataset through updateDataset and builds the chart, which also stores
 * the range axis in axis. The Refresh button, the Reset button and the polling listener each run
 * the same sequence: updateDataset, notify the plot, then scale the axis from 0 to maxperiod.
 * Polling starts paused and is switched by the Auto-Refresh toggle; Close finishes the polling
 * thread.
 */
package fenvenia.Node.Waveform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetChangeEvent;

import braneLix.PlatformControl;
import braneLix.WaveformControl;
import braneLix.commandManager.ObjectInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.FenveniaApp;
import fenvenia.Utils.DnD.TransfResizePanel;
import fenvenia.Utils.PollingThread;

public class WaveformDiagram extends TransfResizePanel {

	private final WaveformControl waveform;
	ValueAxis axis;
	/**
	 * Largest period seen since construction; it only ever grows. The negative start lets the
	 * first executable's period replace it.
	 */
	int maxperiod = -9999;
	JCheckBox showLegendCheckBox = new JCheckBox("Legend");
	JToggleButton refreshButton = new JToggleButton("Auto-Refresh");
	final CategoryDataset dataset;
	boolean refreshing;
	boolean showLegend = false;
	PollingThread pt;
	String title;
	String waveformName;
	LegendTitle legend;
	JLabel missedFrames = new JLabel();
	/**
	 * Sum of absolute fault counts already cleared by Reset; it is subtracted from every new
	 * total.
	 */
	int resetCounter;
	/**
	 * Time stamp at the last Reset, used as the start of the fault-rate window.
	 */
	int resetTstamp;
	int totalfaults;
	int lastTS;
	JButton missedResetButton = new JButton("Reset");

	public WaveformDiagram(String title, String waveformName) throws MainControl.PlatformNotConnected, PlatformControl.WaveformNotFoundException {
		this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		this.setLayout(new GridBagLayout());

		waveform = FenveniaApp.getApplication().getMainControl().getPlatform().getWaveform(waveformName);
		this.title = title;
		this.waveformName = waveformName;
		dataset = createDataset();
		final JFreeChart chart = createChart(dataset, "");

		final ChartPanel chartPanel = new ChartPanel(chart);
		legend = chart.getLegend();
		// Created, started and immediately paused, so no polling happens until the Auto-Refresh
		// toggle calls startPolling.
		pt = new PollingThread(1000);
		pt.addPollingThreadListener(new PollingThread.PollingThreadListener() {
			public void call() {
				updateDataset(dataset);
				chart.getPlot().datasetChanged(new DatasetChangeEvent(this, dataset));
				// The axis is set again after each update because maxperiod may have grown.
				axis.setLowerBound(0);
				axis.setUpperBound(maxperiod);
			}
		});
		pt.start();
		// refreshing mirrors the thread's paused state; the toggle handler flips both together.
		pt.stopPolling();
		refreshing = false;

		JButton refresh = new JButton("Refresh");
		refresh.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				updateDataset(dataset);
				chart.getPlot().datasetChanged(new DatasetChangeEvent(this, dataset));
				axis.setLowerBound(0);
				axis.setUpperBound(maxperiod);
			}
		});
		this.add(refresh, new GridBagConstraints());

		this.add(refreshButton, new GridBagConstraints());
		refreshButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				if (!refreshing) {
					pt.startPolling();
					refreshing = true;
				} else {
					refreshing = false;
					pt.stopPolling();
				}
			}
		});
		showLegendCheckBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				if (showLegend) {
					showLegend = false;
					chart.removeLegend();
				} else {
					showLegend = true;
					chart.addLegend(legend);
				}
			}
		});
		this.add(showLegendCheckBox, new GridBagConstraints());
		// showLegend starts false, so the legend the chart was built with is removed here. The
		// reference saved in legend is what lets the checkbox add it back.
		if (showLegend) {
			chart.addLegend(legend);
		} else {
			chart.removeLegend();
		}
		this.add(missedFrames, new GridBagConstraints());

		this.add(missedResetButton, new GridBagConstraints());
		missedResetButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				// totalfaults is already relative to the previous Reset, so adding it moves
				// resetCounter to the absolute count: absolute 5 gives counter 5, then absolute 8
				// shows 3 and a second Reset gives counter 8.
				resetCounter += totalfaults;
				resetTstamp = lastTS;
				updateDataset(dataset);
				chart.getPlot().datasetChanged(new DatasetChangeEvent(this, dataset));
				axis.setLowerBound(0);
				axis.setUpperBound(maxperiod);
			}
		});


		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;

		this.add(chartPanel, gridBagConstraints);



		// axis is only non-null after createChart has run, so these lines must stay after it.
		axis.setLowerBound(0);
		axis.setUpperBound(maxperiod);
	}

	public String toString() {
		return "diagram:" + waveformName;
	}

	/**
	 * Rebuilds a diagram from the two-element array produced by getTransferData: title first,
	 * waveform name second.
	 */
	public WaveformDiagram(String[] info) throws MainControl.PlatformNotConnected, PlatformControl.WaveformNotFoundException {
		this(info[0], info[1]);
	}

	private CategoryDataset createDataset() {

		// create the dataset...
		DefaultCategoryDataset result = new DefaultCategoryDataset();
		updateDataset(result);
		return result;

	}

	/**
	 * The cast requires a DefaultCategoryDataset. If the waveform command fails, the error is
	 * logged and the label keeps its previous text.
	 */
	public void updateDataset(CategoryDataset result) {

		try {
			waveform.refresh();
			totalfaults = 0;
			ObjectInfo[] execs = waveform.getExecInfo();
			// Each executable becomes a row keyed by its own string, in a column keyed by its
			// processing element. addValue replaces an existing row/column pair, so repeated
			// updates overwrite values rather than stacking them.
			for (int i = execs.length - 1; i >= 0; i--) {
				((DefaultCategoryDataset) result).addValue(execs[i].cpu_usec, execs[i].toString(), execs[i].getPEString());
				if (execs[i].period.intValue() > maxperiod) {
					maxperiod = execs[i].period;
				}
				totalfaults += execs[i].nof_rtfaults.intValue();
			}
			// The count and the rate are relative to the last Reset: 3 faults over 1500 slots since
			// then shows "2E-3".
			totalfaults -= resetCounter;
			// The rate window is measured from the first executable's time stamp. If no slot has
			// passed since Reset, the double division gives Infinity or NaN, which is what gets
			// displayed.
			lastTS = execs[0].tstamp;

			DecimalFormat df = new DecimalFormat("0.###E0");
			missedFrames.setText("      "+totalfaults + " faults, " + df.format((double)totalfaults/(lastTS-resetTstamp)) + " faults/Tslot    ");
		} catch (commandManager.ErrorInCommandException ex) {
			Logger.getLogger(WaveformDiagram.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Creates a chart.
	 * 
	 * @param dataset  the dataset.
	 * @param title  the chart title.
	 * 
	 * @return The chart.
	 */
	private JFreeChart createChart(CategoryDataset dataset, String title) {

		JFreeChart chart = ChartFactory.createStackedBarChart(
				title, // chart title
				"Processor", // domain axis label
				"Time (usec)", // range axis label
				dataset, // data
				PlotOrientation.HORIZONTAL, // orientation
				true, // include legend
				true, // tooltips?
				false // URLs?
				);

		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		// Captured here so the constructor and the refresh handlers can rescale the time axis
		// after each update.
		axis = plot.getRangeAxis();
		return chart;
	}

	public String[] getTransferData() {
		String[] info = new String[2];
		info[0] = title;
		info[1] = waveformName;
		return info;
	}

	public void Close() {
		pt.finish();
	}

	public void refreshPanel() {
		updateDataset(dataset);
	}
}
