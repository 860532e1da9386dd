/*
 * Popup menu over a fixed array of TreeMenuItem entries, each wired as its own action listener.
 * Just before the popup shows, every TreeMenuItem child has its enabled state reset from
 * actionEnabled, so menu state is recomputed each time it opens. Submenus can be added and removed
 * by their label.
 */
package fenvenia.Tree;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class TreePopup extends JPopupMenu implements PopupMenuListener  
{
   TreeMenuItem items[];

   


    public TreePopup(TreeMenuItem items[])
    {
           super();
		this.items=items;

		for(int i=0;i<items.length;i++)
		{
			items[i].addActionListener(items[i]);
			this.add(items[i]);
		}
				
	
		this.setOpaque(true);
        this.setLightWeightPopupEnabled(true);
        this.addPopupMenuListener(this);

    }


   public JMenu addMenu(String string)
   {
            // The new submenu is appended after the existing items and returned for the caller to
            // fill.
            JMenu m = new JMenu(string);
            super.add(m);
            return m;
   }
   
   /**
    * Menus are matched by their text.
    */
   public void removeMenu(String string)
   {
       for(int i=0;i<super.getComponentCount();i++)
       {
            Object x = super.getComponent(i);
            if (x instanceof JMenu && ((JMenu)x).getText().equals(string))
            {
                super.remove(i);
            }
       }

   }   
    @Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
    	// Only TreeMenuItem children are refreshed; submenus added by addMenu keep their own
    	// state.
    	for (int i=0;i<this.getComponentCount();i++)
    	{
    		Object x = this.getComponent(i);
    		if (x instanceof TreeMenuItem)
    		{
    			((TreeMenuItem) x).setEnabled(((TreeMenuItem) x).actionEnabled());
    		}
    	}
    }

@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	
}
