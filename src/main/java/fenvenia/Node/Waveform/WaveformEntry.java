/*
 * Represents one waveform description file as a tree node whose children are the executables it
 * names. The constructor creates the file if it is missing, takes the repository root from its
 * path, builds the context menu and adds an ExecutableEntry for each obj_name= line. Menu actions
 * open the info, diagram, viewer and editor tabs in the main tab pane, each cached in a field and
 * reused when reopened. Dragging the node hands out the cached diagram. WriteConfig stores viewer
 * object positions under keys "waveformview.<name>.<object>.x/.y", which View reads back on its
 * first opening.
 */
package fenvenia.Node.Waveform;

import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;

import braneLix.PlatformControl;
import braneLix.WaveformControl;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.Control.StatusPanel;
import fenvenia.Node.Executable.ExecutableEntry;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Repositories.RepositoryObject;
import fenvenia.Node.Repositories.WaveformRepository;
import fenvenia.FenveniaView;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;
import fenvenia.Utils.Graphics.GraphicsObject;
import fenvenia.Utils.ReadWriteTextFile;

public class WaveformEntry extends NodeObject {
	
	File file;
	MainControl main;

	String name;
	ImageIcon  loadedIcon = new ImageIcon(FenveniaView.class.getResource("resources/tree.gif"));

	String base_path;
	private WaveformInfoView view;
	private StatusPanel statusPanel;
	private String[] objects;
	private WaveformParser parser;
	private WaveformDiagram diagram;
	private Properties config=null;
	WaveformEdit app_editor;
	WaveformView app_viewer;

	public static final String objname_field = "obj_name=";

	public WaveformEntry(MainControl main,StatusPanel statusPanel,  String name, File file) throws IOException {
		this(main,statusPanel,  name, file, null);
	}
	public WaveformEntry(MainControl main,StatusPanel statusPanel,  String name, File file, ImageIcon icon) throws IOException {
		super( name, icon);

		this.statusPanel = statusPanel;
		this.name = name;
		this.main = main;
		this.file = file;
		if (!this.file.exists())
			this.file.createNewFile();

		// Keeps everything before the last occurrence of the waveforms subdirectory name. The path
		// must contain that name, otherwise lastIndexOf gives -1 and substring throws.
		base_path = file.getPath().substring(0, file.getPath().lastIndexOf(RepositoryObject.FileType.WAVEFORMS.subdir));

		this.setPopup(new TreePopup( buildMenu() ) );
		// ScanObjects returns null when the file cannot be read, and in that case the null check
		// in the loop adds no children.
		objects = ScanObjects();
		// adding objects to repository
		for (int i=0; objects!=null && i<objects.length; i++) {
			ExecutableEntry entry = new ExecutableEntry(main, objects[i], base_path, this);
			this.add(entry);
			entry.Refresh();
		}





	}
	public String[] getObjects() {
		return objects;
	}

	public TreeMenuItem[] buildMenu() {
		// Availability is decided by each item's actionEnabled: the runtime views need the
		// waveform loaded, the Test entry needs it unloaded, Rename needs the editor off screen,
		// and Edit always reports false.
		TreeMenuItem[] items = new TreeMenuItem[8];
		items[0] = new TreeMenuItem("RT Info") { public void action() { ViewInfo(); } public boolean actionEnabled() { return isLoaded(); }};

		items[1] = new TreeMenuItem("RT Diagram") { public void action() { ViewDiagram(); } public boolean actionEnabled() { return isLoaded(); }};

		items[2] = new TreeMenuItem("Edit") { public void action() { Edit(); } public boolean actionEnabled() { return false; }};

		items[3] = new TreeMenuItem("View") { public void action() { View(); } public boolean actionEnabled() { return isLoaded(); }};

		items[4] = new TreeMenuItem("Remove") { public void action() { Remove(); } public boolean actionEnabled() { return true; }};

		items[5] = new TreeMenuItem("Refresh") { public void action() { Reload(); } public boolean actionEnabled() { return true; }};

		items[6] = new TreeMenuItem("Rename") { public void action() { Rename(); } public boolean actionEnabled() { return isEditEnabled(); }};

		items[7] = new TreeMenuItem("Test load & init") { public void action() { Test(); } public boolean actionEnabled() { return !isLoaded(); }};

		return items;
	}
	/**
	 * Repeats load, INIT, RUN, a one-second sleep and stop up to 500 times on the calling thread.
	 * The first exception ends the loop and is logged, and cnt then reports how many cycles
	 * completed.
	 */
	private void Test() {
		int cnt = 0;
		try {
			for (; cnt<500; cnt++) {
				main.getPlatform().loadWaveform(name);
				main.getPlatform().getWaveform(name).setStatus(WaveformControl.Status.INIT);
				main.getPlatform().getWaveform(name).setStatus(WaveformControl.Status.RUN);
				Thread.sleep(1000);
				main.getPlatform().stopWaveform(name);
				main.Log("Testing "+cnt);
			}
		} catch (InterruptedException ex) {
			Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
		} catch (MainControl.PlatformNotConnected ex) {
			Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
		} catch (PlatformControl.WaveformNotFoundException ex) {
			Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
		} catch (commandManager.ErrorInCommandException ex) {
			Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
		}
		main.Log("loaded/stoped "+cnt+" times correctly");
	}

	private void Reload() {
		// The platform refresh runs off the event thread. Errors are only logged, so done() still
		// repaints the node on the event thread whether or not the refresh succeeded.
		SwingWorker worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					try {
						try {
							main.getPlatform().getWaveform(name).refresh();
						} catch (commandManager.ErrorInCommandException ex) {
							Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
						}
					} catch (PlatformControl.WaveformNotFoundException ex) {
						Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
					}
				} catch (MainControl.PlatformNotConnected ex) {
					Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
				}
				return null;
			}
			@Override
			protected void done() {
				Refresh();
			}
		};
		worker.execute();

	}

	public void DoubleClick(MouseEvent evt) {
		Edit();
	}
	public String getReposPath() {
		return base_path;
	}
	/**
	 * Renaming is allowed when no editor exists or the existing one is not on screen.
	 */
	public boolean isEditEnabled() {
		if (app_editor!=null)
			return !app_editor.isShowing(); else
			return true;
	}
	public String toString() {
		return name;
	}

	/**
	 * The info view is built once and reused. Later calls only re-add its tab if it was closed,
	 * then select it.
	 */
	public void ViewInfo() {
		if (view==null) {
			try {
				view = new WaveformInfoView("RT info for: "+name, main.getPlatform().getWaveform(name));
			} catch (MainControl.PlatformNotConnected ex) {
				Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
			} catch (PlatformControl.WaveformNotFoundException ex) {
				Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		if (!main.getTabPane().hasComponent(view)) {
			main.getTabPane().addTab(name+" Info", view, this);
		}
		main.getTabPane().setSelectedComponent(view);
	}

	public void ViewDiagram() {
		try {
			try {
				// Builds a new diagram unless the cached one is still open in a tab, replacing the
				// cached one. If construction throws, the previous value is kept.
				if (diagram==null || !main.getTabPane().hasComponent(diagram))
					diagram = new WaveformDiagram("Scheduling Diagram", name);
			} catch (PlatformControl.WaveformNotFoundException ex) {
				Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
			} } catch (MainControl.PlatformNotConnected ex) {
			Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
		}
		// The same tab pane check as above decides whether the diagram needs a new tab; the tab is
		// then brought to front either way.
		if (!main.getTabPane().hasComponent(diagram)) {
			main.getTabPane().addTab("Scheduling Diagram", diagram, this);
		}
		main.getTabPane().setSelectedComponent(diagram);
	}

	public void Edit() {
		// Built only on the first call, from the parsed description file rather than the running
		// platform. Later calls just restore and select the tab.
		if (app_editor==null) {
			try {
				app_editor = new WaveformEdit(main, this );
				parser = new WaveformParser(file);

				app_editor.readExecs(parser.parse());
			} catch (MainControl.PlatformNotConnected ex) {
				Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
			} catch (PlatformControl.WaveformNotFoundException ex) {
				Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
			} catch (commandManager.ErrorInCommandException ex) {
				Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		if (!main.getTabPane().hasComponent(app_editor)) {
			main.getTabPane().addTab("Waveform "+name, app_editor, this);
		}
		main.getTabPane().setSelectedComponent(app_editor);
	}
	public void View() {
		// On first opening, the platform is refreshed, the runtime executables are loaded and the
		// tab is shown. Then positions saved in the parent repository's config are applied, and
		// only objects with both x and y keys are moved. Later calls re-add the tab if it was
		// closed but do not select it.
		if (app_viewer==null) {
			try {
				app_viewer = new WaveformView( main, name );
				main.getPlatform().refresh();
				app_viewer.readExecs(main.getPlatform().getWaveform(name).getExecInfo());

				if (!main.getTabPane().hasComponent(app_viewer)) {
					main.getTabPane().addTab("Waveform "+name, app_viewer, this);
				}
				main.getTabPane().setSelectedComponent(app_viewer);
				// Assumes the parent node is a WaveformRepository; the cast fails for any other
				// parent.
				config = ((WaveformRepository)this.getParent()).getConfig();
				if (config != null) {
					GraphicsObject[] obj = app_viewer.getObjects();
					for (int i=0; i<obj.length; i++) {
						String sx = config.getProperty("waveformview."+this.toString()+"."+obj[i].toString()+".x");
						String sy = config.getProperty("waveformview."+this.toString()+"."+obj[i].toString()+".y");
						if (sx != null && sy != null)
							obj[i].setPos(Double.valueOf(sx), Double.valueOf(sy));
					}
				}
			} catch (MainControl.PlatformNotConnected ex) {
				Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
			} catch (PlatformControl.WaveformNotFoundException ex) {
				Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
			} catch (commandManager.ErrorInCommandException ex) {
				Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
			}
		} else {
			if (!main.getTabPane().hasComponent(app_viewer)) {
				main.getTabPane().addTab("Waveform "+name, app_viewer, this);
			}
		}

	}

	public void Remove() {
		// OK_OPTION has the same value as YES_OPTION, so answering Yes deletes the file. The node
		// leaves the tree only if the delete succeeds.
		if (JOptionPane.showConfirmDialog( main.getFrame(), "Are you sure you want to delete waveform "+this.toString()+"?")==JOptionPane.OK_OPTION) {
				if (!file.delete())
					JOptionPane.showMessageDialog( main.getFrame(), "Could not delete file" ); else
					this.removeSelf();
		}
	}

	public void Selected(TreeSelectionEvent e) {
		statusPanel.selectWaveform(this);
	}
	private boolean isLoaded() {
		try {
			return main.getPlatform().isWaveformLoaded(name);
		} catch(MainControl.PlatformNotConnected ex) {
			return false;
		}
	}
	public ImageIcon getIcon() {
		if (isLoaded()) return loadedIcon; else
			return super.getIcon();
	}

	public void Rename() {
		String newName = JOptionPane.showInputDialog("Enter new name for Waveform:");
		// dialog cancelled
		if (newName == null) return;
		// The new file stays in the same directory and gets the waveform file extension appended
		// to the entered name.
		String path = file.getPath().substring(0, file.getPath().lastIndexOf(File.separatorChar));
		File newFile = new File(path+File.separator+newName+RepositoryObject.FileType.WAVEFORMS.Filter);
		try {
			if (!file.renameTo(newFile)) {
				JOptionPane.showMessageDialog(main.getFrame(), "Error renaming file.", "Rename", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (Exception ex) {
			 JOptionPane.showMessageDialog(main.getFrame(), "Error renaming file: "+ex.getMessage(), "Rename", JOptionPane.ERROR_MESSAGE);
			 return;
		}

		// The in-memory file and name change only after a successful rename. Because toString
		// returns name, the config keys used for saved positions change too.
		file = newFile;
		name = newName;
		Redraw();
	}

	/**
	 * Each pass cuts the text just after "obj_name=" and takes up to the next newline as a name,
	 * stripping any carriage return. For example, "obj_name=a\r\nobj_name=b\n" gives ["a", "b"].
	 * If a match has no newline after it, null is returned, dropping names already found.
	 */
	private String[] ScanObjects() {
		ArrayList<String> objectslist = new ArrayList<String>();

		String appdesc = ReadWriteTextFile.getContents(file);
		if (appdesc==null) return null;
		int objidx1, objidx2;
		String obj;

		while ((objidx1=appdesc.indexOf(objname_field))!=-1) {
			objidx1+=objname_field.length();
			appdesc = appdesc.substring(objidx1);
			objidx2 = appdesc.indexOf("\n");
			if (objidx2==-1) return null;
			obj = appdesc.substring(0,objidx2);
			objectslist.add(obj);
			appdesc = appdesc.substring(objidx2);
		}

		String[] objectsarray = new String[objectslist.size()];
		for (int i=0; i<objectslist.size(); i++) {
			objectsarray[i] = objectslist.get(i).replace("\r","");
		}




		return objectsarray;
	}

	public Transferable createTransferable(JComponent c) {
		// Built once and shared with ViewDiagram, which may later replace it. If construction
		// fails, null is returned.
		if (diagram==null) {
			try {
				try {
					diagram = new WaveformDiagram("Scheduling for "+name, name);
				} catch (PlatformControl.WaveformNotFoundException ex) {
					Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
				}
			} catch (MainControl.PlatformNotConnected ex) {
				Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
			}
		}



		return diagram;
	}

	/**
	 * Always returns true. Nothing is written until View has created the viewer.
	 */
	public boolean WriteConfig(Properties config) {
		if (app_viewer==null) return true;
		// view positions
		GraphicsObject[] obj = app_viewer.getObjects();
		for (int i=0; i<obj.length; i++) {
			config.setProperty("waveformview."+this.toString()+"."+obj[i].toString()+".x",String.valueOf(obj[i].getX()));
			config.setProperty("waveformview."+this.toString()+"."+obj[i].toString()+".y",String.valueOf(obj[i].getY()));

		}
		return true;
	}
}
