/*
 * Shows a variable's average, standard deviation, maximum and minimum as text labels inside a
 * titled box, with an "Advanced Statistics" check box below it. Callers push new numbers through
 * setNewValues, which rounds each one to two decimals before display. The check box handler shows
 * or hides the deviation, maximum and minimum rows and then resizes the panel to its preferred
 * size. setEnabled greys out or restores every child, including the colour of the box title. All
 * components are built once in initComponents, which both constructors run first.
 */
package fenvenia.Node.Stats;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**Panel that have information about current and advanced statistics.*/
public class StatisticsPanel extends JPanel {


    /**Creates new form StatisticsPanel*/
     public StatisticsPanel(){
        // Builds the components with the check box selected, so all four rows start visible.
        initComponents();
     }

    /**
    * Creates new form StatisticsPanel.
    */
    public StatisticsPanel(boolean seleccionado) {
        // Must run first, because the fields used below are null until initComponents has built
        // them.
        this();
        advStatisticsCheckBox.setSelected(seleccionado);
        // The handler is called by hand because setSelected does not fire ActionListeners; without
        // this call, passing false would leave the three advanced rows showing. The handler
        // ignores its event, so null is accepted.
        advStatisticsCheckBoxActionPerformed(null);
    }
    
    /**
     * Set new values to show in JLabels.
     * @param average double with average of variable.
     * @param desviation standard desviation of variable.
     * @param maximum maximum value of variable.
     * @param minimum minimum value of variable.
     */
    public void setNewValues(double average, double desviation, 
        double maximum, double minimum){
        // Each value is scaled by 100, rounded to the nearest long and divided by 100.0, so
        // 3.14159 becomes 314 and then 3.14. Double.toString drops trailing zeros, so 2.5 shows as
        // "2.5", and a NaN input shows as "0.0" because Math.round(NaN) is 0.
        averageValueLabel.setText(Double.toString(
            Math.round(average*100)/100.));
        desviationValueLabel.setText(Double.toString(
            Math.round(desviation*100)/100.));
        maximumValueLabel.setText(Double.toString(
            Math.round(maximum*100)/100.));
        minimumValueLabel.setText(Double.toString(
            Math.round(minimum*100)/100.));
    }
    
    /**
     * Enable or disable the component.
     * @param b true if component have to be enable; false if component
     * have to be disable.
     */
    public void setEnabled(boolean b){
        // A Swing container does not pass its enabled state on to its children, so each child is
        // switched on its own.
        advStatisticsCheckBox.setEnabled(b);
        jPanel2.setEnabled(b);
        // A TitledBorder does not follow the enabled state of its panel, so the border is rebuilt
        // here. Its title is black when enabled and grey when disabled.
        jPanel2.setBorder(new javax.swing.border.TitledBorder(
            (javax.swing.border.Border)null, "Statistics", 
            javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, 
                javax.swing.border.TitledBorder.DEFAULT_POSITION, 
                    new java.awt.Font("Dialog", 0, 11), b ? Color.black : new Color(153, 153, 153)));
        // Disabled labels are drawn greyed out but keep their text, so the last values shown stay
        // readable.
        averageLabel.setEnabled(b);
        averageValueLabel.setEnabled(b);
        desviationLabel.setEnabled(b);
        desviationValueLabel.setEnabled(b);
        maximumLabel.setEnabled(b);
        maximumValueLabel.setEnabled(b);
        minimumLabel.setEnabled(b);
        minimumValueLabel.setEnabled(b);
    }

     /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        advStatisticsCheckBox = new JCheckBox();
        jPanel2 = new JPanel();
        averageLabel = new JLabel();
        averageValueLabel = new JLabel();
        desviationLabel = new JLabel();
        desviationValueLabel = new JLabel();
        maximumLabel = new JLabel();
        maximumValueLabel = new JLabel();
        minimumLabel = new JLabel();
        minimumValueLabel = new JLabel();

        // The outer panel uses a BorderLayout: the check box goes in the south region and the
        // titled statistics box fills the centre.
        setLayout(new java.awt.BorderLayout());

        // Starting selected matches the no-argument constructor, which never calls the handler, so
        // all rows must be visible from the start.
        advStatisticsCheckBox.setSelected(true);
        advStatisticsCheckBox.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        advStatisticsCheckBox.setText("Advanced Statistics");
        advStatisticsCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                advStatisticsCheckBoxActionPerformed(evt);
            }
        });

        add(advStatisticsCheckBox, java.awt.BorderLayout.SOUTH);

        // The statistics box is a two-column grid, with the captions in column 0 and the values in
        // column 1.
        jPanel2.setLayout(new GridBagLayout());

        jPanel2.setBorder(new javax.swing.border.TitledBorder(
            (javax.swing.border.Border)null, "Statistics", 
            javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, 
                javax.swing.border.TitledBorder.DEFAULT_POSITION, 
                    new java.awt.Font("Dialog", 0, 11), Color.black));
        averageLabel.setText("   Average:");
        averageLabel.setForeground(Color.black);
        averageLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        // gridx and gridy are left at their RELATIVE default, so the average caption lands in the
        // first cell and its value in the next cell of the same row. The weighty of 1.0 on each
        // caption splits spare height evenly between the rows.
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(averageLabel, gridBagConstraints);

        averageValueLabel.setForeground(java.awt.Color.black);
        averageValueLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        averageValueLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        gridBagConstraints = new GridBagConstraints();
        // Only this value cell has weightx 1.0 and fills horizontally, so column 1 takes all spare
        // width, and right alignment keeps the number against the 10-pixel right inset.
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(averageValueLabel, gridBagConstraints);

        desviationLabel.setText("   Standar desviation:");
        desviationLabel.setForeground(Color.black);
        desviationLabel.setFont(new java.awt.Font("Dialog", 0, 12)); 
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Later rows give explicit coordinates, rows 1 to 3 for deviation, maximum and minimum.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(desviationLabel, gridBagConstraints);

        desviationValueLabel.setForeground(java.awt.Color.black);
        desviationValueLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        desviationValueLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        // Without fill, these value labels keep their preferred width and sit at the east edge of
        // their cell instead of stretching.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        jPanel2.add(desviationValueLabel, gridBagConstraints);

        maximumLabel.setText("   Maximum:");
        maximumLabel.setForeground(Color.black);
        maximumLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(maximumLabel, gridBagConstraints);

        maximumValueLabel.setForeground(java.awt.Color.black);
        maximumValueLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        maximumValueLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        jPanel2.add(maximumValueLabel, gridBagConstraints);

        minimumLabel.setText("   Minimum:");
        minimumLabel.setForeground(Color.black);
        minimumLabel.setFont(new java.awt.Font("Dialog", 0, 12)); 
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(minimumLabel, gridBagConstraints);

        minimumValueLabel.setForeground(Color.black);
        minimumValueLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        minimumValueLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        jPanel2.add(minimumValueLabel, gridBagConstraints);

        // Placed in the centre region, it takes all the space the check box does not use.
        add(jPanel2, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**Action to do if advStatisticsCheckBox changes their state*/
    private void advStatisticsCheckBoxActionPerformed(ActionEvent evt) {
            // Only the deviation, maximum and minimum rows toggle; the average row is never
            // hidden.
            if(advStatisticsCheckBox.isSelected()==false){
        desviationLabel.setVisible(false);
                maximumLabel.setVisible(false);
                minimumLabel.setVisible(false);
                desviationValueLabel.setVisible(false);
                maximumValueLabel.setVisible(false);
                minimumValueLabel.setVisible(false);
                //Set the size to min allowable
                this.setSize(this.getPreferredSize());
            }else{
        // Both branches end by resizing to the preferred size, which GridBagLayout computes from
        // the visible rows only, so the panel shrinks when rows hide and grows back when they
        // return.
        desviationLabel.setVisible(true);
                maximumLabel.setVisible(true);
                minimumLabel.setVisible(true);
                desviationValueLabel.setVisible(true);
                maximumValueLabel.setVisible(true);
                minimumValueLabel.setVisible(true);
                //Set the size to min allowable
                this.setSize(this.getPreferredSize());
            }
    }//GEN-LAST:event_advStatisticsCheckBoxActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox advStatisticsCheckBox;
    /**
     * Inner box that carries the Statistics title border and the four caption and value rows.
     */
    private JPanel jPanel2;
    private JLabel averageLabel;
    /**
     * Value labels have no text until setNewValues is first called.
     */
    private JLabel averageValueLabel;
    private JLabel desviationLabel;
    private JLabel desviationValueLabel;
    private JLabel maximumLabel;
    private JLabel maximumValueLabel;
    private JLabel minimumLabel;
    private JLabel minimumValueLabel;
    // End of variables declaration//GEN-END:variables

}
