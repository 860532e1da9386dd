/*
 * Passes only structure changes of the tree model on to MainTree.
 */
package fenvenia.Tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/** Hands changes of the tree's model on to the tree. */
public class TreeListener implements TreeModelListener {
    private final MainTree tree;

    public TreeListener(MainTree tree) {
        this.tree = tree;
    }

    /**
     * Changed, inserted and removed nodes need no action here.
     */
    public void treeNodesChanged(TreeModelEvent e) {
    }

    public void treeNodesInserted(TreeModelEvent e) {
    }

    public void treeNodesRemoved(TreeModelEvent e) {
    }

    public void treeStructureChanged(TreeModelEvent e) {
        tree.treeStructureChanged(e);
    }
}
