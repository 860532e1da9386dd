/*
 * Supplies a Swing file chooser with a type description and an icon for each of eight kinds of
 * file, chosen by file extension. Each instance loads its icons once from an Images folder under
 * the working directory. getTypeDescription and getIcon each get the extension from
 * Extension.getExtension and walk the same chain of comparisons, so a new kind must be added to
 * both. The other overrides return null, which leaves name, description and traversal to the
 * chooser's own handling.
 */
package fenvenia.Utils.Arrows;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/** 
 * ArrowsFileView
 * Class providing icons and descriptions view for different file types:
 *  jpeg, jpg: JPEG Image
 *  gif: GIF Image
 *  tiff, tif: TIFF Image
 *  ini: INI File
 *  log: LOG File
 *  graph: Graphic File
 *  pag: Panels Agrupation File
 *  dvw: Dinamic Viewer File
 */

public class ArrowsFileView extends FileView {
    /**
     * The working directory is read when the object is built, so the icon paths resolve against
     * where the program was started, not where the classes live.
     */
    private String userDir = System.getProperty("user.dir");
    private String file_sep = System.getProperty("file.separator");
    
    private ImageIcon jpgIcon = new ImageIcon(userDir + file_sep + "Images" + file_sep + "jpgIcon.gif");
    private ImageIcon gifIcon = new ImageIcon(userDir + file_sep + "Images" + file_sep + "gifIcon.gif");
    private ImageIcon tiffIcon = new ImageIcon(userDir + file_sep + "Images" + file_sep + "tiffIcon.gif");
    private ImageIcon iniIcon = new ImageIcon(userDir + file_sep + "Images" + file_sep + "iniIcon.gif");
    private ImageIcon logIcon = new ImageIcon(userDir + file_sep + "Images" + file_sep + "logIcon.gif");
    private ImageIcon dvwIcon = new ImageIcon(userDir + file_sep + "Images" + file_sep + "dvwIcon.jpg");
        
    private ImageIcon graphIcon = new ImageIcon(userDir + file_sep + "Images" + file_sep + "graph.gif");
    private ImageIcon pagIcon = new ImageIcon(userDir + file_sep + "Images" + file_sep + "pagIcon.jpg");        
    
    public String getName (File f) {
        return null;
    }
    
    public String getDescription(File f) {
        return null;
    }
    
    /**
     * A null Boolean rather than false leaves the traversal decision to the chooser, so
     * directories stay browsable.
     */
    public Boolean isTraversable(File f) {
        return null;
    }
    
    public String getTypeDescription(File f) {
        // A null extension skips the chain and yields null, as does any extension not listed;
        // equals means only the exact string Extension returns will match.
        String extension = Extension.getExtension(f);
        String type = null;

        if (extension != null) {
            if (extension.equals("jpeg") || extension.equals("jpg")) {
                type = "JPEG Image";
            } else if (extension.equals("gif")) {
                type = "GIF Image";
            } else if (extension.equals("tiff") || extension.equals("tif")) {
                type = "TIFF Image";
            } else if (extension.equals("ini")) {
                type = "INI File";
            } else if (extension.equals("log")) {
                type = "LOG File";
            } else if (extension.equals("graph")) {
                type = "Graphic File";
            } else if (extension.equals("pag")) {
                type = "Panels Agrupation File";
            } else if (extension.equals("dvw")) {
                type = "Dinamic Viewer File";
            }
        }
        return type;
    }
    
    /**
     * Hands back the shared icon field rather than a new icon, so every file of one kind shows the
     * same object; null lets the chooser draw its default icon.
     */
    public Icon getIcon(File f) {
        String extension = Extension.getExtension(f);
        Icon icon = null;

        if (extension != null) {
            if (extension.equals("jpeg") || extension.equals("jpg")) {
                icon = jpgIcon;
            } else if (extension.equals("gif")) {
                icon = gifIcon;
            } else if (extension.equals("tiff") || extension.equals("tif")) {
                icon = tiffIcon;
            } else if (extension.equals("ini")) {
                icon = iniIcon;
            } else if (extension.equals("log")) {
                icon = logIcon;
            } else if (extension.equals("graph")) {
                icon = graphIcon;
            } else if (extension.equals("pag")) {
                icon = pagIcon;
            } else if (extension.equals("dvw")) {
                icon = dvwIcon;
            }
        }
        return icon;
    }
}
