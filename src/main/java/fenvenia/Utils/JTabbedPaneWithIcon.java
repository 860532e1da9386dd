package fenvenia.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import fenvenia.Node.NodeObject;

/**
 * Tabs that show their node's icon and a close control. A tab is removed only when its node
 * agrees to close.
 */
public class JTabbedPaneWithIcon extends JTabbedPane {

    /** The node of each tab's component. */
    private final Map<Component, NodeObject> owners = new HashMap<Component, NodeObject>();

    public void addTab(String title, final Component c, final NodeObject owner) {
        addTab(title, c);
        JPanel tab = new JPanel(new BorderLayout(4, 0));
        tab.setOpaque(false);
        tab.add(new JLabel(title, owner.getIcon(), JLabel.LEFT), BorderLayout.CENTER);
        JButton close = new JButton("x");
        close.setMargin(new Insets(0, 3, 0, 3));
        close.setFocusable(false);
        close.setToolTipText("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeTab(c, owner);
            }
        });
        tab.add(close, BorderLayout.EAST);
        setTabComponentAt(indexOfComponent(c), tab);
        owners.put(c, owner);
    }

    /** Removes the tab when its node's Close returns true. */
    boolean closeTab(Component c, NodeObject owner) {
        if (!owner.Close())
            return false;
        remove(c);
        owners.remove(c);
        return true;
    }

    public boolean hasComponent(Component c) {
        return c != null && indexOfComponent(c) != -1;
    }

    /** Closes every tab through its node. */
    public void closeAll() {
        for (Component c : getComponents())
            if (owners.containsKey(c))
                closeTab(c, owners.get(c));
    }
}
