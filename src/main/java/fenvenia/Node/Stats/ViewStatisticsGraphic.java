/*
 * Displays one or more StatControl statistics in a Swing panel. Its right-click menu switches
 * between views (number fields, text, line charts, scope, histogram, XY, modify) and between three
 * capture modes: manual reads, periodic polling through a PollingThread, and file reports that
 * push values back through ValueUpdate. One of three constructors builds the components: from a
 * StatControl, from another graphic's positional parameter Vector, or from a saved text
 * description. viewUpdate then shows the panels for the current view and mode, and modeUpdate
 * starts or stops the matching background capture. Every value path ends in one of the two setData
 * methods, and because viewUpdate can rewrite Mode, modeUpdate has to run after it.
 */
package fenvenia.Node.Stats;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import braneLix.StatControl;
import braneLix.commandManager.StatInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Utils.Arrows.MyBoolean;
import fenvenia.Utils.Arrows.StringParser;
import fenvenia.Utils.Arrows.Trace;
import fenvenia.Utils.Arrows.ValueStamp;
import fenvenia.Utils.PollingThread;

/**
 * The difference between this class and StatisticsGraphic is that the first handles the
 * view. That is, how the information is shown. It gives the user the possibility of changing
 * this view by right clicking on the main panel. This class is also able of changing the way
 * the stats values are captured (manual, periodic polling or file report).
 * This class gives the user the chance to choose between the classic text view, the graphic view, the
 * number fields... Periodic polling is done by means of a PollingThread.
 */
public class ViewStatisticsGraphic extends StatisticsGraphic
        implements StatModifyPanel.SetListener,
        StatControl.ValueUpdateListener, ReportOptionsPanel.ReportOptionsPanelListener {


        /**
         * Identifica los distintos modos en los cuales puede capturar los datos. Sirve tanto para
         * le menu PopUp como para la definicion de CaptureMode Mode
         */
        public enum CaptureMode {
                /**
                 * Each constant matches one item of the Capture Mode submenu: POLLING is Periodic
                 * Polling, MANUAL is Manual and REPORT is File Report. All three constructors fall
                 * back to MANUAL when given null.
                 */
                POLLING, MANUAL, REPORT;
        }
        /**
         * Modo de de captura actual
         */
        public CaptureMode Mode;
        /**
         * Ventana actual
         */
        private int current_window;
        /**
         * Slider que indica el periodo de muestreo (en el modo polling)
         */
        private JSlider pollingTimeSlider;
        /**
         * Panel exclusivo para el modo polling
         */
        private JPanel pollingPanel;
        /**
         * TextField exclusivo para el modo polling
         */
        private JTextField pollingTimeTextField;
        /**
         * Identifica el pool del thread de captura de datos
         */
        private PollingThread pt;
        /**
         * Entradas de menu
         */
        protected JCheckBoxMenuItem number, text, numberGraph, simpleGraph, onlyGraph;
        /**
         * simplePopupConfiguration and popupConfiguration each create their own name and save
         * items with their own listeners. createComponents runs either createText or
         * createDefault, so a graphic gets only one of the two popup layouts.
         */
        protected JMenuItem name, save;
        /**
         * Created only by simplePopupConfiguration, the reduced popup used for the TEXT statistic
         * type.
         */
        protected JMenu addToPanel;
        /**
         * scope, histogram, xy and modify join the protected view items in one exclusive group
         * kept by popupSelectViewCheckbox. pollingTime belongs instead to the capture mode group
         * with report and manual, kept by popupSelectModeCheckbox. xy starts disabled and is
         * enabled by _addStat only while exactly two stats have been added.
         */
        private JCheckBoxMenuItem scope, pollingTime, histogram, xy, modify;
        /**
         * Submenu holding the three capture mode items, listed in the order polling, report,
         * manual.
         */
        private JMenu captureMode;
        private JCheckBoxMenuItem report, manual;
        /**
         * viewUpdate sets this submenu's visibility from the capture mode (visible only in REPORT)
         * and its enabled state from the view (disabled for NUMBER, TEXT and MODIFY).
         */
        private JMenu reportOptionsMenu;
        /**
         * Each item shows or hides one part of capturePanel from its own check state, so these
         * work as independent toggles and not as an exclusive group.
         */
        private JCheckBoxMenuItem infoItem, windowItem, triggerItem;
        private TitledBorder title;

        /**
         * Stand-alone demo. It builds a frame with one graphic holding two StatControl objects,
         * each given a periodic trigger first, and starts in MANUAL mode with the default view.
         * Closing the window ends the JVM.
         */
        public static void main(String args[]) {
                // Swing components are built and shown on the event dispatch thread, so the whole
                // setup runs inside invokeLater.
                java.awt.EventQueue.invokeLater(new Runnable() {

                        public void run() {

                                JFrame f = new JFrame();
                                StatControl s = new StatControl("hola");
                                try {
                                        // A failed trigger command is only logged; the demo goes
                                        // on building the graphic with this stat.
                                        s.setPeriodicTrigger(100, 10);
                                } catch (commandManager.ErrorInCommandException ex) {
                                        Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
                                }
                                // A null view selects the NUMBERGRAPH default, and the explicit
                                // MANUAL mode means no polling thread or report is started.
                                ViewStatisticsGraphic m = new ViewStatisticsGraphic(s, CaptureMode.MANUAL, null);
                                // The second stat goes through addStat, which also counts it in
                                // _addStat. The count becomes 2, so the xy view item is enabled
                                // for this demo.
                                s = new StatControl("adeu");
                                try {
                                        s.setPeriodicTrigger(200, 50);
                                } catch (commandManager.ErrorInCommandException ex) {
                                        Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
                                }
                                m.addStat(s);
                                f.add(m);
                                f.setVisible(true);
                                f.pack();
                                f.addWindowListener(new WindowAdapter() {

                                        @Override
                                        public void windowClosing(WindowEvent e) {
                                                System.exit(0);
                                        }
                                });
                        }
                });
        }

        /**
         * Order matters. viewUpdate first shows the panels and checks the menu item for the new
         * mode, but for NUMBER, TEXT and MODIFY views it resets Mode to MANUAL. modeUpdate then
         * acts on the mode actually in force. Example: choosing Periodic Polling while in the TEXT
         * view ends in MANUAL, and no polling thread is started.
         */
        void setCaptureMode(CaptureMode mode) {
                Mode = mode;
                viewUpdate();
                modeUpdate();
                reloadAll();
        }

        /**
         * Set action of StatModifyPanel, reached because this object is its SetListener. It wraps
         * the string as a single ValueStamp stamped at time 0 and feeds it through setData for the
         * selected stat. Outside the scope view the point lands at x = 0 + 0/size = 0 on the
         * chart.
         */
        public void SetButtonAction(String data) {
                ValueStamp[] vs = new ValueStamp[1];
                vs[0] = new ValueStamp(data, 0.0);
                setData(getSelectedStatControl(), vs);
        }

        /**
         * Constructor a partir de un StatControl. Si no se indica vista se usa NUMBERGRAPH
         * y si no se indica modo de captura se usa MANUAL.
         */
        public ViewStatisticsGraphic(StatControl statControl, CaptureMode mode, View view) {
                super(statControl);

                this.view = (view == null) ? View.NUMBERGRAPH : view;

                this.Mode = (mode == null) ? CaptureMode.MANUAL : mode;
                // createComponents builds the panels and the popup menu, and createDefault creates
                // statModifyPanel. Both have to exist before the lines below. viewUpdate touches
                // the panels, the menu items and pollingPanel, so createPollingSlider must also
                // come before it.
                createComponents();
                createPollingSlider();
                statModifyPanel.setStatControl(statControl);
                viewUpdate();
                // Registers the first stat with the capture panel and as value listener, and runs
                // modeUpdate for the chosen mode. This makes nofstats 1, so xy stays disabled
                // until a second stat arrives.
                _addStat(statControl);
                reloadAll();
        }

        /**
         * Rebuilds the panels from sg.getParameters(), the positional Vector read by
         * createComponents(Vector). It then applies the same panel, mode and reload steps as the
         * other constructors.
         */
        public ViewStatisticsGraphic(StatisticsGraphic sg, CaptureMode mode, View view) {
                super(sg);
                this.Mode = (mode == null) ? CaptureMode.MANUAL : mode;
                view = (view == null) ? View.NUMBERGRAPH : view;
                createComponents(sg.getParameters());
                createPollingSlider();

                viewUpdate();
                modeUpdate();
                reloadAll();
                if (loadFailed) {
                        return;
                }
        }

        /**
         * Builds the graphic from a saved text description read through
         * createComponents(BufferedReader), which consumes lines from br in a fixed order. When
         * reading fails, that method sets loadFailed.
         */
        public ViewStatisticsGraphic(BufferedReader br, CaptureMode mode) {
                super(br);
                this.Mode = (mode == null) ? CaptureMode.MANUAL : mode;
                createComponents(br);
                createPollingSlider();
                // Same order as the copy constructor: panels, then the visibility pass, then the
                // capture pass for Mode, then reloadAll.
                viewUpdate();
                modeUpdate();
                reloadAll();
                // Turns on drawing of only the latest points. In this state setData(StatControl,
                // ValueStamp[]) resizes the window to each new batch.
                graphic.setOnlyVisiblePoints(true);
                if (loadFailed) {
                        return;
                }
        }

        /**
         * Parent bookkeeping comes first, then the local registration in _addStat, which also
         * reapplies the current capture mode.
         */
        @Override
        public void addStat(StatControl statControl) {
                super.addStat(statControl);
                _addStat(statControl);
        }
        /**
         * Counts the stats passed through _addStat. It only grows, and the XY view is offered only
         * while it equals 2.
         */
        int nofstats = 0;

        /**
         * The capture panel learns the stat, this object becomes its ValueUpdateListener so report
         * data reaches ValueUpdate, and modeUpdate reapplies the current mode so a new stat joins
         * running reports. Example: adding a second stat makes nofstats 2 and enables xy; a third
         * makes it 3 and disables xy again.
         */
        public void _addStat(StatControl statControl) {
                capturePanel.addStatControl(statControl);
                statControl.setValueUpdateListener(this);
                modeUpdate();
                if (++nofstats == 2) {
                        xy.setEnabled(true);
                } else {
                        xy.setEnabled(false);
                }
        }

        /**
         * Stop the information refresh mechanism in the background
         */
        public void stop() {
                // REPORT only pauses the stats' reports through pauseReport, and POLLING calls
                // finish on the polling thread. MANUAL has no branch, so nothing runs for it.
                switch (Mode) {
                        case REPORT:
                                pauseReport();
                                break;
                        case POLLING:
                                stopPollingThread();
                                break;
                }
        }

        @Override
        public void disableGraphic() {
                // Besides the parent's disabling, the panel gets a titled border showing the
                // graphic's name in a grey font, and its capture controls are disabled.
                super.disableGraphic();
                setBorder(new javax.swing.border.TitledBorder(null, toString(),
                        javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                        javax.swing.border.TitledBorder.DEFAULT_POSITION,
                        new java.awt.Font("Dialog", 0, 11), // NOI18N
                        new java.awt.Color(153, 153, 153)));
                capturePanel.setEnabled(false);
        }

        /**
         * current_window is a point count, not a window count. The window-based callers multiply a
         * window count by the stat's sample size before calling.
         */
        private void setWindow(int window) {
                current_window = window;
                graphic.setMaxVisiblePoints(current_window);
        }

        /**
         * Called when the window has been modified
         *
         * @param window
         * the selected window
         */
        public void WindowModified(int window) {
                // The capture panel reports whole windows, and each holds getSize() points of the
                // selected stat. Example: window 5 with size 4 sets 20 visible points.
                setWindow(window * getSelectedStatControl().getSize());
        }

        /**
         * Implemented method from ReportOptionsPanelListener
         * Called when the period has been modified
         *
         * @param period the selected period
         */
        public void TriggerPeriodModified(int period) {
        }

        /**
         * Implemented method from ReportOptionsPanelListener
         * Called when there has been a change in the trigger method.
         *
         * @param isPeriod
         * true if the selected item is period
         */
        public void TriggerTypeModified(boolean isPeriod) {
        }

        /**
         * Implemented method from SetListener. Polls the value of the stats and sets it to the display
         */
        public void GetButtonAction() {
                // Each stat is fetched on its own SwingWorker, so the display changes later in
                // done(), after this method has returned.
                setStatsValues();
                System.out.println("Setting manual value");
        }

        /**
         * Layout for the TEXT statistic type: one ValuePanel stretched horizontally in a single
         * GridBag cell, the reduced popup, and one DataVector for this module and variable. The
         * chart, statistics, modify and report panels are not created in this branch.
         */
        private void createText() {
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.insets = new Insets(10, 10, 10, 10);
                constraints.fill = GridBagConstraints.BOTH;
                constraints.weightx = 1.0;
                valuePanel = new ValuePanel();
                add(valuePanel, constraints);
                simplePopupConfiguration();
                data.add(new DataVector(module, variable));
        }

        /**
         * Layout for every other type. All chart kinds share cell (0,0) with both weights at 1, so
         * they stack in one place and viewUpdate keeps one visible. The controls below fill rows 1
         * to 5 with weighty 0, so any extra height goes to the chart.
         */
        private void createDefault(GraphicPanel graphicPanel) {
                /*
                 *                    CHART
                 */
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.insets = new Insets(10, 10, 0, 10);
                constraints.gridx = 0;
                constraints.gridy = 0;
                constraints.fill = GridBagConstraints.BOTH;
                constraints.weightx = 1.0;
                constraints.weighty = 1.0;

                // The caller supplies this panel: freshly made, built from another graphic's
                // panel, or read from a stream, depending on the constructor.
                graphic = graphicPanel;
                add(graphic, constraints);
                /*
                 *                    SCOPE GRAPH
                 */
                sgt = new sgPlot(module.toUpperCase() + ": " + variable, new Dimension(400, 300));
                // sgdata is the scope model. In the SCOPE view both setData methods write into it
                // instead of into the chart.
                sgdata = sgt.getDataModel();
                add(sgt, constraints);
                sgt.setSize(sgt.getSize());
                // Hidden until viewUpdate selects the SCOPE view.
                sgt.setVisible(false);
                /*
                 *                    HISTOGRAM GRAPH
                 */
                histoPanel = new HistoPanel("");
                add(histoPanel, constraints);
                histoPanel.setSize(histoPanel.getSize());
                // Hidden until viewUpdate selects the HISTOGRAM view.
                histoPanel.setVisible(false);
                /*
                 *                    XY GRAPH
                 */
                xyPanel = new XYPanel(module.toUpperCase() + ": " + variable);
                add(xyPanel, constraints);
                xyPanel.setSize(xyPanel.getSize());
                // Hidden until viewUpdate selects the XY view.
                xyPanel.setVisible(false);
                /*
                 *                    VARIABLE SELECT
                 */
                constraints.insets = new Insets(10, 10, 10, 10);
                // The same constraints object is reused row by row, and fields changed here carry
                // over. gridx stays 0 and weighty stays 0 for every row below.
                constraints.gridy
                        = 1;
                constraints.weighty
                        = 0;
                variableSelectPanel = new javax.swing.JPanel();
                jLabel = new javax.swing.JLabel();
                variableComboBox = new javax.swing.JComboBox<String>();
                variableComboBox.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                variableComboBoxActionPerformed(evt);
                        }
                });

                variableSelectPanel.setLayout(new BorderLayout());
                jLabel.setText("Variable:  ");
                jLabel.setForeground(Color.black);
                jLabel.setFont(new java.awt.Font("Dialog", 0, 12));

                variableSelectPanel.add(jLabel, BorderLayout.WEST);
                variableSelectPanel.add(variableComboBox, BorderLayout.EAST);
                add(variableSelectPanel, constraints);
                /*
                 *                    VALUES PANEL
                 */
                constraints.insets = new Insets(0, 10, 5, 10);
                constraints.gridy
                        = 2;
                valuePanel = new ValuePanel();
                add(valuePanel, constraints);
                /*
                 *                    STATISTICS PANEL
                 */
                constraints.gridy
                        = 3;
                statistics = new StatisticsPanel(false);
                add(statistics, constraints);
                /*
                 *                      MODIFIER PANEL
                 */
                constraints.gridy
                        = 4;
                statModifyPanel = new StatModifyPanel();
                // Registering as SetListener routes the panel's set and get actions to
                // SetButtonAction and GetButtonAction.
                statModifyPanel.setSetListener(this);
                add(statModifyPanel, constraints);
                // One DataVector per displayed variable. The stream loader adds one per saved key
                // in the same way.
                data.add(new DataVector(module, variable));
                // popupConfiguration uses capturePanel only inside listeners that run at click
                // time, so it can be built before capturePanel is created below.
                popupConfiguration();
                /*
                 *                    REPORT PANEL
                 */
                constraints.gridy
                        = 5;
                // Shares row 5 with pollingPanel from createPollingSlider. viewUpdate's mode
                // switch shows at most one of the two.
                capturePanel = new ReportOptionsPanel();
                add(capturePanel, constraints);
                // Window, trigger period and trigger type changes from this panel come back to
                // WindowModified, TriggerPeriodModified and TriggerTypeModified.
                capturePanel.addReportOptionsPanelListener(this);
        }

        /**
         * Builds the components for a graphic made from a single StatControl, using the type,
         * module, variable, id and index fields. In the default branch the combo entry and the
         * statisticsArray key are both module + " - " + variable. The stream loader splits saved
         * keys on '-' in this same format.
         */
        protected void createComponents() {
                setLayout(new GridBagLayout());
                switch (type) {
                        case TEXT:
                                createText();
                                break;
                        default:
                                createDefault(new GraphicPanel(this, module, variable));
                                String v = module + " - " + variable;
                                variableComboBox.addItem(v);
                                statisticsArray.put(v, new StatisticsVector(id, index));
                                break;
                }
        }

        /**
         * Reads another graphic's parameter Vector by position: 0 type code, 1 module, 2 variable,
         * 3 id, 4 index, 7 graphic panel, 8 statistics table, 9 data vectors, 10 view code, 11
         * polling slider value, 12 polling panel visibility. Positions 7 to 10 are read only for
         * non-TEXT types. A Vector that is too short, or an element of the wrong class, ends in
         * ArrayIndexOutOfBoundsException or ClassCastException.
         */
        @SuppressWarnings("unchecked")
        private void createComponents(Vector parameters) {
                type = StatInfo.Type.getFromInteger((Integer) parameters.elementAt(0));

                module = parameters.elementAt(1).toString();
                variable = parameters.elementAt(2).toString();
                id = (Integer) parameters.elementAt(3);
                index = (Integer) parameters.elementAt(4);
                pollingTimeValue = (Integer) parameters.elementAt(11);
                pollingTimeVisible = (Boolean) parameters.elementAt(12);
                setLayout(new GridBagLayout());
                switch (type) {
                        case TEXT:
                                createText();
                                break;
                        default:
                                createDefault(new GraphicPanel(this, (GraphicPanel) parameters.elementAt(7)));
                                Hashtable hat = (Hashtable) parameters.elementAt(8);
                                // The table is replaced, sized to the source's entry count, and
                                // not merged with earlier entries.
                                statisticsArray = new Hashtable<String, StatisticsVector>(hat.size());
                                Enumeration enu = hat.keys();
                                while (enu.hasMoreElements()) {
                                        String key = enu.nextElement().toString();
                                        StatisticsVector sv = (StatisticsVector) hat.get(key);
                                        // Each entry is rebuilt as a new StatisticsVector with the
                                        // source's id and index and is then given the source's
                                        // data through setData. The new table holds its own vector
                                        // objects under the same keys.
                                        StatisticsVector svCopy = new StatisticsVector(sv.getId(), sv.getIndex());
                                        svCopy.setData(sv);
                                        statisticsArray.put(key, svCopy);
                                }
                                // The source list is wrapped in a new Vector, and each DataVector
                                // is added through its clone() result instead of as the source
                                // object.
                                Vector vect = new Vector((Vector) parameters.elementAt(9));
                                for (int i = 0; i < vect.size(); ++i) {
                                        data.add(((DataVector) vect.elementAt(i)).clone());
                                }



                                // The view code is restored only in this branch. TEXT graphics
                                // keep whatever view is already set.
                                view = View.getFromInteger((Integer) parameters.elementAt(10));


                                break;
                }
        }

        /**
         * Reads a saved graphic line by line in a fixed order: a type line whose code follows '=',
         * the module line, the variable line, an "id index" line, and a "visible value" polling
         * line. Non-TEXT types then have the GraphicPanel's own lines, a count n, n pairs of key
         * line and "id index" line, and a final view code line.
         */
        private void createComponents(BufferedReader br) {
                // Cleared first so an earlier failure does not linger. Each caught exception below
                // sets it again.
                loadFailed = false;
                StringParser sp = new StringParser();
                try {
                        sp.setString(br.readLine());
                        sp.getNextToken('=');
                        type = StatInfo.Type.getFromInteger(Integer.parseInt(sp.getNextToken()));

                        module = br.readLine();
                        variable = br.readLine();

                        sp.setString(br.readLine());
                        id = Integer.parseInt(sp.getNextToken(' '));
                        index = Integer.parseInt(sp.getNextToken());

                        sp.setString(br.readLine());
                        // Unlike the Vector path, the stream stores the visibility flag before the
                        // slider value on the same line.
                        pollingTimeVisible = MyBoolean.getBoolean(sp.getNextToken(' '));
                        pollingTimeValue = Integer.parseInt(sp.getNextToken());

                        switch (type) {
                                case TEXT:
                                        createText();
                                        break;
                                default:
                                        // GraphicPanel reads its own lines from the same reader,
                                        // so it must run before the count line is read.
                                        createDefault(new GraphicPanel(this, br));
                                        // At the end of the stream readLine returns null, and
                                        // Integer.parseInt(null) throws NumberFormatException. The
                                        // catch below turns that into loadFailed.
                                        int n = Integer.parseInt(br.readLine());
                                        int tid;
                                        int tindex;
                                        String mod,  var;
                                        for (int i = 0; i < n; ++i) {
                                                // Keys use the "module - variable" form written by
                                                // createComponents(). Example: "a - b" is split at
                                                // '-' and trimmed into module "a" and variable "b"
                                                // for the new DataVector.
                                                String key = br.readLine();
                                                sp.setString(br.readLine());
                                                tid = Integer.parseInt(sp.getNextToken(' '));
                                                tindex = Integer.parseInt(sp.getNextToken());
                                                statisticsArray.put(key,
                                                        new StatisticsVector(tid, tindex));
                                                variableComboBox.addItem(key);
                                                sp.setString(key);
                                                mod = sp.getNextToken('-').trim();
                                                var = sp.getNextToken().trim();
                                                data.add(new DataVector(mod, var));
                                        }
                                        // The view code is the last line of a non-TEXT
                                        // description. TEXT descriptions end after the polling
                                        // line.
                                        view = View.getFromInteger(Integer.parseInt(br.readLine()));
                                        break;
                        }

                } catch (FileNotFoundException exc) {
                        Trace.print("Error loading graphic: " + exc.toString(), Trace.ERRORS, "StatisticsGraphic", 1365);
                        loadFailed = true;
                } catch (IOException exc) {
                        Trace.print("Error loading graphic: " + exc.toString(), Trace.ERRORS, "StatisticsGraphic", 1369);
                        loadFailed = true;
                } catch (NumberFormatException exc) {
                        Trace.print("Error loading graphic: " + exc.toString(), Trace.ERRORS, "StatisticsGraphic", 1373);
                        loadFailed = true;
                }
        }

        /**
         * Reduced popup for the TEXT type: rename, save and the add-to-panel submenu, with no view
         * or capture mode items.
         */
        private void simplePopupConfiguration() {
                name = new javax.swing.JMenuItem("Rename graph");
                save = new javax.swing.JMenuItem("Save graph");
                addToPanel = new javax.swing.JMenu("Add to pannel");

                popup.add(name);
                popup.addSeparator();
                popup.add(save);
                popup.addSeparator();
                popup.add(addToPanel);

                // El save lo habilitamos siempre
                save.setEnabled(true);
                name.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {

                                JLabel message = new JLabel("Insert a new name:");
                                message.setForeground(Color.black);
                                message.setFont(new java.awt.Font("Dialog", 0, 12));

                                // TODO: obtener valor del TextField y arreglar la actualizacion del border
                                javax.swing.JOptionPane.showInputDialog(ViewStatisticsGraphic.this, message, "Name Editor", javax.swing.JOptionPane.QUESTION_MESSAGE);
                        }
                });

                save.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                saveData();
                        }
                });

        }

        /**
         * Makes the nine view items behave as a radio group: it clears all of them, then checks
         * the selected one. Selecting from a listener keeps the check marks in line with view.
         */
        private void popupSelectViewCheckbox(JCheckBoxMenuItem selected) {
                number.setState(false);
                text.setState(false);
                numberGraph.setState(false);
                simpleGraph.setState(false);
                onlyGraph.setState(false);
                scope.setState(false);
                histogram.setState(false);
                xy.setState(false);
                modify.setState(false);
                selected.setState(true);
        }

        /**
         * Same radio behaviour for the three capture mode items. It is called from viewUpdate's
         * mode switch, so the check always follows Mode, including when a view forces MANUAL.
         */
        private void popupSelectModeCheckbox(JCheckBoxMenuItem selected) {
                report.setState(false);
                pollingTime.setState(false);
                manual.setState(false);
                selected.setState(true);

        }

        /**
         * Configure the PopUpMenu associate to this StatisticsGraphic type
         * It sets numbers, text, simple graphic, only graphic... view and polling
         * options.
         */
        void popupConfiguration() {
                // Builds the full popup: view items, the Capture Mode submenu, a Report Options
                // submenu, then rename and save. The listeners only set view or Mode and call the
                // update methods, so the behaviour itself lives in viewUpdate, modeUpdate and
                // setCaptureMode.
                number = new javax.swing.JCheckBoxMenuItem("NumberFieldGraph");
                text = new javax.swing.JCheckBoxMenuItem("TextFieldGraph");
                numberGraph = new javax.swing.JCheckBoxMenuItem("StatisticsChartGraph");
                simpleGraph = new javax.swing.JCheckBoxMenuItem("SimpleXYChartGraph");
                onlyGraph = new javax.swing.JCheckBoxMenuItem("OnlyXYChartGraph");
                scope = new javax.swing.JCheckBoxMenuItem("ScopeGraph (1 var only)");
                histogram = new javax.swing.JCheckBoxMenuItem("Histogram");
                xy = new javax.swing.JCheckBoxMenuItem("XYGraph");
                modify = new javax.swing.JCheckBoxMenuItem("Modify Stat");
                captureMode = new javax.swing.JMenu("Capture Mode");
                pollingTime = new javax.swing.JCheckBoxMenuItem("Periodic Polling");
                report = new javax.swing.JCheckBoxMenuItem("File Report");
                manual = new javax.swing.JCheckBoxMenuItem("Manual");


                reportOptionsMenu = new javax.swing.JMenu("Report Options");
                infoItem = new javax.swing.JCheckBoxMenuItem("View Info");
                windowItem = new javax.swing.JCheckBoxMenuItem("Select Window");
                triggerItem = new javax.swing.JCheckBoxMenuItem("Select Trigger");


                name = new javax.swing.JMenuItem("Rename graph");
                save = new javax.swing.JMenuItem("Save graph");

                popup.add(number);
                popup.add(text);
                popup.add(numberGraph);
                popup.add(simpleGraph);
                popup.add(onlyGraph);
                popup.add(scope);
                popup.add(histogram);
                popup.add(xy);
                popup.add(modify);
                popup.addSeparator();
                popup.add(captureMode);
                captureMode.add(pollingTime);
                captureMode.add(report);
                captureMode.add(manual);

                popup.add(reportOptionsMenu);
                // Hidden at first. The REPORT branch of viewUpdate's mode switch makes it visible.
                reportOptionsMenu.setVisible(false);
                reportOptionsMenu.add(infoItem);
                reportOptionsMenu.add(windowItem);
                reportOptionsMenu.add(triggerItem);

                popup.addSeparator();
                popup.add(name);
                popup.addSeparator();
                popup.add(save);
                save.setEnabled(true);


                number.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                view = View.NUMBER;
                                viewUpdate();
                                modeUpdate();
                        }
                });

                text.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                view = View.TEXT;
                                viewUpdate();
                                modeUpdate();
                        }
                });

                // Chart view items call only viewUpdate and never modeUpdate, so any running
                // capture, polling or report keeps going across the view change.
                numberGraph.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                view = View.NUMBERGRAPH;
                                viewUpdate();
                        }
                });

                simpleGraph.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                view = View.SIMPLEGRAPH;
                                viewUpdate();
                        }
                });

                onlyGraph.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                view = View.ONLYGRAPH;
                                viewUpdate();
                        }
                });

                scope.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                view = View.SCOPE;
                                viewUpdate();
                        }
                });

                histogram.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                view = View.HISTOGRAM;
                                viewUpdate();
                        }
                });
                // Disabled until a second stat is added through _addStat.
                xy.setEnabled(false);
                xy.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                view = View.XY;
                                viewUpdate();
                        }
                });

                modify.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                view = View.MODIFY;
                                viewUpdate();
                                modeUpdate();
                        }
                });


                // Mode items go through setCaptureMode, so the view pass, the capture pass and
                // reloadAll all run.
                pollingTime.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                setCaptureMode(CaptureMode.POLLING);
                        }
                });

                report.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                setCaptureMode(CaptureMode.REPORT);
                        }
                });

                manual.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                setCaptureMode(CaptureMode.MANUAL);
                        }
                });

                // Each report option item passes its own new check state straight to the matching
                // capturePanel part.
                infoItem.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent evt) {
                                capturePanel.setInfoVisible(infoItem.getState());
                        }
                });

                windowItem.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent evt) {
                                capturePanel.setWindowVisible(windowItem.getState());
                        }
                });

                triggerItem.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent evt) {
                                capturePanel.setTriggerVisible(triggerItem.getState());
                        }
                });
                triggerItem.setState(false);


                name.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(ActionEvent evt) {

                                JLabel message = new JLabel("Insert a new name:");
                                message.setForeground(Color.black);
                                message.setFont(new java.awt.Font("Dialog", 0, 12));

                                // TODO: obtener valor del TextField y arreglar la actualizacion del border
                                javax.swing.JOptionPane.showInputDialog(ViewStatisticsGraphic.this, message, "Name Editor", javax.swing.JOptionPane.QUESTION_MESSAGE);
                        }
                });

                save.addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                saveData();
                        }
                });

        }

        /**
         * Actualiza la vista segun la opcion seleccionada en view
         * y el modo de captura. Despues desactiva los otros
         */
        public void viewUpdate() {
                // Works in two passes. First the view decides which panels show and which view
                // item is checked. Then the mode decides capturePanel, pollingPanel and the report
                // submenu. For NUMBER and TEXT, the capture panel hidden in the first pass comes
                // back in the MANUAL branch, because only MODIFY keeps it hidden.
                switch (view) {
                        case NUMBER:
                                variableSelectPanel.setVisible(true);
                                statistics.setVisible(true);
                                valuePanel.setVisible(true);
                                graphic.setVisible(false);
                                sgt.setVisible(false);
                                histoPanel.setVisible(false);
                                xyPanel.setVisible(false);
                                capturePanel.setVisible(false);
                                statModifyPanel.setVisible(false);

                                popupSelectViewCheckbox(number);
                                // The NUMBER, MODIFY and TEXT views force the capture mode to
                                // MANUAL. The mode switch below then always takes the MANUAL
                                // branch for them, and reportOptionsMenu is disabled. Their menu
                                // items then run modeUpdate() so reports and polling stop.
                                Mode = CaptureMode.MANUAL;
                                reportOptionsMenu.setEnabled(false);
                                break;
                        case MODIFY:
                                variableSelectPanel.setVisible(true);
                                statistics.setVisible(false);
                                valuePanel.setVisible(true);
                                graphic.setVisible(false);
                                sgt.setVisible(false);
                                xyPanel.setVisible(false);
                                histoPanel.setVisible(false);
                                capturePanel.setVisible(false);
                                statModifyPanel.setVisible(true);
                                popupSelectViewCheckbox(modify);
                                Mode = CaptureMode.MANUAL;
                                reportOptionsMenu.setEnabled(false);
                                // Pushes the modify panel's current value into the selected stat
                                // as soon as this view opens.
                                SetButtonAction(statModifyPanel.getValue());
                                break;
                        case TEXT:
                                variableSelectPanel.setVisible(true);
                                statistics.setVisible(false);
                                valuePanel.setVisible(true);
                                graphic.setVisible(false);
                                sgt.setVisible(false);
                                xyPanel.setVisible(false);
                                histoPanel.setVisible(false);
                                capturePanel.setVisible(false);
                                statModifyPanel.setVisible(false);
                                popupSelectViewCheckbox(text);
                                Mode = CaptureMode.MANUAL;
                                reportOptionsMenu.setEnabled(false);
                                break;
                        // Graph views leave capturePanel to the mode switch below and keep the
                        // current Mode.
                        case NUMBERGRAPH:
                                variableSelectPanel.setVisible(true);
                                statistics.setVisible(true);
                                valuePanel.setVisible(true);
                                graphic.setVisible(true);
                                sgt.setVisible(false);
                                xyPanel.setVisible(false);
                                histoPanel.setVisible(false);
                                statModifyPanel.setVisible(false);
                                popupSelectViewCheckbox(numberGraph);
                                reportOptionsMenu.setEnabled(true);
                                break;
                        case SIMPLEGRAPH:
                                variableSelectPanel.setVisible(true);
                                statistics.setVisible(false);
                                valuePanel.setVisible(true);
                                graphic.setVisible(true);
                                sgt.setVisible(false);
                                xyPanel.setVisible(false);
                                histoPanel.setVisible(false);
                                statModifyPanel.setVisible(false);
                                popupSelectViewCheckbox(simpleGraph);
                                reportOptionsMenu.setEnabled(true);
                                break;
                        case ONLYGRAPH:
                                variableSelectPanel.setVisible(true);
                                statistics.setVisible(false);
                                valuePanel.setVisible(false);
                                graphic.setVisible(true);
                                sgt.setVisible(false);
                                xyPanel.setVisible(false);
                                histoPanel.setVisible(false);
                                statModifyPanel.setVisible(false);
                                popupSelectViewCheckbox(onlyGraph);
                                reportOptionsMenu.setEnabled(true);
                                break;
                        case HISTOGRAM:
                                // Histogram, XY and scope views hide the variable selector, the
                                // value and statistics panels and the main chart, and show only
                                // their own chart.
                                variableSelectPanel.setVisible(false);
                                statistics.setVisible(false);
                                valuePanel.setVisible(false);
                                graphic.setVisible(false);
                                statModifyPanel.setVisible(false);
                                xyPanel.setVisible(false);
                                histoPanel.setVisible(true);
                                sgt.setVisible(false);
                                popupSelectViewCheckbox(histogram);
                                reportOptionsMenu.setEnabled(true);
                                break;
                        case XY:
                                variableSelectPanel.setVisible(false);
                                statistics.setVisible(false);
                                valuePanel.setVisible(false);
                                graphic.setVisible(false);
                                statModifyPanel.setVisible(false);
                                xyPanel.setVisible(true);
                                histoPanel.setVisible(false);
                                sgt.setVisible(false);
                                popupSelectViewCheckbox(xy);
                                reportOptionsMenu.setEnabled(true);
                                break;
                        case SCOPE:
                                variableSelectPanel.setVisible(false);
                                statistics.setVisible(false);
                                valuePanel.setVisible(false);
                                graphic.setVisible(false);
                                statModifyPanel.setVisible(false);
                                sgt.setVisible(true);
                                xyPanel.setVisible(false);
                                histoPanel.setVisible(false);
                                popupSelectViewCheckbox(scope);
                                reportOptionsMenu.setEnabled(true);
                                break;
                        default:
                                break;
                }
                switch (Mode) {
                        case REPORT:
                                // In REPORT mode the trigger part of capturePanel is hidden and
                                // the panel is switched to automatic mode before being shown.
                                capturePanel.setTriggerVisible(false);
                                capturePanel.setVisible(true);
                                capturePanel.setAutoMode();
                                pollingPanel.setVisible(false);
                                reportOptionsMenu.setVisible(true);
                                popupSelectModeCheckbox(report);
                                break;
                        case POLLING:
                                capturePanel.setVisible(false);
                                // Only polling shows the slider panel. It sits in row 5, where
                                // capturePanel is hidden here.
                                pollingPanel.setVisible(true);
                                reportOptionsMenu.setVisible(false);
                                popupSelectModeCheckbox(pollingTime);
                                break;
                        case MANUAL:
                                capturePanel.setVisible(!view.equals(View.MODIFY));
                                capturePanel.setManualMode();
                                pollingPanel.setVisible(false);
                                reportOptionsMenu.setVisible(false);
                                popupSelectModeCheckbox(manual);
                                break;
                        default:
                                break;
                }
        }

        private void restartPollingThread() {
                if (pt == null) {
                        // The thread is created on first use with the slider's period, 100 ms a
                        // step. Later calls only resume polling on the same thread.
                        pt = new PollingThread(pollingTimeSlider.getValue() * 100);
                        pt.start();
                        // Each tick calls setStatsValues, the same path used by the manual get
                        // action.
                        pt.addPollingThreadListener(new PollingThread.PollingThreadListener() {

                                public void call() {
                                        setStatsValues();
                                }
                        });
                } else {
                        // Resumes an existing thread. The slider's current period was already
                        // passed to it by pollingTimeSliderStateChanged.
                        pt.startPolling();
                }
        }

        private void pausePollingThread() {
                // Pausing keeps the thread for a later startPolling. Before polling has ever been
                // selected there is no thread, and nothing happens.
                if (pt != null) {
                        pt.stopPolling();
                }
        }

        private void stopPollingThread() {
                // Called only from stop(). Mode changes use pausePollingThread instead.
                if (pt != null) {
                        pt.finish();
                }
        }

        private void restartReport() {
                // Starts reporting only on held stats that are not already reporting, so repeated
                // calls do not restart running reports. A stat whose command fails is logged, and
                // the loop goes on to the next one.
                for (int i = 0; i < stats.size(); i++) {
                        if (!((StatControl) stats.get(i)).isReporting()) {
                                try {
                                        ((StatControl) stats.get(i)).startReport();
                                } catch (commandManager.ErrorInCommandException ex) {
                                        Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
                                }
                        }
                }
        }

        private void pauseReport() {
                // Mirror of restartReport: only stats that are reporting get stopReport, and
                // failures are logged per stat.
                for (int i = 0; i < stats.size(); i++) {
                        if (((StatControl) stats.get(i)).isReporting()) {
                                try {
                                        ((StatControl) stats.get(i)).stopReport();
                                } catch (commandManager.ErrorInCommandException ex) {
                                        Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
                                }
                        }
                }
        }

        /**
         * Starts or stops background capture to match Mode, without touching Mode or the panels.
         * REPORT draws only visible points and sets the window from the selected stat; for example
         * getWindow() 5 and getSize() 4 give 20 points. It then swaps polling for reports. POLLING
         * swaps the other way, and MANUAL stops both.
         */
        private void modeUpdate() {
                switch (Mode) {
                        case REPORT:
                                graphic.setOnlyVisiblePoints(true);
                                setWindow(getSelectedStatControl().getWindow() * getSelectedStatControl().getSize());
                                pausePollingThread();
                                restartReport();
                                break;
                        case POLLING:
                                pauseReport();
                                restartPollingThread();
                                break;
                        case MANUAL:
                                pauseReport();
                                pausePollingThread();
                                break;
                        default:
                                break;
                }
        }

        /**
         * Called by each StatControl that _addStat registered this object with. Report data
         * arrives here as an XYValue and goes to the XYValue overload of setData.
         */
        public void ValueUpdate(StatControl stat, XYValue value) {
                setData(stat, value);
        }

        /*
         * TODO:
         * Mejor con software. No mostrar todos los values, si no uno si, otro no.
         * Asi se aligera.
         */
        private void setData(StatControl stat, XYValue xy) {
                // The parameter xy hides the xy menu field inside this method. In the SCOPE view
                // the whole batch goes to the scope model. Otherwise each point becomes a chart
                // value keyed by the stat's id, the histogram and XY panels receive all y values,
                // and the three panels are redrawn once per batch instead of once per point.
                if (view.equals(View.SCOPE)) {
                        sgdata.setValue(xy);
                } else {
                        for (int j = 0; j < xy.len; j++) {
                                nextValue(xy.getX()[j], String.valueOf(xy.getY()[j]), stats.getId(stat), -1, false);
                        }
                        histoPanel.addData(xy.getY(), stat.getObjectName() + ":" + stat.toString());
                        histoPanel.drawGraphic();
                        xyPanel.addData(xy.getY(), stat.toString());
                        xyPanel.drawGraphic();
                        graphic.drawGraphic();

                }
        }

        /**
         * Metodo que se encarga de la actualizacion del graphic con un ValueStamp polleado.
         * Setea el valor en el vector de data (el que ira viendo el usuario desde su interfase
         * grafica.
         *
         * <param name="stat">
         * la stat de la que provienen los datos
         *
         * <param name="vs">
         * dato pasado en el formato ValueStamp
         */
        private void setData(StatControl stat, ValueStamp[] vs) {
                // Converts polled ValueStamps into chart points. x takes the stamp's whole time
                // plus j / size whole steps, with (j % size) / size as the fraction. Example: time
                // 10, size 4, j 6 gives 10 + 1 + 2/4 = 11.5.
                double x[];
                double y[] = new double[vs.length];

                if (view.equals(View.SCOPE)) {
                        x = new double[vs.length];
                        for (int j = 0; j < vs.length; j++) {
                                x[j] = tstampTodouble(
                                        (int) vs[j].getTime() + j / stat.getSize(), j % stat.getSize(), stat.getSize());
                                // Values arrive as strings. A non-numeric one makes Double.valueOf
                                // throw NumberFormatException, which stops the batch at that
                                // entry.
                                y[j] = Double.valueOf(vs[j].getValue());
                        }
                        sgdata.setValue(new XYValue(x, y));
                } else {
                        for (int j = 0; j < vs.length; j++) {
                                nextValue(tstampTodouble(
                                        (int) vs[j].getTime() + j / stat.getSize(), j % stat.getSize(), stat.getSize()),
                                        vs[j].getValue(), stats.getId(stat), -1, false);
                                y[j] = Double.valueOf(vs[j].getValue());
                        }
                        histoPanel.addData(y, stat.getObjectName() + ":" + stat.toString());
                        histoPanel.drawGraphic();
                        xyPanel.addData(y, stat.toString());
                        xyPanel.drawGraphic();
                        graphic.drawGraphic();
                        // When only visible points are drawn, the window becomes the batch length,
                        // so the chart shows exactly the latest batch. Example: 8 stamps give 8
                        // visible points.
                        if (graphic.isOnlyVisiblePoints()) {
                                setWindow(vs.length);
                        }
                }
        }

        /**
         * Adds idx / size to the whole time stamp as a fraction. Example: (3, 1, 4) gives 3.25.
         * With size 0 the double division gives Infinity, or NaN when idx is also 0.
         */
        private double tstampTodouble(int tstamp, int idx, int size) {
                return tstamp + ((double) idx) / size;
        }

        /**
         * Runs one stat's getValue off the event dispatch thread in doInBackground, then passes
         * the result to setData in done(), which SwingWorker runs on that thread.
         */
        private class setStatsThread extends SwingWorker<ValueStamp[], Void> {

                private StatControl stat;
                private int id;

                setStatsThread(StatControl stat, int id) {
                        this.stat = stat;
                        this.id = id;
                }

                @Override
                protected ValueStamp[] doInBackground() throws Exception {
                        try {
                                // A capture window of 1 is requested as 0, and any other window is
                                // passed unchanged; for example 5 stays 5.
                                return stat.getValue((capturePanel.getWindow() != 1) ? capturePanel.getWindow() : 0);
                        } catch (commandManager.ErrorInCommandException ex) {
                                Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (StatControl.InvalidReportFormat ex) {
                                Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                                Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        // The three expected failures are logged and return null, which done()
                        // treats as nothing to draw.
                        return null;
                }

                @Override
                protected void done() {
                        try {
                                // get() returns the doInBackground result. Any other exception
                                // thrown there surfaces here as ExecutionException and is logged.
                                ValueStamp[] vs = get();
                                if (vs == null) {
                                        return;
                                }
                                setData(stat, vs);
                        } catch (InterruptedException ex) {
                                Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (ExecutionException ex) {
                                Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
                        }
                }
        }

        /**
         * Update the info relative to the stats
         */
        public void setStatsValues() {
                // Starts one worker for each held stat; an empty list starts none. In the SCOPE
                // view the loop stops after the first stat, in line with the single-variable
                // scope. Workers run on their own, so their results can reach setData in any
                // order.
                for (int i = 0; i < stats.size(); ++i) {
                        new setStatsThread((StatControl) stats.get(i), stats.getId(i)).execute();
                        if (view.equals(View.SCOPE)) {
                                break;
                        }
                }
        }

        private void pollingTimeSliderStateChanged(ChangeEvent evt) {
                // pollingTimeValue keeps the raw slider step, not milliseconds. Example: step 25
                // shows "2500 ms". A running thread gets the new period at once. Before polling
                // starts only the text changes, and restartPollingThread reads the slider when it
                // creates the thread.
                pollingTimeValue = pollingTimeSlider.getValue();
                // The slider works in steps of 100 ms. Its minimum is 1 (100 ms), the default 10
                // gives the 1000 ms that matches the initial text field, and the JSlider default
                // maximum of 100 gives 10000 ms.
                int time = pollingTimeSlider.getValue() * 100;
                pollingTimeTextField.setText(time + " ms");
                if (pt != null) {
                        pt.setPollingTime(time);
                }
        }

        /**
         * Puts into the window the slider for datapolling
         */
        private void createPollingSlider() {
                // Must run after createComponents, whose GridBagLayout the panel is added into,
                // and before viewUpdate, which shows or hides pollingPanel. It is placed in row 5,
                // the same cell as capturePanel.
                pollingPanel = new JPanel();
                pollingTimeSlider = new JSlider();
                pollingTimeTextField = new JTextField();
                pollingPanel.setLayout(new GridBagLayout());
                pollingPanel.setBorder(new TitledBorder(new EtchedBorder(), "Polling Time", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11), Color.black));
                pollingTimeSlider.setMinorTickSpacing(1);
                pollingTimeSlider.setPaintTicks(true);
                pollingTimeSlider.setMinimum(1);
                pollingTimeSlider.setMajorTickSpacing(10);
                // Set before the change listener is attached, so no change event fires and the
                // text field is filled in by hand below.
                pollingTimeSlider.setValue(10);
                pollingTimeSlider.setPreferredSize(new java.awt.Dimension(36, 27));
                pollingTimeSlider.addChangeListener(new javax.swing.event.ChangeListener() {

                        public void stateChanged(javax.swing.event.ChangeEvent evt) {
                                pollingTimeSliderStateChanged(evt);
                        }
                });

                GridBagConstraints constraints = new GridBagConstraints();
                constraints.fill = GridBagConstraints.HORIZONTAL;
                constraints.insets = new Insets(0, 10, 5, 0);
                constraints.weightx = 1.0;
                pollingPanel.add(pollingTimeSlider, constraints);

                pollingTimeTextField.setEditable(false);
                pollingTimeTextField.setText("1000 ms");
                pollingTimeTextField.setHorizontalAlignment(JTextField.CENTER);
                pollingTimeTextField.setDisabledTextColor(Color.black);
                pollingTimeTextField.setPreferredSize(new java.awt.Dimension(80, 21));
                pollingTimeTextField.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
                // Disabled and not editable, so it only displays the period. The black disabled
                // text colour keeps it readable.
                pollingTimeTextField.setEnabled(false);

                constraints = new GridBagConstraints();
                constraints.insets = new Insets(0, 10, 5, 10);
                pollingPanel.add(pollingTimeTextField, constraints);

                constraints = new GridBagConstraints();
                constraints.insets = new Insets(0, 10, 5, 10);
                constraints.gridx = 0;
                constraints.gridy = 5;
                constraints.fill = GridBagConstraints.BOTH;
                constraints.weightx = 1.0;
                // Row 5 overlaps capturePanel's cell. viewUpdate's mode switch keeps at most one
                // of the two visible.
                add(pollingPanel, constraints);
        }
}
