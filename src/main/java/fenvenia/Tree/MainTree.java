/*
 * Shows a hierarchy of NodeObject items in a single-selection Swing tree and forwards user actions
 * to the node under the pointer. The tree registers itself as its own mouse, selection,
 * will-expand and node listener, so clicks, selection changes and node additions all arrive at
 * this one object. A click first selects its row, which fires valueChanged and the node's Selected
 * hook. The click handler then calls RightClick, LeftClick or DoubleClick on that node. Config
 * reading, writing and name lookup are passed straight to the root node.
 */
package fenvenia.Tree;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import fenvenia.Node.NodeObject;
import fenvenia.Utils.DoubleClick;

public class MainTree extends javax.swing.JTree  implements  NodeObject.NodeListener ,MouseListener,TreeSelectionListener,TreeWillExpandListener 
{

	NodeObject root;
	private DoubleClick doubleclick = new DoubleClick();

	


	public MainTree(NodeObject root)  
	{

		super(root);
                this.root=root;
		// Registering here makes nodeAdded redraw the whole tree whenever the root reports a new
		// node.
		root.addNodeListener(this);

		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);	
		setShowsRootHandles(true);
		setCellRenderer(new CellRenderer());
		this.addMouseListener(this);
		this.addTreeSelectionListener(this);
		this.addTreeWillExpandListener(this);
		this.setExpandsSelectedPaths(true	);
		this.setVisible(true);
		this.setDragEnabled(true);
		this.setTransferHandler(new TreeTransferHandler(this));
		this.getModel().addTreeModelListener(new TreeListener (this));
		this.setRowHeight(22);
	}
	
	
	
        public NodeObject findNodeName(String name)
        {
            return root.findNodeName(name);
        }
	
                
        
        public void WriteConfig(Properties props)
        {
            root.WriteConfig(props);

        }
                
                
        public void ReadConfig(Properties props)
        {

            root.ReadConfig(props);
        }              
              

        
     

        
        
        
        
	public NodeObject getRoot()
	{
		return root;
	}
	
	
	public void Refresh()
	{
		updateUI();
		repaint();
		revalidate();
	}
	
	public void mouseReleased(MouseEvent e) {
	}




	@Override
	public void mouseClicked(MouseEvent e) 
	{

		// A click outside any row gives a null path and is ignored, so no node is selected or
		// notified.
		TreePath selPath = getPathForLocation(e.getX(), e.getY());

		if (selPath == null)
		{
			return;
		}
		// Changing the selection fires valueChanged synchronously, so Selected runs before the
		// click callbacks below.
		setSelectionPath(selPath);
		
		final NodeObject entry = (NodeObject) selPath.getLastPathComponent();
		
		if (e.getButton() == MouseEvent.BUTTON3) 
		{                
			entry.RightClick(e);
			expandPath(selPath);
		}
		else
		{
			// Swing raises a count-1 event before the count-2 one, so a double-click also runs
			// LeftClick and expands first. DoubleClick is then queued to run after pending events.
			if (e.getClickCount()  < 2)
			{
				entry.LeftClick(e);
				expandPath(selPath);
			}
			else
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						entry.DoubleClick(e);
					}
				});
				
			}
		}
		
        
		
	}
	


	public NodeObject getSelectedNode()
	{		
		TreePath path =   getSelectionPath();
		if (path==null)
			return null;
		// The last path component is cast, so the selected row must hold a NodeObject.
		NodeObject entry = (NodeObject)path.getLastPathComponent();
		if (entry==null)
			return null;
		return entry;
	}

	@Override
	public void mousePressed(MouseEvent e) 
	{
	}


        
	@Override
	public void valueChanged(TreeSelectionEvent e) 
	{
		Object obj = getSelectedNode();
		// A cleared selection gives null, which this test filters out.
		if (obj instanceof NodeObject)
		{
			((NodeObject) obj).Selected(e);
		}
		
	}



    public void treeStructureChanged(TreeModelEvent e) 
    {
    }



    @Override
    public void mouseEntered(MouseEvent e) 
    {
    }

    @Override
    public void mouseExited(MouseEvent e) 
    {
    }



    @Override
    public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException 
    {
    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent event)  throws ExpandVetoException 
    {
    }

    @Override
    public void nodeAdded(MutableTreeNode node) 
    {
        Refresh();
    }


		
}
