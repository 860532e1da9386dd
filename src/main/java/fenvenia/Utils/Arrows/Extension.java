package fenvenia.Utils.Arrows;

import java.io.File;

public class Extension {

    /** The lower-case text after the last dot of the name, or "" when there is none. */
    public static String getExtension(File f) {
        String name = f.getName();
        int i = name.lastIndexOf('.');
        return i == -1 ? "" : name.substring(i + 1).toLowerCase();
    }

    /** The same file with the extension added. */
    public static File setExtension(File f, String extension) {
        return new File(f.getPath() + "." + extension);
    }
}
