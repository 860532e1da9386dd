/*
 * Describes the repository kinds and builds the tree node for one entry of a kind. FileType gives
 * each kind a short name used as a stored configuration value, a display name, a label for its New
 * action, a subdirectory, a file-name suffix and an icon. It can also list the matching files in a
 * folder. getType turns a stored short name back into a kind. The constructor maps a kind to the
 * node class that represents one entry, which callers then fetch with getObject.
 */
package fenvenia.Node.Repositories;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;

import javax.swing.ImageIcon;

import fenvenia.Control.MainControl;
import fenvenia.Node.MultiPanel.MultiPanelNode;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Platform.PlatformEntry;
import fenvenia.FenveniaView;
import fenvenia.Utils.Arrows.ErrorParsingException;

public class RepositoryObject {

    NodeObject obj;

    public enum FileType {

        /**
         * The arguments run shortName, Name, NewString, subdir, Filter, iconPath, so subdir comes
         * before Filter: WAVEFORMS has subdir "swman_apps" and suffix ".app".
         */
        PLATFORMS("plt", "Platform Manager","New Platform", "", "","resources/platform.gif"),
        WAVEFORMS("apps", "Application Repository","New Application", "swman_apps", ".app",
        "resources/waveform.gif"),
        WAVEFORMINFO("appinfo", "Application Info","","","",
                ""),
        PARAMETERS("statsman", "Parameters","New Parameters Config", "statsman", ".params","resources/parameters.gif"),
        EXECSTATS("exec_stats", "RT stats","Exec info","execlogs","",""),
        STATS("stats", "Variable stats","Stat","","","resources/graph2.gif"),
        LOG("log", "Logs","New object's log","logs",".log","resources/logs.gif"),
        PANELS("panel","View Panel","New View Panel","","", "resources/graph.gif");

        public final String shortName;
        public final String Name;
        public final String NewString;
        public final String Filter;
        private final ImageIcon icon;
        public final String subdir;
        FileType(String shortName, String Name, String NewString, String subdir, String Filter, String iconPath) {
            this.shortName = shortName;
            this.Name = Name;
            this.NewString = NewString;
            this.Filter = Filter;
            this.subdir = subdir;
            // The icon path is resolved relative to FenveniaView's class. A missing resource leaves
            // the icon null, and callers then fall back or show none.
            URL url = FenveniaView.class.getResource(iconPath);
            if (url != null)
                this.icon = new ImageIcon(url);
            else
                this.icon = null;
        }

        public String toString() {
            return Name;
        }

        public ImageIcon getIcon() {
            return icon;
        }

        // Lists the files in the path that pass this type's filter.
        public String[] ScanFiles(String path) {
            // File.list returns null when the path is not a readable directory, so callers must
            // check for null.
            File dir = new File(path);
            return dir.list(new FileTypeFilter(Filter));
        }

        /**
         * Built for each scan with the kind's suffix; accept decides each name found in the
         * directory.
         */
        class FileTypeFilter implements FilenameFilter {

            String filter;

            FileTypeFilter(String filter) {
                this.filter = filter;
            }

            /**
             * An empty Filter matches the end of every name, so each entry without "~" passes,
             * folders included. "<dir>" instead keeps only folders whose name does not start with
             * a dot.
             */
            public boolean accept(File dir, String name) {
                if (!filter.equals("<dir>")) {
                    // Accept if the file ends with a specific extension
                    // and if is not an editor backup file.
                    if (name.endsWith(filter) && !name.contains("~"))
                        return true;
                    else
                        return false;
                } else {
                    // Accept only dir's
                    File f = new File(dir.getPath() + File.separatorChar + name);
                    return f.isDirectory() && !name.startsWith(".");
                }
            }
        }
    }

    /**
     * A case-sensitive linear search by shortName; for example "plt" gives PLATFORMS, and an
     * unknown name throws.
     */
    public static FileType getType(String property) throws ErrorParsingException {
        for (FileType type : FileType.values()){
            if (type.shortName.equals(property)) return type;
        }
        throw new ErrorParsingException("Type "+property+" unknown.");
    }

    public RepositoryObject(FileType type, MainControl main, String name) throws UnknownRepositoryException {
        // Only PLATFORMS and PANELS have a node class here. Every other kind throws, so obj is set
        // whenever the constructor returns normally.
        switch (type) {
            case PLATFORMS:
                obj = new PlatformEntry(main,name);
                break;
            case PANELS:
                obj = new MultiPanelNode(main,name);
                break;
            default:
                throw new UnknownRepositoryException(type);
        }
    }

    public NodeObject getObject() {
        return obj;
    }

    /**
     * The message uses the kind's display name, for example "Unknown repository type: Logs".
     */
    class UnknownRepositoryException extends Exception {

        private FileType type;

        public UnknownRepositoryException(FileType type) {
            this.type = type;
        }

        @Override
        public String getMessage() {
            return "Unknown repository type: " + type.toString();
        }
    }
}
