package fenvenia.Node.MultiPanel;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;
import fenvenia.Utils.DnD.TransfObject;
import fenvenia.Utils.DnD.TransfResizePanel;

/**
 * Tree node that owns one MultiPanelView and its panels, and stores their types, parameters and
 * bounds in Properties.
 */
public class MultiPanelNode extends NodeObject {

    String name;
    MainControl main; // Main GUI pointer

    // Popup for tree
    JMenu removeComponentsMenu;

    // Panel for showing the environment
    MultiPanelView panel_editor = null;  // Save the panel if editable
    /**
     * Held from ReadConfig until the view is first built, and applied then.
     */
    Properties config;  // Configuration file to read and write
    String unmade = "";  // Saved views that could not be made, as "a,b,", kept in the saved list until added again
    String unmadeFrom;  // Name the panel's saved keys were read under; the keys of views not made are carried from it


    // Create a new view object
    public MultiPanelNode( MainControl main, String name ) {
        this(main, name, null );
    }

    // Create a new view object
    public MultiPanelNode( MainControl main, String name, ImageIcon icon ) {
        super( name, icon );
        // Set fields
        this.main = main;
        this.name = name;
        // Add the popup menu
        setPopup(new TreePopup(buildMenu() ));

        // Add the menu to remove components
        removeComponentsMenu=getPopup().addMenu("Remove Components");

    }

    public TreeMenuItem[] buildMenu() {
        TreeMenuItem[] items = new TreeMenuItem[3];
        // Enabled only until the view has been created; after that the tab is reopened by double
        // click.
        items[0] = new TreeMenuItem( "View Panel") { public void action() { Edit(); } public boolean actionEnabled() { return panel_editor == null; } };
        items[1] = new TreeMenuItem( "Rename") { public void action() { Rename(); } public boolean actionEnabled() { return true; } };
        items[2] = new TreeMenuItem( "Remove") { public void action() { Remove(); } public boolean actionEnabled() { return true; } };
        return items;
    }
    
    // On double click we view the object
    public void DoubleClick(MouseEvent evt) { 
        Edit(); 
        // Refresh runs after Edit, so panels restored from the config when the view is first built
        // are refreshed too.
        for( int i=0; i<panels.size(); i++ ) panels.get(i).refreshPanel();
    }

    // Function to edit the panel in a tab
    public void Edit() {
        // Check if the panel exists
        if ( panel_editor == null ) {
            // The view must be assigned before ReadConfigAfter runs, because that method adds the
            // restored panels to panel_editor.
            panel_editor = new MultiPanelView( this, main.getTabPane() );
            // Check if we still have configuration data
            if ( config != null ) ReadConfigAfter( config );
        }

        // Check if we have an editor
        if ( !main.getTabPane().hasComponent( panel_editor ) ) {
            main.getTabPane().addTab( "Panel " + toString(), panel_editor, this );
        }

        // Switch to the editor
        main.getTabPane().setSelectedComponent( panel_editor );
    }

    // Name to tostring
    public String toString() { return name; }

    // Renames the node and the name its settings are kept under
    public void Rename() {
        super.Rename();
        name = super.toString();
        Redraw();
    }

    // Refresh
    public void Refresh() {
        for( int i=0; i<panels.size(); i++ ) panels.get(i).refreshPanel();
    }

    // Write the panel configuration to the properties
    public boolean WriteConfig( Properties config ) {
        // Check if something to write
        if ( panel_editor == null && ( this.config == null || toString().equals(unmadeFrom) ) ) return true;
        // If the view was never opened, its keys stay as read, and are carried over below only if
        // it was renamed since.
        TransfResizePanel[] panelsComp = panel_editor == null ? new TransfResizePanel[0] : panel_editor.getPanels();
        if ( panelsComp == null ) return true;


        // Loop and write all the panels
        String p = new String();
        for( int i=0; i<panelsComp.length; i++ ) {
            // Keys are "panel.component.<node>.<panel>.<field>", e.g. node "Main" and panel
            // "syslog" give "panel.component.Main.syslog.type". Two panels with the same name
            // share keys, so the later one's values win.
            config.setProperty( "panel.component." + toString() + "." + panelsComp[i].toString() + ".type", TransfObject.TransfType.valueOf(panelsComp[i]).toString()  );

            // Write the panel parameters to the config file
            String[] info = panelsComp[i].getTransferData();
            // The full array length is stored even when some entries are null. Those params are
            // skipped, so on reading their slots come back as null.
            config.setProperty( "panel.component." + toString() + "." + panelsComp[i] + ".nofParams", String.valueOf( info.length) );
            for( int j=0; j<info.length; j++ ) {
                if ( info[j] != null ) {
                    config.setProperty( "panel.component." + toString() + "." + panelsComp[i] + ".param" + j, info[j] );
                }
            }
            // Write the location to the config file
            config.setProperty( "panel.component." + toString() + "." + panelsComp[i].toString() + ".x", String.valueOf( panelsComp[i].getX() ) );
            config.setProperty( "panel.component." + toString() + "." + panelsComp[i].toString() + ".y", String.valueOf( panelsComp[i].getY() ) );
            config.setProperty( "panel.component." + toString() + "." + panelsComp[i].toString() + ".width", String.valueOf( panelsComp[i].getWidth() ) );
            config.setProperty( "panel.component." + toString() + "." + panelsComp[i].toString() + ".height", String.valueOf( panelsComp[i].getHeight() ) );

            // Builds a comma list of panel names such as "a,b,"; the trailing comma is trimmed
            // below. With no panels, no components key is written.
            p = p.concat(panelsComp[i].toString() + ",");
        }
        // Saved views that could not be made, or all the saved views of a panel never opened, stay
        // in the list, with their keys under this name
        String[] u = ( panel_editor == null ? this.config.getProperty( "panel." + unmadeFrom + ".components", "" ) : unmade ).split(",");
        for( int i=0; i<u.length; i++ ) {
            if ( u[i].length() == 0 ) continue;
            p = p.concat(u[i] + ",");
            String from = "panel.component." + unmadeFrom + "." + u[i] + ".";
            for( String key : this.config.stringPropertyNames() ) {
                String field = key.startsWith(from) ? key.substring(from.length()) : "";
                if ( field.matches("type|nofParams|param\\d+|x|y|width|height") ) config.setProperty( "panel.component." + toString() + "." + u[i] + "." + field, this.config.getProperty(key) );
            }
        }
        // Write panel to file
        if ( p.length() > 0 ) { p = p.substring(0,p.length()-1); if ( p.length() > 0 ) config.setProperty( "panel." + toString() + ".components", p ); }
        return true;
    }

    // Keep the configuration to read when the panel is opened
    public boolean ReadConfig( Properties config ) {
        // Only stores the properties. Panels are built later, when Edit first creates the view.
        this.config = config;
        unmadeFrom = toString();
        return true;
    }

    // Read panel from configuration file
    public boolean ReadConfigAfter( Properties config ) {
        // Get the components and cancel if none
        String p = config.getProperty( "panel." + unmadeFrom + ".components" );
        // A node with no components key has no panels, and that is not an error.
        if ( p == null ) return true;
        String[] panelsNames = p.split(",");

        // Loop for all the components
        for( int i=0; i<panelsNames.length; i++ ) {

            // Get the panel type and parameters
            String type = config.getProperty( "panel.component." + unmadeFrom + "." + panelsNames[i] + ".type");
            // The params are still read for an unknown type, but the entry is skipped when
            // transfType is null.
            TransfObject.TransfType transfType = TransfObject.TransfType.valueOfStr( type );

            // nofParams must be present and numeric. Integer.valueOf throws NumberFormatException
            // on null or non-numeric text.
            String[] info = new String[Integer.valueOf(config.getProperty( "panel.component." + unmadeFrom + "." + panelsNames[i] + ".nofParams"))];
            for( int j=0; j<info.length; j++ ) info[j]=config.getProperty( "panel.component." + unmadeFrom + "." + panelsNames[i] + ".param"+ j );
            
            // Add the panel if it's a valid transferable object
            if ( transfType != null ) {
                // Add the panel
                TransfResizePanel panel = new TransfObject(transfType,info).newObject( TransfResizePanel.PANEL );

                // Get the panel location and size
                int x = Integer.parseInt(config.getProperty( "panel.component." + unmadeFrom + "." + panelsNames[i] + ".x" ) );
                int y = Integer.parseInt(config.getProperty( "panel.component."+ unmadeFrom+ "." + panelsNames[i] + ".y" ) );
                int width = Integer.parseInt(config.getProperty( "panel.component."+ unmadeFrom+ "." + panelsNames[i] + ".width" ) );
                int height = Integer.parseInt(config.getProperty( "panel.component."+ unmadeFrom+ "." + panelsNames[i] + ".height" ) );

                // Add the panel to the editor, unless its view cannot be made now
                if ( panel != null ) panel_editor.addPanel( panel, new Rectangle( (int)x, (int)y, (int)width, (int)height) );
                else unmade = unmade.concat( panelsNames[i] + "," );
            }
        }

        // Refresh the panel
        Refresh();
        return true;
    }

    // Close all the panels
    public boolean Close() {
        // Closes every panel recorded by addPanel.
        for( int i=0; i<panels.size(); i++ ) panels.get(i).Close();
        return true;
    }

    /**
     * Panels in the order they were added through MultiPanelView.addPanel, used by Refresh and
     * Close.
     */
    Vector<TransfResizePanel> panels = new Vector<TransfResizePanel>();
    
    void addPanel(final TransfResizePanel panel) {
        panels.add(panel);
        unmade = ("," + unmade).replace("," + panel + ",", ",").substring(1);

        // Without a view there is no drop panel to remove from, so the panel is only recorded.
        if(panel_editor==null)
            return;

        // This removal item deletes itself from the menu, detaches the panel, stops it and relays
        // out the drop panel.
        final TreeMenuItem i=new TreeMenuItem(panel.toString()) {
            public void action() {                
                removeComponentsMenu.remove(this);
                panels.remove(panel);
                panel_editor.droppanel.remove(panel);
                panel.Close();
                panel_editor.droppanel.validate();
                panel_editor.droppanel.repaint();
            }
            // Removal is offered only while the view is on screen.
            public boolean actionEnabled() { return panel_editor.isShowing(); } };
        // The item is registered as its own action listener.
        i.addActionListener(i);
        removeComponentsMenu.add(i);
    }

    
}
