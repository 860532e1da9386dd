/*
 * Shows a waveform's per-process execution data in a table and sums it into total labels for CPU
 * time, MAC counts, utilization and real-time faults. The constructor builds the form, installs a
 * NormalTableModel with the ObjectInfo.listColumns() columns, and calls Refresh. Refresh asks the
 * WaveformControl to refresh, rebuilds one row per ObjectInfo from getExecInfo() and recomputes
 * the totals. Faults are shown against a baseline held in resetCounter and resetTstamp. The
 * clear-faults button moves that baseline to the last totals, so later refreshes count faults and
 * fault frequency from that point. The Refresh button reruns Refresh, and the Clear button only
 * empties the rows.
 */
package fenvenia.Node.Waveform;

import java.text.DecimalFormat;

import braneLix.WaveformControl;
import braneLix.commandManager.ObjectInfo;

import fenvenia.Utils.NormalTableModel;

public class WaveformInfoView extends javax.swing.JPanel {

    /**
     * Table model for the process rows. The constructor sets it over the placeholder model that
     * initComponents installs, so each row must follow the ObjectInfo.listColumns() column order.
     */
    NormalTableModel model;
    private WaveformControl waveform;
    /**
     * Fault sum from the last Refresh that got past the empty check, already reduced by
     * resetCounter. The clear-faults handler adds it to resetCounter.
     */
    Integer totalfaults = 0;
    String [] rowsTotal = new String[3];
    /**
     * Fault baseline. After a clear, resetCounter holds the raw fault sum seen by the last Refresh
     * and resetTstamp that Refresh's timestamp. lastTS keeps the newest first-exec timestamp for
     * the next clear. All start at 0, so until a clear the raw sum and the full timestamp are
     * used.
     */
    private Integer resetCounter=0, resetTstamp=0, lastTS=0;

    /**
     * Builds the form and stores the waveform before calling Refresh, because Refresh calls
     * waveform.refresh() and replaces the N/A label texts set here.
     */
    public WaveformInfoView(String title, WaveformControl waveform) {
        rowsTotal[0] = "";
        rowsTotal[1] = "MEAN";
        rowsTotal[2] = "MAX";

        // Must run before the model is installed and the labels are set, since it creates the
        // table and every label and button.
        initComponents();
        model = new NormalTableModel(ObjectInfo.listColumns());
        table.setModel(model);
        this.title.setText(title);
        this.waveform = waveform;
        // These read N/A until the first refresh below fills them.
        totalUsLabel.setText("Total CPU: N/A");
        totalMacLabel.setText("Total MAC/tslot: N/A");
        totalMacSecLabel.setText("Total MAC/sec: N/A");
        totalRelLabel.setText("Utilization: N/A");
        totalFaults.setText("Total Faults: N/A");
        totalFaultsFreq.setText("Faults Freq: N/A");
        clearFaults.setText("Clear Faults Counter");
        Refresh();
    }


    /**
     * Function for refreshing the table of execs
     */
    public void Refresh() {
        // Rows are cleared first. If the platform call fails or returns no execs, the table is
        // left empty while the total labels keep their previous text.
        clearTable();
        ObjectInfo execs[];
        // Any exception from refresh() or getExecInfo() is printed with its message and ends the
        // method. Totals, totalfaults and lastTS stay as they were.
        try{
            waveform.refresh();
            execs = waveform.getExecInfo();
        }catch (Exception ex){
            System.out.println("Error updating execs table: "+ex.getMessage());
            return;
        }
        // A null or empty array also leaves totalfaults unchanged, so a clear-faults click after
        // it reuses the previous count.
        if(execs == null || execs.length == 0)return;

        //values for totals calculation
        Integer totalmeanus = 0, totalmeanmacs=0;
        Integer totalmaxus = 0, totalmaxmacs = 0;
        Integer totalmeanmacsec = 0, totalmaxmacsec = 0;
        Double totalmeanrel = 0.0, totalmaxrel = 0.0;
        Double totalfaultsFreq = 0.0;
        // Reset before the loop, because the sum is rebuilt each time from every exec's
        // nof_rtfaults rather than added to the previous total.
        totalfaults = 0;

        for (int i = 0; i < execs.length; i++) {
            this.addProcess(execs[i].toStrings());
            totalmeanus+=execs[i].cpu_usec;
            totalmaxus+=execs[i].max_usec;
            totalmeanmacs+=execs[i].mean_mac;
            totalmaxmacs+=execs[i].max_mac;
            // MAC count per period, scaled by 1e6 for the per-second figure: mean_mac 500 over
            // period 1000 adds 500000. Each exec's share is cast to int before it is summed, so
            // fractions are dropped per exec.
            totalmeanmacsec+=(int)(1e6*(execs[i].mean_mac.doubleValue()/execs[i].period.doubleValue()));
            totalmaxmacsec+=(int)(1e6*(execs[i].max_mac.doubleValue()/execs[i].period.doubleValue()));
            // CPU time as a percentage of the period: cpu_usec 250 with period 1000 adds 25.0. The
            // sum over several execs can exceed 100.
            totalmeanrel+=execs[i].cpu_usec.doubleValue()*100.0/execs[i].period.doubleValue();
            totalmaxrel+=execs[i].max_usec.doubleValue()*100.0/execs[i].period.doubleValue();
            totalfaults+=execs[i].nof_rtfaults;
        }

        // Shift to the baseline: a raw sum of 42 with resetCounter 30 shows 12 faults.
        totalfaults-=resetCounter;
        // The first exec's timestamp stands for the whole waveform. It is kept so that a later
        // clear can use it as the new start.
        lastTS = execs[0].tstamp;
        // Faults per timestamp unit since the baseline: 12 faults with tstamp 1000 and resetTstamp
        // 800 give 12/200 = 0.06.
        totalfaultsFreq = totalfaults.doubleValue()/(execs[0].tstamp.doubleValue()-resetTstamp.intValue());

        // Two integer digits and two decimals, so 7.5 prints as 07.50.
        DecimalFormat df = new DecimalFormat("00.00");
        totalUsLabel.setText("Total CPU: "+totalmeanus.toString()+" us mean, "+totalmaxus.toString()+" us max");
        totalMacLabel.setText("Total MAC/tslot: "+totalmeanmacs.toString()+" mean, "+totalmaxmacs.toString()+" max");
        totalMacSecLabel.setText("Total MAC/sec: "+totalmeanmacsec.toString()+" mean, "+totalmaxmacsec.toString()+" max");
        totalRelLabel.setText("Utilization: "+df.format(totalmeanrel)+"% mean, "+df.format(totalmaxrel)+"% max");
        totalFaults.setText("Total Faults: "+totalfaults);
        // Six fixed decimals for small frequency values, so 0.06 prints as 0.060000.
        df = new DecimalFormat("0.000000");
        totalFaultsFreq.setText("Faults Freq: "+df.format(totalfaultsFreq)+" faults/ts");
        table.updateUI();
    }

    /**
     * Appends one row to the model. The array must match the model's column count and order.
     */
    void addProcess(Object row[]) {
        model.addRow(row);
    }

    void clearTable() {
        model.clearRows();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel2 = new javax.swing.JLabel();
        title = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        Refresh = new javax.swing.JButton();
        Clear = new javax.swing.JButton();
        totalUsLabel = new javax.swing.JLabel();
        totalMacLabel = new javax.swing.JLabel();
        totalRelLabel = new javax.swing.JLabel();
        totalMacSecLabel = new javax.swing.JLabel();
        totalFaults = new javax.swing.JLabel();
        totalFaultsFreq = new javax.swing.JLabel();
        clearFaults = new javax.swing.JButton();

        // Texts and the title font are looked up by key in the application's resource map for this
        // class. The constructor later overwrites the title and the totals texts.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(fenvenia.FenveniaApp.class).getContext().getResourceMap(WaveformInfoView.class);
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        setName("Form"); // NOI18N
        setLayout(new java.awt.GridBagLayout());

        title.setFont(resourceMap.getFont("title.font")); // NOI18N
        title.setText(resourceMap.getString("title.text")); // NOI18N
        title.setName("title"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 20, 0);
        add(title, gridBagConstraints);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Placeholder model with four empty rows. The constructor's setModel replaces it, and
        // JTable then rebuilds its columns from the new model.
        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null}
            },
            new String [] {
                "Process Name", "PID", "Status", "Tslot", "CPU (usec)", "CPU (%)"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            // In the placeholder, only the fifth column, CPU (usec), is editable.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, true, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        table.setColumnSelectionAllowed(true);
        table.setName("table"); // NOI18N
        table.setRowHeight(30);
        table.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(table);
        // Column selection is on and limited to one column at a time.
        table.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        table.getColumnModel().getColumn(0).setHeaderValue(resourceMap.getString("table.columnModel.title0")); // NOI18N
        table.getColumnModel().getColumn(1).setPreferredWidth(50);
        table.getColumnModel().getColumn(1).setHeaderValue(resourceMap.getString("table.columnModel.title1")); // NOI18N
        table.getColumnModel().getColumn(2).setPreferredWidth(50);
        table.getColumnModel().getColumn(2).setHeaderValue(resourceMap.getString("table.columnModel.title2")); // NOI18N
        table.getColumnModel().getColumn(3).setPreferredWidth(50);
        table.getColumnModel().getColumn(3).setHeaderValue(resourceMap.getString("table.columnModel.title4")); // NOI18N
        table.getColumnModel().getColumn(4).setHeaderValue(resourceMap.getString("table.columnModel.title3")); // NOI18N
        table.getColumnModel().getColumn(5).setHeaderValue(resourceMap.getString("table.columnModel.title5")); // NOI18N

        // The table sits in row 5 across five grid columns. With both weights at 1.0, it takes all
        // spare space when the panel grows.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(20, 4, 0, 0);
        add(jScrollPane1, gridBagConstraints);

        Refresh.setText(resourceMap.getString("Refresh.text")); // NOI18N
        Refresh.setName("Refresh"); // NOI18N
        Refresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RefreshActionPerformed(evt);
            }
        });
        // Refresh and Clear stack in grid column 0, rows 1 and 2. The totals labels fill columns 1
        // to 3 of the same rows.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        add(Refresh, gridBagConstraints);

        Clear.setText(resourceMap.getString("Clear.text")); // NOI18N
        Clear.setName("Clear"); // NOI18N
        Clear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ClearActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        add(Clear, gridBagConstraints);

        totalUsLabel.setText(resourceMap.getString("totalUsLabel.text")); // NOI18N
        totalUsLabel.setName("totalUsLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 25, 0, 0);
        add(totalUsLabel, gridBagConstraints);

        totalMacLabel.setText(resourceMap.getString("totalMacLabel.text")); // NOI18N
        totalMacLabel.setName("totalMacLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 25, 0, 0);
        add(totalMacLabel, gridBagConstraints);

        totalRelLabel.setText(resourceMap.getString("totalRelLabel.text")); // NOI18N
        totalRelLabel.setName("totalRelLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 25, 0, 0);
        add(totalRelLabel, gridBagConstraints);

        totalMacSecLabel.setText(resourceMap.getString("totalMacSecLabel.text")); // NOI18N
        totalMacSecLabel.setName("totalMacSecLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 25, 0, 0);
        add(totalMacSecLabel, gridBagConstraints);

        totalFaults.setText(resourceMap.getString("totalFaults.text")); // NOI18N
        totalFaults.setName("totalFaults"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 25, 0, 0);
        add(totalFaults, gridBagConstraints);

        totalFaultsFreq.setText(resourceMap.getString("totalFaultsFreq.text")); // NOI18N
        totalFaultsFreq.setName("totalFaultsFreq"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 25, 0, 0);
        add(totalFaultsFreq, gridBagConstraints);

        clearFaults.setText(resourceMap.getString("clearFaults.text")); // NOI18N
        clearFaults.setName("clearFaults"); // NOI18N
        clearFaults.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearFaultsActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(clearFaults, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reruns the full Refresh: platform refresh, rows and totals.
     */
    private void RefreshActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_RefreshActionPerformed
        Refresh();
    }//GEN-LAST:event_RefreshActionPerformed

    /**
     * Empties the rows only. The totals labels and the fault baseline are kept until the next
     * Refresh.
     */
    private void ClearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ClearActionPerformed
        model.clearRows();
        table.updateUI();
    }//GEN-LAST:event_ClearActionPerformed

    private void clearFaultsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearFaultsActionPerformed
        // Must come before Refresh, which resets totalfaults. Adding the shown count makes
        // resetCounter equal the raw sum of the last Refresh, e.g. 30 plus 12 gives 42.
        resetCounter+=totalfaults;
        // The next frequency is measured from the last timestamp seen, and the Refresh that
        // follows shows only faults counted after the previous one.
        resetTstamp = lastTS;
        Refresh();
    }//GEN-LAST:event_clearFaultsActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton Clear;
    private javax.swing.JButton Refresh;
    private javax.swing.JButton clearFaults;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable table;
    private javax.swing.JLabel title;
    private javax.swing.JLabel totalFaults;
    private javax.swing.JLabel totalFaultsFreq;
    private javax.swing.JLabel totalMacLabel;
    private javax.swing.JLabel totalMacSecLabel;
    private javax.swing.JLabel totalRelLabel;
    private javax.swing.JLabel totalUsLabel;
    // End of variables declaration//GEN-END:variables

}
