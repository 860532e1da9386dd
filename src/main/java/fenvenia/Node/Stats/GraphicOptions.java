/*
 * Modal Swing dialog that edits how a GraphicPanel's chart is drawn: grid, zero-line and
 * background colors, visible-point limits, X and Y ranges, the Y title, type and scale, the time
 * unit, and each variable's line color, marker color, marker shape, marker size and legend. The
 * constructor must run setDefaults, initComponents and postInitComponents in that order. The
 * marker file path and the loaded Markers feed the marker combo and its renderers, and the widgets
 * must exist before they are filled from the panel. Edits live only in the widgets until OK copies
 * them into the GraphicPanel, its Graph2D, its axes and the current DataSet and then redraws.
 * Cancel and closing the window drop them, except that switching the variable combo writes the
 * Variables tab into the previously shown DataSet at once.
 */
package fenvenia.Node.Stats;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import fenvenia.FenveniaApp;
import fenvenia.Utils.Arrows.StringParser;
import fenvenia.Utils.Arrows.Trace;
import fenvenia.graph.Axis;
import fenvenia.graph.DataSet;
import fenvenia.graph.Graph2D;
import fenvenia.graph.Markers;

public class GraphicOptions extends JDialog {
    private Frame parent;
    /**
     * Filesystem path of marker.txt, set in setDefaults and read again by getMarkers for the
     * marker names, so setDefaults has to run before initComponents builds the marker combo.
     */
    private String markerFile;
    /**
     * Marker shapes loaded from markerFile and drawn by MarkerRenderer and MarkerViewer with a
     * 1-based marker number; it stays null if the Markers constructor throws an IOException.
     */
    private Markers marks;

    /**
     * Live preview of the chosen marker; created only after postInitComponents, so it is still
     * null while the slider's initial value is set there.
     */
    private MarkerViewer markerViewer;

    /**
     * Panel whose settings are edited; it supplies the graph, the axes and the DataSet vector, and
     * it receives every value written on OK.
     */
    private GraphicPanel gp;
    private boolean focus = true;
    /**
     * Index into gp.getDataArray() of the variable whose settings the Variables tab currently
     * shows; variableActionPerformed writes the tab back to this index before moving it, and OK
     * writes to it too.
     */
    private int currentVariable = 0;
    /**
     * Time-unit combo index when the dialog opened; OK reloads the data for the unit only if the
     * selection differs from it.
     */
    private int initialUnit = 0;

    /**
     * Builds the dialog without showing it; being modal, a later setVisible(true) by the caller
     * blocks until OK, Cancel or the window close hides it. The viewer is added to the
     * marker-scale panel after the widgets are filled, and pack runs again so the layout includes
     * its 40 by 40 preferred size before resizing is turned off.
     */
    public GraphicOptions(javax.swing.JFrame frame, GraphicInterface gi, GraphicPanel gg) {
        super(frame, true);
        parent = frame;
        gp = gg;
        setDefaults();
        initComponents();
        postInitComponents();
        markerViewer = new MarkerViewer();
        jPanel7.add(markerViewer);
        pack();
        setResizable(false);
    }

    /**
     * Creates every widget, wires each listener to its handler, and places them with GridBagLayout
     * into three tabs (graph, axis and variable options) above a Cancel and OK row. The four color
     * combos list MyColors.getColors() items whose string form is later decoded back into a Color.
     * The variable combo lists the entries of gp.getDataArray() in order, which is why its
     * selected index is used directly with elementAt.
     */
    private void initComponents() {
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        gridColor = new JComboBox(MyColors.getColors());
        jLabel2 = new JLabel();
        zeroColor = new JComboBox(MyColors.getColors());
        jLabel3 = new JLabel();
        backgroundColor = new JComboBox(MyColors.getColors());
        gridCheckBox = new JCheckBox();
        jLabel11 = new JLabel();
        visiblePoints = new JTextField();
        visiblePointsCheckBox = new JCheckBox();
        jPanel2 = new JPanel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        axisTitle = new JTextField();
        axisTimeUnit = new JComboBox();
        jLabel16 = new JLabel();
        axisType = new JComboBox();
        jLabel17 = new JLabel();
        axisScale = new JComboBox();
        jPanel9 = new JPanel();
        jPanel3 = new JPanel();
        jLabel6 = new JLabel();
        minXRange = new JTextField();
        jLabel7 = new JLabel();
        maxXRange = new JTextField();
        XAutoCheckBox = new JCheckBox();
        jPanel4 = new JPanel();
        jLabel8 = new JLabel();
        minYRange = new JTextField();
        jLabel9 = new JLabel();
        maxYRange = new JTextField();
        YAutoCheckBox = new JCheckBox();
        jPanel8 = new JPanel();
        jPanel5 = new JPanel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        jLabel14 = new JLabel();
        jLabel15 = new JLabel();
        lineColor = new JComboBox(MyColors.getColors());
        markerColor = new JComboBox(MyColors.getColors());
        // getMarkers reads markerFile, so this line depends on setDefaults having run; after a
        // read error the combo holds only the names read before it.
        markerStyle = new JComboBox(getMarkers());
        jPanel7 = new JPanel();
        markerScale = new JSlider();
        legendText = new JTextField();
        jPanel6 = new JPanel();
        jLabel10 = new JLabel();
        variable = new JComboBox(gp.getDataArray());
        CancelButton = new JButton();
        OKButton = new JButton();

        setTitle("Graphic Options");
        // Closing through the window frame goes to closeDialog, which applies nothing.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        getContentPane().setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setText("   Grid color:");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel1.add(jLabel1, gridBagConstraints1);

        // Each color combo gets its own ComboBoxRenderer, which draws a swatch of the item's
        // decoded color next to its name.
        gridColor.setRenderer(new ComboBoxRenderer());
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 10);
        jPanel1.add(gridColor, gridBagConstraints1);

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("   Zero color:");
        jLabel2.setToolTipText("The color of the line at the zero label.");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel1.add(jLabel2, gridBagConstraints1);

        zeroColor.setRenderer(new ComboBoxRenderer());
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 10);
        jPanel1.add(zeroColor, gridBagConstraints1);

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel3.setText("   Blackground color:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 10, 0);
        jPanel1.add(jLabel3, gridBagConstraints1);

        backgroundColor.setRenderer(new ComboBoxRenderer());
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 10, 10);
        jPanel1.add(backgroundColor, gridBagConstraints1);

        gridCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
        gridCheckBox.setSelected(true);
        gridCheckBox.setText("With grid");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // Grid row 5 places the grid check box below the visible-points check box in row 4,
        // although it is created earlier.
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 0, 0);
        jPanel1.add(gridCheckBox, gridBagConstraints1);

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel11.setText("   Max visible points number:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel1.add(jLabel11, gridBagConstraints1);

        visiblePoints.setPreferredSize(new java.awt.Dimension(80, 21));
        // Enter only moves focus on, so a typed value goes through the same focus-lost check as
        // leaving the field with the mouse or Tab.
        visiblePoints.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                visiblePointsActionPerformed(evt);
            }
        });

        visiblePoints.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                visiblePointsFocusLost(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel1.add(visiblePoints, gridBagConstraints1);

        visiblePointsCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
        visiblePointsCheckBox.setText("Only visible points");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 0, 0);
        jPanel1.add(visiblePointsCheckBox, gridBagConstraints1);

        jTabbedPane1.addTab("Graph options", null, jPanel1, "");
        jPanel2.setLayout(new java.awt.GridBagLayout());

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel4.setText("Y axis title:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 10, 0);
        jPanel2.add(jLabel4, gridBagConstraints1);

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel5.setText("X axis time unit:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 10, 0);
        jPanel2.add(jLabel5, gridBagConstraints1);

        axisTitle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                axisTitleActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 40, 10, 10);
        jPanel2.add(axisTitle, gridBagConstraints1);

        // Positions 0 and 1 are the only choices; OK maps them to unitDivision 1.0 and 1000.0, and
        // postInitComponents maps those values back the other way.
        axisTimeUnit.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"seconds", "minutes"}));
        axisTimeUnit.setPreferredSize(new java.awt.Dimension(96, 26));
        axisTimeUnit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                axisTimeUnitActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 50, 10, 10);
        jPanel2.add(axisTimeUnit, gridBagConstraints1);

        jLabel16.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel16.setText("Y axis type:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 10, 0);
        jPanel2.add(jLabel16, gridBagConstraints1);

        // gp.type is set from and compared with this combo's selected index directly, so the order
        // of these items is the order of the panel's type codes, among them DIFF_TYPE and INT_TYPE
        // used in setYTitle.
        axisType.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"normal", "difference", "integration"}));
        axisType.setMinimumSize(new java.awt.Dimension(95, 26));
        axisType.setPreferredSize(new java.awt.Dimension(96, 26));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 10, 10);
        jPanel2.add(axisType, gridBagConstraints1);

        jLabel17.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel17.setText("Y axis scale:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 10, 0);
        jPanel2.add(jLabel17, gridBagConstraints1);

        // As with the type combo, the selected index is stored as gp.scale unchanged and compared
        // with LOG_SCALE in setYTitle.
        axisScale.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"lineal", "logarithmic"}));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 10, 10);
        jPanel2.add(axisScale, gridBagConstraints1);

        // One row with any number of columns and a 10-pixel gap, so the X and Y range boxes sit
        // side by side at equal width.
        jPanel9.setLayout(new java.awt.GridLayout(1, 0, 10, 0));
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "X Range"));
        jPanel3.setMinimumSize(new java.awt.Dimension(72, 99));
        jPanel3.setPreferredSize(new java.awt.Dimension(72, 99));
        jPanel3.setLayout(new java.awt.GridBagLayout());

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel6.setText("min:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 0);
        jPanel3.add(jLabel6, gridBagConstraints1);

        minXRange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                minXRangeActionPerformed(evt);
            }
        });

        minXRange.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                minXRangeFocusLost(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 10);
        jPanel3.add(minXRange, gridBagConstraints1);

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel7.setText("max:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 0);
        jPanel3.add(jLabel7, gridBagConstraints1);

        maxXRange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                maxXRangeActionPerformed(evt);
            }
        });

        maxXRange.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                maxXRangeFocusLost(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 10);
        jPanel3.add(maxXRange, gridBagConstraints1);

        XAutoCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
        XAutoCheckBox.setSelected(true);
        XAutoCheckBox.setText("Auto");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 0, 0);
        jPanel3.add(XAutoCheckBox, gridBagConstraints1);

        jPanel9.add(jPanel3);
        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Y Range"));
        jPanel4.setLayout(new java.awt.GridBagLayout());

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel8.setText("min:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 0);
        jPanel4.add(jLabel8, gridBagConstraints1);

        minYRange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                minYRangeActionPerformed(evt);
            }
        });

        minYRange.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                minYRangeFocusLost(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 10);
        jPanel4.add(minYRange, gridBagConstraints1);

        jLabel9.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel9.setText("max:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 0);
        jPanel4.add(jLabel9, gridBagConstraints1);

        maxYRange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                maxYRangeActionPerformed(evt);
            }
        });

        maxYRange.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                maxYRangeFocusLost(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 10);
        jPanel4.add(maxYRange, gridBagConstraints1);

        YAutoCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
        YAutoCheckBox.setSelected(true);
        YAutoCheckBox.setText("Auto");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 0, 0);
        jPanel4.add(YAutoCheckBox, gridBagConstraints1);

        jPanel9.add(jPanel4);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(10, 10, 10, 10);
        jPanel2.add(jPanel9, gridBagConstraints1);

        jTabbedPane1.addTab("Axis options", null, jPanel2, "");
        jPanel8.setLayout(new java.awt.GridBagLayout());

        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Variable options"));
        jPanel5.setLayout(new java.awt.GridBagLayout());

        jLabel12.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel12.setText("   Line color:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel5.add(jLabel12, gridBagConstraints1);

        jLabel13.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel13.setText("   Marker color:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel5.add(jLabel13, gridBagConstraints1);

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel14.setText("   Marker style:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel5.add(jLabel14, gridBagConstraints1);

        jLabel15.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel15.setText("   Legend text:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel5.add(jLabel15, gridBagConstraints1);

        lineColor.setRenderer(new ComboBoxRenderer());
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 10);
        jPanel5.add(lineColor, gridBagConstraints1);

        markerColor.setRenderer(new ComboBoxRenderer());
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 10);
        jPanel5.add(markerColor, gridBagConstraints1);

        markerStyle.setRenderer(new MarkerRenderer());
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 10);
        jPanel5.add(markerStyle, gridBagConstraints1);

        jPanel7.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Marker scale"));
        // The slider runs from 2 to 8 in whole steps; the stored DataSet scale is half the slider
        // value, so this range maps to marker scales 1.0 through 4.0 in 0.5 steps.
        markerScale.setMaximum(8);
        markerScale.setMinimum(2);
        markerScale.setMinorTickSpacing(1);
        markerScale.setPaintTicks(true);
        markerScale.setSnapToTicks(true);
        markerScale.setValue(2);
        markerScale.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                markerScaleStateChanged(evt);
            }
        });

        jPanel7.add(markerScale);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 10);
        jPanel5.add(jPanel7, gridBagConstraints1);

        legendText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                legendTextActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 10);
        jPanel5.add(legendText, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 10, 10);
        jPanel8.add(jPanel5, gridBagConstraints1);

        jPanel6.setLayout(new java.awt.BorderLayout());

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel10.setText("Variable:  ");
        jPanel6.add(jLabel10, java.awt.BorderLayout.WEST);

        // A selection change saves the tab into the current DataSet before loading the newly
        // chosen one.
        variable.setToolTipText("Changing this box involves save the changes in this variable");
        variable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                variableActionPerformed(evt);
            }
        });

        jPanel6.add(variable, java.awt.BorderLayout.EAST);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(10, 15, 0, 25);
        jPanel8.add(jPanel6, gridBagConstraints1);

        jTabbedPane1.addTab("Variables options", null, jPanel8, "");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(jTabbedPane1, gridBagConstraints1);

        CancelButton.setText("Cancel");
        CancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 10, 0);
        getContentPane().add(CancelButton, gridBagConstraints1);

        OKButton.setText("OK");
        OKButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OKButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 10, 10);
        getContentPane().add(OKButton, gridBagConstraints1);

        pack();
    }

    /**
     * Saves the Variables tab into the DataSet at currentVariable, then moves currentVariable to
     * the combo's new selection and fills the tab from that DataSet. The order is required:
     * updating currentVariable first would write the edits over the newly chosen variable. Colors
     * round-trip through MyColors names and the marker style through a 1-based number, so marker 3
     * is shown as combo position 2.
     */
    private void variableActionPerformed(java.awt.event.ActionEvent evt) {
        DataSet ds = gp.getDataArray().elementAt(currentVariable).getDataSet();
        ds.linecolor = MyColors.decodeColor(lineColor.getSelectedItem().toString());
        ds.markercolor = MyColors.decodeColor(markerColor.getSelectedItem().toString());
        ds.marker = markerStyle.getSelectedIndex() + 1;
        ds.markerscale = (double) markerScale.getValue() / 2.0;
        // An empty legend field removes the legend. Otherwise the legend is placed at x 20 and at
        // a y that starts at 30 and grows by 12 per variable index, so variable 2 gets y 54 and
        // each variable has its own y.
        if (!legendText.getText().equalsIgnoreCase(""))
            ds.legend(20, currentVariable * 12 + 30, legendText.getText());
        else
            ds.legend_text = null;

        currentVariable = variable.getSelectedIndex();
        ds = gp.getDataArray().elementAt(currentVariable).getDataSet();
        lineColor.setSelectedIndex(MyColors.getIndexColor(ds.linecolor));
        markerColor.setSelectedIndex(MyColors.getIndexColor(ds.markercolor));
        // A stored marker beyond the combo's item count leaves the previous selection shown; a
        // marker of 0 gives index -1, which clears the combo's selection.
        if (ds.marker - 1 < markerStyle.getItemCount()) markerStyle.setSelectedIndex(ds.marker - 1);
        // Inverse of the division by 2.0 above, truncated: a scale of 1.5 gives slider 3, while
        // 1.75 gives (int) 3.5 = 3.
        markerScale.setValue((int) (ds.markerscale * 2.0));
        // Unlike postInitComponents, a DataSet without a legend clears the field, so the previous
        // variable's text does not carry over.
        legendText.setText(ds.legend_text != null ? ds.legend_text.getText() : "");
    }

    /**
     * Enter in the legend field only moves focus on; the text is read only when the variable is
     * switched or OK is pressed.
     */
    private void legendTextActionPerformed(java.awt.event.ActionEvent evt) {
        legendText.transferFocus();
    }

    /**
     * The title text is read only on OK; Enter here just moves focus to the next field.
     */
    private void axisTitleActionPerformed(java.awt.event.ActionEvent evt) {
        axisTitle.transferFocus();
    }

    /**
     * On a failed check the focus is pulled back so the field cannot be left.
     */
    private void maxYRangeFocusLost(java.awt.event.FocusEvent evt) {
        if (!checkDouble(maxYRange.getText())) maxYRange.grabFocus();
    }

    /**
     * Moving focus away fires maxYRangeFocusLost, so Enter validates the value just as Tab does.
     */
    private void maxYRangeActionPerformed(java.awt.event.ActionEvent evt) {
        maxYRange.transferFocus();
    }

    private void minYRangeFocusLost(java.awt.event.FocusEvent evt) {
        if (!checkDouble(minYRange.getText())) minYRange.grabFocus();
    }

    private void minYRangeActionPerformed(java.awt.event.ActionEvent evt) {
        minYRange.transferFocus();
    }

    private void maxXRangeFocusLost(java.awt.event.FocusEvent evt) {
        if (!checkDouble(maxXRange.getText())) maxXRange.grabFocus();
    }

    private void maxXRangeActionPerformed(java.awt.event.ActionEvent evt) {
        maxXRange.transferFocus();
    }

    private void minXRangeFocusLost(java.awt.event.FocusEvent evt) {
        if (!checkDouble(minXRange.getText())) minXRange.grabFocus();
    }

    private void minXRangeActionPerformed(java.awt.event.ActionEvent evt) {
        minXRange.transferFocus();
    }

    /**
     * checkInteger is used here, so besides text that is not a number, any value under 2 keeps
     * focus in the field.
     */
    private void visiblePointsFocusLost(java.awt.event.FocusEvent evt) {
        if (!checkInteger(visiblePoints.getText())) visiblePoints.grabFocus();
    }

    private void visiblePointsActionPerformed(java.awt.event.ActionEvent evt) {
        visiblePoints.transferFocus();
    }

    /**
     * Copies the widgets into the panel in a fixed order: graph options, then the X range, the Y
     * range and title, then time unit, type and scale, which decide whether the data is reloaded.
     * After that come the Y title with its suffixes and the current variable's DataSet, followed
     * by a redraw. The number fields are parsed without a catch and rely on the focus-lost checks;
     * a NumberFormatException stops the method with the earlier settings already applied and the
     * dialog still open.
     */
    private void OKButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Graph2D graph = gp.getGraph();
        graph.gridcolor = MyColors.decodeColor(gridColor.getSelectedItem().toString());
        graph.zerocolor = MyColors.decodeColor(zeroColor.getSelectedItem().toString());
        graph.setDataBackground(MyColors.decodeColor(backgroundColor.getSelectedItem().toString()));
        gp.setBackground(MyColors.decodeColor(backgroundColor.getSelectedItem().toString()));
        gp.setMaxVisiblePoints(Integer.parseInt(visiblePoints.getText()));
        gp.setOnlyVisiblePoints(visiblePointsCheckBox.isSelected());
        graph.drawgrid = gridCheckBox.isSelected();

        Axis axis = gp.getXAxisBottom();
        // The typed X bounds go to the panel's xmin and xmax rather than to the axis; with Auto
        // selected the axis is switched to automatic and its range is reset right away, before any
        // reload.
        gp.xmin = Double.parseDouble(minXRange.getText());
        gp.xmax = Double.parseDouble(maxXRange.getText());
        axis.setManualRange(!XAutoCheckBox.isSelected());
        if (!axis.isManualRange()) axis.resetRange();

        axis = gp.getYAxisRight();
        gp.ymin = Double.parseDouble(minYRange.getText());
        gp.ymax = Double.parseDouble(maxYRange.getText());
        // The Y axis is not reset yet, because a change of type or scale below can still force it
        // back to automatic range.
        axis.setManualRange(!YAutoCheckBox.isSelected());
        gp.YTitle = axisTitle.getText();

        boolean reload = false;

        // Only a changed unit triggers a reload: index 0 sets unitDivision 1.0 with the title
        // Time-Slot, and index 1 sets 1000.0 with 1000 x Time-Slot.
        if (initialUnit != axisTimeUnit.getSelectedIndex()) {
            if (axisTimeUnit.getSelectedIndex() == 0) {
                gp.unitDivision = 1.0;
                gp.getXAxisBottom().setTitleText("Time-Slot");
            }
            if (axisTimeUnit.getSelectedIndex() == 1) {
                gp.unitDivision = 1000.0;
                gp.getXAxisBottom().setTitleText("1000 x Time-Slot");
            }
            reload = true;
        }

        // A new type or scale turns the Y axis to automatic range, whatever the Auto box says, and
        // marks the data for reload.
        if (gp.type != axisType.getSelectedIndex()) {
            gp.type = axisType.getSelectedIndex();
            reload = true;
            axis.setManualRange(false);
        }
        if (gp.scale != axisScale.getSelectedIndex()) {
            gp.scale = axisScale.getSelectedIndex();
            reload = true;
            axis.setManualRange(false);
        }
        // axis still refers to the right Y axis here; its range is reset when Auto is checked or
        // when a type or scale change forced automatic mode.
        if (!axis.isManualRange()) axis.resetRange();

        // reloadAll runs at most once, even when unit, type and scale all changed.
        if (reload) gp.reloadAll();

        // Runs after gp.type and gp.scale are updated, so the title suffixes describe the new
        // choices.
        setYTitle();

        // Same write-back as in variableActionPerformed, so the variable shown when OK is pressed
        // keeps its edits.
        DataSet ds = gp.getDataArray().elementAt(currentVariable).getDataSet();
        ds.linecolor = MyColors.decodeColor(lineColor.getSelectedItem().toString());
        ds.markercolor = MyColors.decodeColor(markerColor.getSelectedItem().toString());
        ds.marker = markerStyle.getSelectedIndex() + 1;
        ds.markerscale = (double) markerScale.getValue() / 2.0;
        if (!legendText.getText().equalsIgnoreCase(""))
            ds.legend(20, currentVariable * 12 + 30, legendText.getText());
        else
            ds.legend_text = null;
        // Redraws once every change is in place, then hides and disposes the dialog, which returns
        // control to the caller of setVisible(true).
        gp.drawGraphic();
        this.setVisible(false);
        dispose();
    }

    /**
     * Hides and disposes without touching the panel; edits already written into another variable's
     * DataSet by switching the variable combo stay in place.
     */
    private void CancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.setVisible(false);
        dispose();
    }

    /**
     * Repaints the preview so it follows the slider; the null check is needed because
     * postInitComponents sets the slider value before the constructor creates the viewer.
     */
    private void markerScaleStateChanged(javax.swing.event.ChangeEvent evt) {
        if (markerViewer != null) markerViewer.repaint();
    }

    /**
     * Same as Cancel: no settings are applied.
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        this.setVisible(false);
        dispose();
    }

    private void axisTimeUnitActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Resolves marker.txt next to FenveniaApp and loads the marker shapes. The URL path encodes
     * spaces as %20; they are turned back into spaces so File can open the path. A read error is
     * printed and construction continues.
     */
    private void setDefaults() {
        markerFile = FenveniaApp.class.getResource("resources/marker.txt").getPath().replace("%20", " ") ;
        try {
            marks = new Markers(new File(markerFile));
        } catch (java.io.IOException exc) {
            System.out.println("Error reading markers: " + exc.toString() );
        }
    }

    /**
     * Builds the right Y axis title from gp.YTitle plus a suffix for each active transformation:
     * the title Load with the difference type and logarithmic scale becomes Load (DIFF) (LOG). An
     * empty result is replaced by a single space before it is set.
     */
    private void setYTitle() {
        String title = gp.YTitle;
        if (gp.type == GraphicPanel.DIFF_TYPE)
            title += " (DIFF)";
        if (gp.type == GraphicPanel.INT_TYPE)
            title += " (INT)";
        if (gp.scale == GraphicPanel.LOG_SCALE)
            title += " (LOG)";
        if (!title.equalsIgnoreCase(""))
            gp.getYAxisRight().setTitleText(title);
        else
            gp.getYAxisRight().setTitleText(" ");
    }

    /**
     * Fills every widget from the panel's current state; it must run after initComponents has
     * created the widgets and before the marker viewer exists.
     */
    private void postInitComponents() {
        Graph2D graph = gp.getGraph();
        gridColor.setSelectedIndex(MyColors.getIndexColor(graph.gridcolor));
        zeroColor.setSelectedIndex(MyColors.getIndexColor(graph.zerocolor));
        backgroundColor.setSelectedIndex(MyColors.getIndexColor(graph.getBackground()));
        visiblePoints.setText(Integer.toString(gp.getMaxVisiblePoints()));
        visiblePointsCheckBox.setSelected(gp.isOnlyVisiblePoints());
        gridCheckBox.setSelected(graph.drawgrid);

        Axis axis = gp.getXAxisBottom();
        // Shows the axis bounds rounded to two decimals: 3.14159 times 100 is 314.159, which
        // rounds to 314 and becomes 3.14 after the cast to double and the division by 100. The
        // cast comes before the division, so the division is done in floating point.
        minXRange.setText(Double.toString((double) Math.round(axis.minimum * 100) / 100));
        maxXRange.setText(Double.toString((double) Math.round(axis.maximum * 100) / 100));
        XAutoCheckBox.setSelected(!axis.isManualRange());

        axis = gp.getYAxisRight();
        minYRange.setText(Double.toString((double) Math.round(axis.minimum * 100) / 100));
        maxYRange.setText(Double.toString((double) Math.round(axis.maximum * 100) / 100));
        YAutoCheckBox.setSelected(!axis.isManualRange());

        axisTitle.setText(gp.YTitle);

        // A unitDivision other than 1.0 or 1000.0 leaves the combo on its first entry, and
        // initialUnit records whatever is selected, so OK compares against what was shown.
        if (gp.unitDivision == 1.0)
            axisTimeUnit.setSelectedIndex(0);
        if (gp.unitDivision == 1000.0)
            axisTimeUnit.setSelectedIndex(1);
        initialUnit = axisTimeUnit.getSelectedIndex();

        // gp.type must be 0 to 2 and gp.scale 0 or 1, since both are used as combo positions
        // directly.
        axisType.setSelectedIndex(gp.type);
        axisScale.setSelectedIndex(gp.scale);

        // Reads DataSet 0 because a freshly built JComboBox selects its first entry, so
        // currentVariable below is 0 whenever the data array is not empty, and both refer to the
        // same variable.
        DataSet ds = gp.getDataArray().elementAt(0).getDataSet();
        currentVariable = variable.getSelectedIndex();
        lineColor.setSelectedIndex(MyColors.getIndexColor(ds.linecolor));
        markerColor.setSelectedIndex(MyColors.getIndexColor(ds.markercolor));
        if (ds.marker - 1 < markerStyle.getItemCount()) markerStyle.setSelectedIndex(ds.marker - 1);
        // Setting the slider fires markerScaleStateChanged while markerViewer is still null.
        markerScale.setValue((int) (ds.markerscale * 2.0));
        // The legend field stays empty when the DataSet has no legend.
        if (ds.legend_text != null) legendText.setText(ds.legend_text.getText());
    }

    /**
     * Collects marker names from markerFile. For each line starting with #Marker, the token read
     * with ':' as delimiter is discarded and the next token, trimmed, is added, so the names keep
     * file order and combo position i is drawn as marker number i + 1. A missing file and other
     * read errors are traced separately, and whatever was collected so far is returned, possibly
     * nothing.
     */
    private Vector getMarkers() {
        Vector markers = new Vector(14);
        try (BufferedReader in = new BufferedReader(new FileReader(markerFile))) {
            String nextLine;
            StringParser sp = new StringParser();
            while ((nextLine = in.readLine()) != null) {
                if (nextLine.startsWith("#Marker")) {
                    sp.setString(nextLine);
                    sp.getNextToken(':');
                    markers.add(sp.getNextToken().trim());
                }
            }
        } catch (FileNotFoundException exc) {
            Trace.print("Error reading markers: " + exc.toString(), Trace.ERRORS, "GraphicOptions", 1001);
        } catch (IOException exc) {
            Trace.print("Error reading markers: " + exc.toString(), Trace.ERRORS, "GraphicOptions", 1004);
        }
        return markers;
    }

    // An unparsable number is always reported as invalid.
    private boolean checkDouble(String num) {
        try {
            // Only the parse matters and the value is discarded, so any text Double.parseDouble
            // accepts, such as 1e3 or NaN, passes.
            Double.parseDouble(num);
        } catch (NumberFormatException exc) {
            focus = !focus;
            return false;
        }
        return true;
    }

    /**
     * Every failure flips the shared focus flag and returns false, as checkDouble does.
     */
    private boolean checkInteger(String num) {
        try {
            int i = Integer.parseInt(num);
            // Values below 2 are rejected as well: 1 or -5 fail while 2 passes.
            if (i < 2) {
                focus = !focus;
                return false;
            }
        } catch (NumberFormatException exc) {
            focus = !focus;
            return false;
        }
        return true;
    }

    private JButton CancelButton;
    private JButton OKButton;
    private JCheckBox XAutoCheckBox;
    private JCheckBox YAutoCheckBox;
    private JComboBox axisScale;
    private JComboBox axisTimeUnit;
    private JTextField axisTitle;
    private JComboBox axisType;
    private JComboBox backgroundColor;
    private JCheckBox gridCheckBox;
    private JComboBox gridColor;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JTabbedPane jTabbedPane1;
    private JTextField legendText;
    private JComboBox lineColor;
    private JComboBox markerColor;
    private JSlider markerScale;
    private JComboBox markerStyle;
    private JTextField maxXRange;
    private JTextField maxYRange;
    private JTextField minXRange;
    private JTextField minYRange;
    private JComboBox variable;
    private JTextField visiblePoints;
    private JCheckBox visiblePointsCheckBox;
    private JComboBox zeroColor;

    /**
     * Renders a color combo entry as its name with a raised 12 by 12 swatch of that color. Swing
     * reuses this one label for every cell, so the colors, text and icon are set on every call
     * rather than kept from a previous cell.
     */
    private class ComboBoxRenderer extends JLabel implements ListCellRenderer {
        public ComboBoxRenderer() {
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.LEADING);
            setVerticalAlignment(SwingConstants.CENTER);
        }

        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            BufferedImage bi = new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB);
            Graphics g = bi.getGraphics();
            g.setColor(MyColors.decodeColor(value.toString()));
            g.fill3DRect(0, 0, 12, 12, true);
            //Set the text.
            setText(value.toString());

            //Set the icon.
            setIcon(new ImageIcon(bi));

            return this;
        }
    }

    /**
     * Renders a marker combo entry as its name next to a 15 by 15 tile with the shape drawn in
     * black at scale 2.0, centered at 7,7. It needs marks to be loaded, so it relies on
     * setDefaults having run before the combo is shown.
     */
    private class MarkerRenderer extends JLabel implements ListCellRenderer {

        public MarkerRenderer() {
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.LEADING);
            setVerticalAlignment(SwingConstants.CENTER);
        }

        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            BufferedImage bi = new BufferedImage(15, 15, BufferedImage.TYPE_INT_RGB);
            Graphics g = bi.getGraphics();
            g.setColor(MyColors.decodeColor("default"));
            g.fill3DRect(0, 0, 15, 15, true);
            g.setColor(java.awt.Color.black);
            // The marker number is index + 1. When Swing paints the closed combo's current value
            // it passes index -1, so the selected index is used there.
            marks.draw(g, (index == -1 ? markerStyle.getSelectedIndex() : index) + 1, 2.0, 7, 7);
            //Set the text.
            setText(value.toString());

            //Set the icon.
            setIcon(new ImageIcon(bi));
            return this;
        }
    }

    /**
     * Preview square for the Variables tab: it fills a 31 by 31 area inset 4 pixels with the
     * chosen background color, then draws the chosen marker shape in the chosen marker color
     * centered at 19,19. It reads the combos and the slider at paint time, so it shows choices
     * that are not yet applied.
     */
    private class MarkerViewer extends JComponent {

        public MarkerViewer() {
            setPreferredSize(new Dimension(40, 40));
            setBorder(new EtchedBorder());
        }

        public void paint(Graphics g) {
            super.paint(g);
            g.setColor(MyColors.decodeColor(backgroundColor.getSelectedItem().toString()));
            g.fillRect(4, 4, 31, 31);
            g.setColor(MyColors.decodeColor(markerColor.getSelectedItem().toString()));
            // Uses the same halving as the value saved to the DataSet, so slider 6 previews at
            // scale 3.0.
            marks.draw(g, markerStyle.getSelectedIndex() + 1, markerScale.getValue() / 2.0, 19, 19);
        }
    }
}
