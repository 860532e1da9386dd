/*
 * Base panel that accepts drops of one chosen data flavor and passes the dropped object to a
 * subclass through dropObject. The drag callbacks only switch the cursor. drop reads the transfer
 * data on the event thread and completes the drop. A SwingWorker then turns a TransfObject into a
 * new panel in the background, and its done step calls dropObject back on the event thread.
 */
package fenvenia.Utils.DnD;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

public abstract class DropablePanel extends JPanel implements DropTargetListener{
    
    private final Cursor droppableCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    private final Cursor notDroppableCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    /**
     * The flavor given to the constructor decides which drops are accepted, and it is passed on
     * when a TransfObject rebuilds its panel.
     */
    private DataFlavor flavor;
    
    public DropablePanel(DataFlavor flavor)
    {
        // The constructor attaches the target to this component, so no reference is kept.
        new DropTarget(this,this);
        this.flavor = flavor;
    }

    /**
     * Called again and again while a drag moves over the panel; the equality check stops the
     * cursor from being reset on every event.
     */
    public void dragOver(DropTargetDragEvent dtde) {
        if(!getCursor().equals(droppableCursor))
            this.setCursor(droppableCursor);
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
            
    }

    public void dragExit(DropTargetEvent dte) {
        this.setCursor(notDroppableCursor);
    }

    @Override
    public void drop(final DropTargetDropEvent dtde) {
        this.setCursor(Cursor.getDefaultCursor());
  
        Transferable transferable = dtde.getTransferable();
        
        // Drops in any other flavor are rejected.
        if(transferable.isDataFlavorSupported(flavor))
        {
            final Object transferableObj;
            // The drop is accepted before the data is read; if reading throws, the drop is
            // completed as failed and dropObject is never called.
            dtde.acceptDrop(dtde.getDropAction());
            
            try {
                transferableObj = dtde.getTransferable().getTransferData(flavor);
            } catch (UnsupportedFlavorException ex) {
                Logger.getLogger(DropablePanel.class.getName()).log(Level.SEVERE, null, ex);
                dtde.dropComplete(false);
                return;
            } catch (IOException ex) {
                Logger.getLogger(DropablePanel.class.getName()).log(Level.SEVERE, null, ex);
                dtde.dropComplete(false);
                return;
            }
            dtde.dropComplete(true);
            
            SwingWorker w = new SwingWorker<Object, Void>(){

                @Override
                protected Object doInBackground() throws Exception {
                    // A TransfObject is rebuilt into a new panel off the event thread; any other
                    // object passes through unchanged, and a failed rebuild arrives as null.
                    if(transferableObj instanceof TransfObject)
                            return ((TransfObject)transferableObj).newObject(flavor);
                    else
                        return transferableObj;
                }

                @Override
                protected void done() {
                    try {
                        // done runs on the event thread, so dropObject may work with Swing
                        // components; an exception thrown in doInBackground surfaces here as
                        // ExecutionException and is only logged.
                        dropObject(get(), dtde);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(DropablePanel.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (ExecutionException ex) {
                        Logger.getLogger(DropablePanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                
            };
            
            w.execute();
        }
        else dtde.rejectDrop();
    }
    
    public void dragEnter(DropTargetDragEvent dtde) {
        
    }
    
    public abstract void dropObject(Object transferableObj,DropTargetDropEvent dtde);    
}
