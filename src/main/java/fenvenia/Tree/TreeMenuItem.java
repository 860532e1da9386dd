package fenvenia.Tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * A node's menu entry. TreePopup registers it as its own listener and enables it from
 * actionEnabled each time the popup opens.
 */
public abstract class TreeMenuItem extends JMenuItem implements ActionListener {

    public TreeMenuItem(String text) {
        super(text);
    }

    public void actionPerformed(ActionEvent e) {
        action();
    }

    public abstract void action();

    public abstract boolean actionEnabled();
}
