/*
 * A read-only text field under a "Value:" label that shows whatever string it is given.
 */
package fenvenia.Node.Stats;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Shows the current value of the selected variable. */
public class ValuePanel extends JPanel {
    private final JTextField value = new JTextField(12);

    public ValuePanel() {
        setLayout(new BorderLayout(5, 0));
        JLabel label = new JLabel("Value:");
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        value.setEditable(false);
        value.setFont(new Font("Dialog", Font.BOLD, 14));
        add(label, BorderLayout.WEST);
        add(value, BorderLayout.CENTER);
    }

    /** "" clears it. */
    public void setCurrentValue(String v) {
        value.setText(v);
    }

    @Override
    public void setEnabled(boolean b) {
        // The field follows the panel, so disabling the panel greys the shown value too.
        super.setEnabled(b);
        value.setEnabled(b);
    }
}
