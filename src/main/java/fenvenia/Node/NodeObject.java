package fenvenia.Node;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;

import fenvenia.FenveniaApp;
import fenvenia.Tree.TreePopup;

/**
 * <p>Title: NodeObject</p>
 * <p>Description: Node overriding DefaultMutableTreeNode that provide all the basic
 * functions needed by the tree manager and by every other Object. NodeObject provide also
 * all the functions to read and write from and to a configuration file</p>
 */
public abstract class NodeObject extends DefaultMutableTreeNode{
    
    /** Popup that is showed when this node is right clicked */
    TreePopup popup = null;
    
    /** Object name that appears on the tree */
    private String name;
    
    /** Creating a dummy JLabel for rendering the tree nodes */
    JLabel cell = new JLabel();
    
    /** Default tree renderer to get the default style parameters */
    DefaultTreeCellRenderer 	defaultRenderer = new DefaultTreeCellRenderer();
    
    /** Style parameters to draw the tree element */
    Color backgroundSelectionColor;
    Color backgroundNonSelectionColor;
    Color SelectionBorder;
    
    /** Icon showed on the left side of the object */
    private ImageIcon icon;
    
    /**
     * Notified of child insertions and removals on this node and on any of its descendants,
     * because callListeners walks up through every ancestor.
     */
    Vector<NodeListener> listeners = new Vector<NodeListener>();
    
    /** Creates this object without a default name */
    public NodeObject(){
        // A null name is kept; toString then returns "", so an unnamed node shows as blank and
        // matches "" in findNodeName.
        this(null,null);
    }
    
    /** Creates this object with the specified name */
    public NodeObject(String name){
        this(name,null);
    }
    
    /** Creates this object with the specified name and icon */
    public NodeObject(String name, ImageIcon icon){
        super();
        this.name = name;
        this.icon = icon;
        
        // Colours are taken from a fresh DefaultTreeCellRenderer so nodes with a custom icon look
        // like the default rendering.
        backgroundSelectionColor    = defaultRenderer.getBackgroundSelectionColor();
        backgroundNonSelectionColor = defaultRenderer.getBackgroundNonSelectionColor();
        SelectionBorder = defaultRenderer.getBorderSelectionColor();
    }
    
    /**
     * An interface to listen to node layout changes (node added/removed)
     */
    public interface NodeListener
    {
        public void nodeAdded(MutableTreeNode n);
    }
    
    /**
     * Method to register a listener.
     */
    public void addNodeListener(NodeListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Function to find a node with the specified name in this node and its descendants
     * @param name the name to look for
     * @return the matching node, or null if none is found
     */
    public NodeObject findNodeName(String name) {
        
        // Depth-first pre-order search on the displayed text from toString; the first match wins,
        // checking this node before its children.
        if (this.toString().equals(name)) return this;
        
        for (int i=0; i<getChildCount(); i++) {
            // getChildAt casts, so a child that is not a NodeObject throws ClassCastException
            // here.
            NodeObject x = getChildAt(i).findNodeName(name);
            if (x != null) return x;
        }
        
        return null;
    }
    
    /**
     * Method to remove a listener.
     */
    public void removeNodeListener(NodeListener listener) {
        listeners.remove(listener);
    }
    
    /** Add a child to this object */
    public void add(MutableTreeNode child)
    {
        super.add(child);
        // Listeners are told after insertion, so they already see the child in the tree.
        callListeners(child);
    }
    
    /** Remove a child to this object */
    public void remove(int idx)
    {
        MutableTreeNode child = getChildAt(idx);
        super.remove(idx);
        // Listeners are told after removal, so the last removal is redrawn too.
        callListeners(child);
    }
    
    /** Remove a child to this object */
    public void remove(MutableTreeNode child)
    {
        super.remove(getIndex(child));
        // Listeners are told after removal, so the child is no longer attached.
        callListeners(child);
    }
    
    /**
     * Removes all the children
     */
    public void removeAllChilds()
    {
        // Always removes index 0 through remove(int), so listeners hear about each direct child in
        // turn.
        while (getChildCount() > 0)
            remove(0);
    }
    
    
    /** Method automatically creating a casting to a NodeObject */
    public NodeObject getChildAt(int idx)
    {
        return (NodeObject)super.getChildAt(idx);
    }
    
    /** Method automatically creating a casting to a NodeObject */
    public NodeObject getRoot()
    {
        return (NodeObject)super.getRoot();
    }
    
    /** Method automatically creating a casting to a NodeObject */
    public NodeObject getParent()
    {
        return (NodeObject)super.getParent();
    }
    
    /** Remove this element from the tree */
    public void removeSelf()
    {
        // Requires a parent: on the root, getParent() returns null and the next call throws.
        removeAllChilds();
        getParent().remove(this);
    }
    
    /**
     * Reports if this item has a specific icon or the default one.
     * @return true if it has a specific icon for this node.
     *         false if it uses the default icon.
     */
    public boolean hasIcon()
    {
        return getIcon()!=null;
    }
    
    /**
     * Gets the icon of this level.
     * @return The level icon.
     */
    public ImageIcon getIcon()
    {
        return icon;
    }
    
    /**
     * Sets the custom icon of this node
     * @param icon the new icon
     */
    public void setIcon(ImageIcon icon)
    {
        this.icon = icon;
    }
    
    /** Method called when the object has to be redrawed */
    public void Redraw()
    {
        callListeners(this);
    }
    
    /** Return the name of this node */
    public String toString()
    {
        if (name != null) return name;
        else return "";
    }
    
    /** Return the component displayed for this item when drawn on
     * the tree */
    public Component getCellComponent(JTree tree, Object value,
            boolean selected, boolean expanded,
            boolean leaf, int row,
            boolean hasFocus)
    {
        if (!hasIcon())
        {
            // Nodes without a custom icon fall back to the shared default renderer.
            return defaultRenderer.getTreeCellRendererComponent(tree,value, selected,expanded,leaf,row,hasFocus);
        }
        else
        {
            // The same JLabel is reused for every row, so every visual property is set again for
            // both states.
            cell.setText(toString());
            cell.setIcon(getIcon());
            
            
            if (selected) {
                cell.setForeground(Color.white);
                cell.setBackground(backgroundSelectionColor);
                cell.setBorder(BorderFactory.createLineBorder(SelectionBorder));
                // A JLabel paints its background only when opaque.
                cell.setOpaque(true);
            } else {
                cell.setForeground(Color.black);
                cell.setBackground(backgroundNonSelectionColor);
                cell.setOpaque(false);
                cell.setBorder(null);
            }
            
            FontMetrics fm=cell.getFontMetrics(cell.getFont());
            // 50 px are added for the icon and padding, e.g. 40 px of text gives a preferred width
            // of 90.
            int width=fm.stringWidth(value.toString());
            cell.setPreferredSize(new Dimension(width+50, fm.getHeight()));
            return cell;
        }
    }
    
    public void setPopup(TreePopup popup)
    {
        this.popup = popup;
    }
    
    public TreePopup getPopup()
    {
        return popup;
    }
    
    /** Called when the Right Button of the mouse is clicked */
    public void RightClick(MouseEvent evt)
    {
        if (popup != null)
        {
            // The event source must be a JComponent, or the cast throws.
            popup.show((JComponent)evt.getSource(),evt.getX(), evt.getY());
            popup.setVisible(true);
        }
    }
    
    /** Called when the Left Button of the mouse is clicked */
    public void LeftClick(MouseEvent evt)
    {
    }
    
    /** Called when the Left Button of the mouse is double clicked */
    public void DoubleClick(MouseEvent evt)
    {
    }
    
    public Transferable createTransferable(JComponent c)
    {
        return null;
    }
    
    public void exportDone(JComponent c, Transferable data, int action)
    {
    }
    
    /**
     * Method to allow node renaming by default. Override to customize the behavior
     * of the Rename function on the menu
     */
    public void Rename()
    {
        String s = JOptionPane.showInputDialog("Enter new name:");
        // Cancel returns null and keeps the old name; an empty string is accepted as a new name.
        if (s!=null) name = s;
    }
    
    /**
     * Method to allow node removing by default. Override to customize the behavior
     * of the Remove function on the menu
     */
    public void Remove()
    {
        removeSelf();
    }
    
    public void Selected(TreeSelectionEvent e)
    {
    }
    
    public void Expanded(TreeExpansionEvent e)
    {
    }
    
    /**
     * Function to write the configuration of the tree to the file to restore previous
     * tree.
     * @param config the configuration to write to
     * @return true on success
     */
    public boolean WriteConfig(Properties config)
    {
        return true;
    }
    
    /**
     * Function to read the configuration of the tree from the file.
     * @param config the configuration to read from
     * @return true on success
     */
    public boolean ReadConfig(Properties config)
    {
        return true;
    }
    
    /**
     * Method to refresh the config of the node. Refresh has to be able to refresh even
     * the childs of this node
     */
    public void Refresh()
    {
        // The default refresh only walks the children recursively.
        for (int i=0;i<getChildCount();i++)
            getChildAt(i).Refresh();
    }
    
    public boolean isSaved()
    {
        return true;
    }
    
    /** Method to be overridden if the the objects saves data */
    public void Save()
    {
        
    }
    
    /** Called when the object is being closed.
     * Asks to save unsaved changes. Must return true
     * if the object can be closed and false if the operation has been cancelled.
     */
    public boolean Close()
    {
        // Saved nodes close without asking.
        if (isSaved()) return true;
        
        Object[] options = {"Yes", "No", "Cancel"};
        
        int n = JOptionPane.showOptionDialog(FenveniaApp.getApplication().getMainFrame(),
                "You are closing the tab. Save changes before?",
                "Close Tab",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[2]);
        
        // n is the index into options: 0 Yes, 1 No, 2 Cancel. Closing the dialog returns -1, which
        // cancels like Cancel.
        if (n==0) {
            Save();
            return true;
        } else if (n==1) {
            return true;
        } else {
            return false;
        }
        
    }
    
    //Calls the listeners of this node and of its ancestors each time a node is added, removed or redrawn
    private void callListeners(MutableTreeNode node) {
        // nodeAdded is invoked for removals and redraws as well as additions.
        for (int i=0;i<listeners.size();i++) listeners.get(i).nodeAdded(node);
        
        // Recursion stops at the root, so every ancestor's listeners hear about every change below
        // them.
        if (!isRoot()) getParent().callListeners(node);
    }
    
}
