/*
 * Shows one statistic of a waveform object as a labelled text field with a Set button that writes
 * the typed value back to that statistic. The statistic is named by three strings (waveform,
 * object, stat name), which getTransferData hands out and the String[] constructor reads back in
 * the same order, so the panel can be rebuilt elsewhere. The live StatControl is resolved from
 * those names through the application's main control whenever it is missing. setStatControl loads
 * the current value into the field. The Set handler pushes the field text to the stat and then
 * tells the optional listener.
 */
package fenvenia.Node.Stats;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import braneLix.PlatformControl;
import braneLix.StatControl;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.FenveniaApp;
import fenvenia.Utils.Arrows.ValueStamp;
import fenvenia.Utils.DnD.TransfResizePanel;

public class StatModifyPanel extends TransfResizePanel implements GraphicPanel.addGraphicInterface {

    /**
     * Callback told about a value that was just written; it receives the exact text that was sent
     * to the stat.
     */
    interface SetListener {
        void SetButtonAction(String data);
    }

    private StatControl stat;

    private String statName;

    private String objName;

    private String waveformName;

    /**
     * Only one listener is held, so a second call to setSetListener replaces the first.
     */
    private SetListener listener;

    private javax.swing.JButton setButton;

    private javax.swing.JLabel valueLabel;

    private javax.swing.JTextField valueTextField;

    /** Creates new form Form
     *
     */
    public StatModifyPanel() {
        initComponents();

    }

    /**
     * Returns the field text as it is now, which may hold edits that were never sent with Set.
     */
    String getValue() {
        return valueTextField.getText();
    }

    @Override
    public void refreshPanel() {
        // Only re-resolves the StatControl by name; the text field is not reloaded.
        getStat();
    }

    void setSetListener(SetListener listener) {
        this.listener = listener;
    }

    void callSetListeners(String data) {
        if (listener != null) {
            listener.SetButtonAction(data);
        }
    }

    /**
     * Walks main control, platform, waveform and then stat. If any of the three lookups throws,
     * the error is logged and stat keeps its old value, which may still be null.
     */
    private void getStat() {
        try {
            stat = FenveniaApp.getApplication().getMainControl().getPlatform().getWaveform(waveformName).getStatControl(objName, statName);
        } catch (MainControl.PlatformNotConnected ex) {
            Logger.getLogger(StatModifyPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (PlatformControl.WaveformNotFoundException ex) {
            Logger.getLogger(StatModifyPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(StatModifyPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Expects at least three entries, in the order getTransferData writes them. If the lookup
     * fails, stat stays null, setStatControl returns at once, and the texts from the resource map
     * stay in place.
     */
    public StatModifyPanel(String[] info) {
        this();
        waveformName = info[0];
        objName = info[1];
        statName = info[2];
        getStat();
        setStatControl(stat);
    }

    /** Creates new form Form
     *
     */
    public StatModifyPanel(StatControl s) {
        // s must not be null, because s.toString() is called after setStatControl has returned
        // early for null.
        this();
        setStatControl(s);
        statName = s.toString();
        objName = s.getObjectName();
        waveformName = s.getWaveformName();
    }

    /**
     * A null control is ignored. Otherwise the labels are set and only the first reported
     * ValueStamp is shown; a report of three stamps shows data[0]. A null or empty report shows
     * "0". If reading the value throws, stat and the labels are already updated but the field
     * keeps its previous text.
     */
    public void setStatControl(StatControl s) {
        if (s == null) {
            return;
        }
        stat = s;
        this.setButton.setText("Set");
        this.valueLabel.setText("Value");
        try {
            ValueStamp[] data = s.getValue();
            if (data == null) {
                valueTextField.setText("0");
                return;
            }
            if (data.length > 0) {
                this.valueTextField.setText(data[0].getValue());
            } else {
                this.valueTextField.setText("0");
            }
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(StatModifyPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(StatModifyPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (StatControl.InvalidReportFormat ex) {
            Logger.getLogger(StatModifyPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        valueLabel = new javax.swing.JLabel();
        setButton = new javax.swing.JButton();
        valueTextField = new javax.swing.JTextField();

        setName("Form"); // NOI18N
        setLayout(new java.awt.GridBagLayout());

        // These resource texts are only the initial ones; setStatControl overwrites the label and
        // button text.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(FenveniaApp.class).getContext().getResourceMap(StatModifyPanel.class);
        valueLabel.setText(resourceMap.getString("valueLabel.text")); // NOI18N
        valueLabel.setName("valueLabel"); // NOI18N
        // The label goes first in row 0, the text field in column 1 and the button in column 2.
        // Equal weightx on all three spreads extra width evenly.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 0, 0);
        add(valueLabel, gridBagConstraints);

        setButton.setText(resourceMap.getString("setButton.text")); // NOI18N
        setButton.setName("setButton"); // NOI18N
        setButton.setPreferredSize(new java.awt.Dimension(50, 29));
        setButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        add(setButton, gridBagConstraints);

        valueTextField.setText(resourceMap.getString("valueTextField.text")); // NOI18N
        valueTextField.setName("valueTextField"); // NOI18N
        valueTextField.setPreferredSize(new java.awt.Dimension(110, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        add(valueTextField, gridBagConstraints);
    }// </editor-fold>                        

    /**
     * Tries the lookup once more if no stat is held yet, and gives up silently if it is still
     * missing. The listener is called only after setValue returns normally. On
     * ErrorInCommandException the field shows "Error!" and no listener is told.
     */
    private void setButtonActionPerformed(java.awt.event.ActionEvent evt) {                                          
        if (stat == null) {
            getStat();
        }
        if (stat == null) {
            return;
        }
        try {
            stat.setValue(valueTextField.getText());

            callSetListeners(valueTextField.getText());

        } catch (commandManager.ErrorInCommandException ex) {
            valueTextField.setText("Error!");
        }
    }// GEN-LAST:event_setButtonActionPerformed

    public void addtoGraphic(GraphicInterface gi) {
    }
    
    @Override
    public String[] getTransferData(){
        String[] info = new String[3];
        info[0] = waveformName;
        info[1] = objName;
        info[2] = statName;
        return info;
    }
    @Override
    public void Close() {
    }

    /**
     * Shows the panel alone in a frame, built on the event dispatch thread around a StatControl
     * made from a bare name. Closing the window exits the JVM.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                JFrame f = new JFrame();
                StatControl s = new StatControl("hola");
                StatModifyPanel m = new StatModifyPanel(s);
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
}
