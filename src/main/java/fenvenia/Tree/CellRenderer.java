/*
 * Lets each tree node draw its own cell by passing every argument on to it.
 */
package fenvenia.Tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import fenvenia.Node.NodeObject;

/** Each node draws its own cell. */
public class CellRenderer implements TreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Every value in the tree must be a NodeObject, or this cast fails.
        return ((NodeObject) value).getCellComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
