/*
 * Lets the tree drag its selected node as a copy, leaving the transferable and the clean-up to
 * that node.
 */
package fenvenia.Tree;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import fenvenia.Node.NodeObject;

/** Drags the selected node: the node makes the transferable and is told when the drop is done. */
public class TreeTransferHandler extends TransferHandler {
    private final MainTree tree;

    public TreeTransferHandler(MainTree tree) {
        this.tree = tree;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        NodeObject node = tree.getSelectedNode();
        // With no selection there is no transferable, so no drag starts.
        return node == null ? null : node.createTransferable(c);
    }

    @Override
    protected void exportDone(JComponent c, Transferable data, int action) {
        // The selection is read again when the drag ends.
        NodeObject node = tree.getSelectedNode();
        if (node != null)
            node.exportDone(c, data, action);
    }
}
