/*
 * Panel that the user can drag around and resize from its four corners inside a container panel,
 * and that can be transferred by drag and drop. setPanel records the container and registers this
 * panel as its own mouse listener. mousePressed picks a move or a corner resize, mouseDragged
 * applies it within the container's bounds, and mouseMoved shows the matching cursor before a
 * press. As a Transferable it offers only PANEL and hands out a TransfObject.
 */
package fenvenia.Utils.DnD;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public abstract class TransfResizePanel extends JPanel implements MouseMotionListener, MouseListener, Transferable 
{
    private int oldx;
    private int oldy;
    private int actionType;
    
    public static final int MOVING_TYPE = 0;
    public static final int RESIZING_SE_TYPE = 1;
    public static final int RESIZING_SW_TYPE = 2;
    public static final int RESIZING_NW_TYPE = 3;
    public static final int RESIZING_NE_TYPE = 4;
    
    /**
     * mouseDragged reads this container's size, so setPanel must run before any drag.
     */
    private JPanel panel;

    public static final DataFlavor PANEL = new DataFlavor(TransfResizePanel.class, "Panel");
    
    public static final DataFlavor OBJECT = new DataFlavor(TransfResizePanel.class, "Object");
    
    private DataFlavor[] flavors = {PANEL};
    
    public void setPanel(JPanel panel)
    {
        this.panel = panel;
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
    }
    
    public void unsetPanel()
    {
        this.removeMouseListener(this);
        this.removeMouseMotionListener(this);
    }
    
    
    
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for(int i = 0;i<getTransferDataFlavors().length;i++)
            if(getTransferDataFlavors()[i].equals(flavor)) return true;
        
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) {
        // The flavor argument is not examined; each call builds a new TransfObject from the
        // panel's current strings.
        return new TransfObject(this);
    }
    
    public abstract String[] getTransferData();
    
    public abstract void Close();
    
    public abstract void refreshPanel();
    
    /**
     * A 10-pixel square at each corner chooses a resize, tested SE, SW, NW, NE in that order; a
     * press anywhere else is a move. On a 200 by 100 panel, a press at (195, 96) is SE and a press
     * at (5, 50) is a move.
     */
    public void mousePressed(MouseEvent evt) {
        
        this.oldx = evt.getX();
        this.oldy = evt.getY();
        
        // Determine if the user is moving/resizing
        if ((evt.getX() > (this.getWidth() - 10)) && (evt.getY() > (this.getHeight() - 10)))
            actionType = RESIZING_SE_TYPE;
        else if ((evt.getX() < 10) && (evt.getY() > (this.getHeight() - 10)))
            actionType = RESIZING_SW_TYPE;
        else if ((evt.getX() < 10) && (evt.getY() < 10))
            actionType = RESIZING_NW_TYPE;
        else if ((evt.getX() > (this.getWidth() - 10)) && (evt.getY() < 10))
            actionType = RESIZING_NE_TYPE;
        else
            actionType = MOVING_TYPE;  
    }
    
    public void mouseClicked(MouseEvent e) {
               
    }
    
    public void mouseReleased(MouseEvent e) {
        
    }
    
    public void mouseEntered(MouseEvent e) {
        
    }
    
    public void mouseExited(MouseEvent evt) {    
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));       
    }   
    
    /**
     * Uses the same corner zones as mousePressed, so the cursor shows the action a press would
     * choose.
     */
    public void mouseMoved(MouseEvent evt) {
        
        // Set the cursor depending in the type of action
        if ((evt.getX() > (this.getWidth() - 10)) && (evt.getY() > (this.getHeight() - 10)))
        
            this.setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR) );
            
        else if ((evt.getX() < 10) && (evt.getY() > (this.getHeight() - 10)))
            
            this.setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR) );
            
        else if ((evt.getX() < 10) && (evt.getY() < 10))
            
            this.setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR) );
            
        else if ((evt.getX() > (this.getWidth() - 10)) && (evt.getY() < 10))
            
            this.setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR) );
                                                                                 
        else
            this.setCursor(new Cursor(Cursor.HAND_CURSOR) );
        
    }
    
    public void mouseDragged(MouseEvent evt) 
    {
   
    // Width and height become the pointer position plus one, so the top-left corner stays fixed;
    // the drag is ignored if the new edge would pass the container. At x 100 in a 500-wide
    // container, pointer x 299 gives width 300.
    if(actionType == RESIZING_SE_TYPE){
            if (evt.getX()+this.getX()+1>panel.getWidth()|evt.getY()+this.getY()+1>panel.getHeight()) return;
            
            this.setBounds(this.getX(), this.getY(), evt.getX()+1,evt.getY()+1);
            this.setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR) );
            
            this.validate();
        }
        else if(actionType == RESIZING_SW_TYPE){
            // x moves by the pointer's offset from the press point, less 5, and the width changes
            // by the opposite amount, so the right edge stays fixed. With x 100, oldx 4 and
            // pointer at -20, x becomes 71 and the width grows by 29.
            if (evt.getX()+this.getX()-oldx-5<0|evt.getY()+this.getY()+1>panel.getHeight()) return;
            
            this.setBounds(evt.getX()+this.getX()-oldx-5, this.getY(), this.getWidth()-evt.getX()+oldx+5, evt.getY()+1);
            this.setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR) );
            
            this.validate();
        }
        else if(actionType == RESIZING_NW_TYPE){
            // Applies the SW rule to both axes, keeping the right and bottom edges fixed, and
            // refuses a drag that would put the left or top edge below 0.
            if (evt.getX()+this.getX()-oldx-5<0|evt.getY()+this.getY()-oldy-5<0) return;
            
            this.setBounds(evt.getX()+this.getX()-oldx-5, evt.getY()+this.getY()-oldy-5, 
                           this.getWidth()-evt.getX()+oldx+5, this.getHeight()-evt.getY()+oldy+5);
            this.setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR) );
            
            this.validate();
        }
        else if(actionType == RESIZING_NE_TYPE){
            // Keeps the left and bottom edges fixed: the width follows the pointer as in SE, while
            // y and height shift as in NW.
            if (evt.getX()+this.getX()+1>panel.getWidth()|evt.getY()+this.getY()-oldy-5<0) return;
            
            this.setBounds(this.getX(), evt.getY()+this.getY()-oldy-5, evt.getX()+1, 
                           this.getHeight()-evt.getY()+oldy+5);
            this.setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR) );
            
            this.validate();
        }
        else{
            // The new position keeps the press point under the pointer. It is first pulled back so
            // it fits inside the container, then raised to at least 0, so a panel larger than its
            // container sits at 0. A 150-wide panel at p.x 300 in a 400 container goes to 250.
            Point p = new Point(evt.getX()+this.getX()-oldx, evt.getY()+this.getY()-oldy);
            
            if(p.x + this.getWidth() > panel.getWidth())
            {
                p.x = panel.getWidth()-this.getWidth();
            }

            if(p.y + this.getHeight() > panel.getHeight())
            {
                p.y = panel.getHeight()-this.getHeight();
            }

            p.x = Math.max(p.x, 0);
            p.y = Math.max(p.y, 0);

            this.setBounds(p.x, p.y, this.getWidth(), this.getHeight());
            
            this.validate();
        }    
    }   
}
