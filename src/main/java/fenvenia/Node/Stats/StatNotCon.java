/*
 * A placeholder panel that StatView shows while it has no statistics graphic, holding a message
 * label and a retry button. Pressing the button asks the owning StatView to look its statistic up
 * again and build the graphic. Failures are only logged, so the placeholder stays on screen. With
 * the no-argument constructor there is no owner and the button does nothing.
 */
package fenvenia.Node.Stats;

import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import braneLix.PlatformControl;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.FenveniaApp;

public class StatNotCon extends javax.swing.JPanel {

    private StatView statView;

    /** Creates new form StatNotCon
     */
    public StatNotCon() {
        initComponents();

    }

    /**
     * Used by StatView, which passes itself while its own fields are being set up.
     */
    StatNotCon(StatView statView) {
        this();
        this.statView = statView;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();

        setName("Form"); // NOI18N
        setLayout(new java.awt.GridBagLayout());

        // The label and button text come from this class's resource map.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(FenveniaApp.class).getContext().getResourceMap(StatNotCon.class);
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        add(jLabel1, new java.awt.GridBagConstraints());

        jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        // Puts the button in row 1, under the label, with 14 pixels of space above it.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(14, 0, 0, 0);
        add(jButton1, gridBagConstraints);
    }// </editor-fold>                        

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        // StatView.refresh can fail at the lookup, at report setup or at panel building. Each case
        // is only logged, so the user can press the button again.
        if (statView != null) {
            try {
                statView.refresh();
            } catch (MainControl.PlatformNotConnected ex) {
                Logger.getLogger(StatNotCon.class.getName()).log(Level.SEVERE, null, ex);
            } catch (PlatformControl.WaveformNotFoundException ex) {
                Logger.getLogger(StatNotCon.class.getName()).log(Level.SEVERE, null, ex);
            } catch (commandManager.ErrorInCommandException ex) {
                Logger.getLogger(StatNotCon.class.getName()).log(Level.SEVERE, null, ex);
            } catch (FileNotFoundException ex) {
                Logger.getLogger(StatNotCon.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }// GEN-LAST:event_jButton1ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;

    private javax.swing.JLabel jLabel1;
    // End of variables declaration//GEN-END:variables
}
