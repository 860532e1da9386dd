/*
 * Tree node for one waveform parameter file. Its popup menu and a double-click open the file as
 * plain text in a tab of the main tab pane, and removing the node first deletes the file. The node
 * keeps one editor pane, created on the first Edit: Edit loads the file into it, Save writes it
 * back, and isSaved compares it with the file on disk.
 */
package fenvenia.Node.Parameters;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;
import fenvenia.Utils.ReadWriteTextFile;

public class WaveformParameters extends NodeObject {
   
    /**
     * Backing file. The constructor rejects null, and Edit creates the file empty if it does not
     * exist yet.
     */
    File file;
    private MainControl main;
    /**
     * Null until the first Edit, then reused for every later Edit of this node.
     */
    JTextPane app_editor;
   
    public WaveformParameters(MainControl main, String name, File file) throws Exception
    {
        this(main,name,file,null);
    }
    
    public WaveformParameters(MainControl main, String name, File file, ImageIcon icon) throws Exception
    {
        super(name,icon);
        this.main = main;
        if(file==null)
            throw new Exception("Error with parameter file");
        this.file = file;
        
        setPopup(new TreePopup(buildMenu()));
    }
    
    /**
     * Edit is greyed out while its editor tab is on screen; Remove and Rename are always enabled.
     */
    public TreeMenuItem[] buildMenu()
    {
        TreeMenuItem[] items = new TreeMenuItem[3];
        items[0] = new TreeMenuItem("Edit")
        {
            public void action() { Edit(); };
            public boolean actionEnabled() { return isEditEnabled(); }
        };
        
        items[1] = new TreeMenuItem("Remove"){
            public boolean actionEnabled() { return true; }
            public void action() { Remove(); };
        };
        items[2] = new TreeMenuItem("Rename"){
            public boolean actionEnabled() { return true; }
            public void action() { Rename(); };
        };

        return items;
    }
    
    public void DoubleClick(MouseEvent evt) { Edit(); }
    
    /**
     * Returns false only while the editor exists and is showing, so an editor that is hidden or
     * was never opened lets Edit run again.
     */
    public boolean isEditEnabled() {
        if (app_editor != null)
            return !app_editor.isShowing();
        else
            return true;
    }

    public void Edit()
    {
        if(!file.exists())
        {
            try {
                file.createNewFile();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(main.getFrame(), "Error creating file: " + ex.getMessage(), "Error creating waveform", JOptionPane.ERROR_MESSAGE);
            }
            
        }
        // One editor per node: later calls reuse it and its tab. The file is loaded only when the
        // tab opens, so unsaved text in an open tab is kept.
        if(app_editor == null) {
            app_editor = new JTextPane();
        }
        if (!main.getTabPane().hasComponent(app_editor)) {
            app_editor.setText(ReadWriteTextFile.getContents(file));
            main.getTabPane().addTab("Waveform Parameters " + toString(), app_editor, this);
        }
        main.getTabPane().setSelectedComponent(app_editor);
    }
    
    public void Save() {
        ReadWriteTextFile.setContents(file, app_editor.getText());
    }
    
    /**
     * Compares the whole editor text with a fresh read of the file, so the answer reflects the
     * disk contents at the moment of the call.
     */
    public boolean isSaved() {
        return app_editor.getText().equals(ReadWriteTextFile.getContents(file));
    }
    
    public void Remove()
    {
        if(JOptionPane.showConfirmDialog(main.getFrame(),"Are you sure you want to delete waveform " + toString()+"?")==JOptionPane.YES_OPTION) {
            // The node leaves the tree only when the file delete succeeds. If the user does not
            // answer yes, or the delete fails, the node stays.
            if(!file.delete()) {
                JOptionPane.showMessageDialog(main.getFrame(),"Could not delete file");
            }
            else
            {
                super.Remove();
            }
        }
    }
    
    public void Refresh() {}    
}
