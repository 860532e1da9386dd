/*
 * Shows the connected platform's processors as graphics on a GraphicsPanel, with a Refresh button,
 * a combo box that picks which ProcessorGraphic.ViewInfo every graphic displays, and a checkbox
 * that toggles one ProcessorView details panel shared by all graphics. The constructor lays out
 * the processors that MainControl reports, using saved PlatformEntry.XYProcs positions when ids
 * match. Refresh re-queries in a background worker, updates existing graphics, adds graphics for
 * new processors and redraws their links.
 */
package fenvenia.Node.Platform;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingWorker;

import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.Node.Processor.ProcessorGraphic;
import fenvenia.Node.Processor.ProcessorView;
import fenvenia.Utils.Graphics.GraphicsPanel;

public class PlatformView extends GraphicsPanel {

    private MainControl main;
    JPopupMenu popup;
    ProcessorView procView = new ProcessorView(); ///< Show all info of the processor
    private JComboBox selectView; ///< Combo box of all views types
    private JCheckBox viewMoreCheckbox; ///< Shows or hides the panel for seeing more info 

    PlatformView(MainControl main, PlatformEntry.XYProcs[] xyprocs) throws MainControl.PlatformNotConnected, commandManager.ErrorInCommandException {
        JPanel buttonPanel = new JPanel();
        JButton refresh = new JButton("Refresh");
        refresh.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                refreshButtonActionPerformed(e);
            }
        });
        buttonPanel.add(refresh);

        buttonPanel.add(new JLabel("Select data to display:"));
        selectView = new JComboBox<ProcessorGraphic.ViewInfo>();
        for (int i = 0; i < ProcessorGraphic.ViewInfo.values().length; i++) {
            selectView.addItem(ProcessorGraphic.ViewInfo.values()[i]);
        }
        selectView.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selectView();
            }
        });
        selectView.setSelectedItem(ProcessorGraphic.ViewInfo.MIPS);
        buttonPanel.add(selectView);
        viewMoreCheckbox = new JCheckBox();
        viewMoreCheckbox.setText("View more info");
        viewMoreCheckbox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                procView.setVisible(viewMoreCheckbox.isSelected());
            }
        });
        buttonPanel.add(viewMoreCheckbox);
        viewMoreCheckbox.setSelected(false);
        // The details panel starts hidden to match the unchecked box, and its own button is hidden
        // too.
        procView.setVisible(false);
        add(buttonPanel, BorderLayout.NORTH);

        add(procView, BorderLayout.SOUTH);
        procView.setButtonVisible(false);

        this.main = main;

        //add all processors found in view
        ProcInfo procs[] = main.getPlatform().getProcessors();
        ProcessorGraphic pg[] = new ProcessorGraphic[procs.length];
        for (int i = 0; i < procs.length; i++) {
            // Default grid of four per row: i=0 gives (400,400), i=2 gives (1200,400), i=3 gives
            // (0,400) and i=4 gives (400,800).
            double x = 400 * ((i + 1) % 4);
            double y = 400 * ((i) / 4 + 1);
            if (xyprocs != null) {
                // A saved position with the same id replaces the default; if several match, the
                // last one wins.
                for (int j = 0; j < xyprocs.length; j++) {
                    if (procs[i].id.equals(xyprocs[j].id)) {
                        x = xyprocs[j].x;
                        y = xyprocs[j].y;
                    }
                }
            }
            pg[i] = new ProcessorGraphic(main, procs[i], x, y, procView);
            // The first processor is selected and is shown in the details panel.
            pg[0].setSelected(true);
            procView.setProcessor(procs[0]);
        }
        add(pg);
    }

    private void selectView() {
        // Applies the chosen view to every graphic, then repaints the scene once.
        for (int i = 0; i < getObjects().length; i++) {
            ((ProcessorGraphic) getObjects()[i]).selectView((ProcessorGraphic.ViewInfo) selectView.getSelectedItem());
        }
        getScene().refresh();
    }

    private void refreshButtonActionPerformed(ActionEvent e) {
        // The platform refresh runs off the event thread in doInBackground. done runs on the event
        // thread, and get() there rethrows any refresh failure as ExecutionException, which is
        // logged and skips the update.
        SwingWorker w = new SwingWorker<Void, Void>() {

            protected Void doInBackground() throws Exception {
                main.getPlatform().refresh();
                return null;
            }

            protected void done() {
                try {
                    get();
                    ProcInfo[] procs = main.getPlatform().getProcessors();
                    // This snapshot is taken before any graphic is added; a processor matches a
                    // graphic when the graphic's text equals the id as a string.
                    Object[] pg = getObjects();
                    for (int i = 0; i < procs.length; i++) {
                        boolean found = false;
                        for (int j = 0; j < pg.length; j++) {
                            if (pg[j].toString().equals(String.valueOf(procs[i].id))) {
                                ((ProcessorGraphic) pg[j]).updateInfo(procs[i]);
                                found = true;
                            }
                        }
                        if (!found) {
                            // New processors are placed 400 right of and 400 below the last
                            // graphic in the snapshot, or at (400,400) when it is empty.
                            double x = pg.length == 0 ? 0 : ((ProcessorGraphic) pg[pg.length - 1]).getX();
                            double y = pg.length == 0 ? 0 : ((ProcessorGraphic) pg[pg.length - 1]).getY();
                            ProcessorGraphic p = new ProcessorGraphic(main, procs[i], x + 400, y + 400, procView);
                            add(p);
                        }
                    }
                    // Checks every ordered pair of graphics, including each graphic with itself
                    // and those added just above.
                    pg = getObjects();
                    for (int i = 0; i < pg.length; i++) {
                        for (int j = 0; j < pg.length; j++) {
                            // connectWith is called for every pair that connectsWith accepts.
                            if (((ProcessorGraphic) pg[i]).connectsWith((ProcessorGraphic) pg[j])) {
                                ((ProcessorGraphic) pg[i]).connectWith((ProcessorGraphic) pg[j]);
                            }
                        }
                    }
                    // The details panel re-reads its processor once the graphics are updated.
                    procView.refresh();
                } catch (MainControl.PlatformNotConnected ex) {
                    Logger.getLogger(PlatformView.class.getName()).log(Level.SEVERE, null, ex);
                } catch (commandManager.ErrorInCommandException ex) {
                    Logger.getLogger(PlatformView.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InterruptedException ex) {
                    Logger.getLogger(PlatformView.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ExecutionException ex) {
                    Logger.getLogger(PlatformView.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        w.execute();
    }
}
