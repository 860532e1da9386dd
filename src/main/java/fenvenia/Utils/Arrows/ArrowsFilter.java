/*
 * A file chooser filter that shows folders and files whose extension is "graph" in any case.
 */
package fenvenia.Utils.Arrows;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Folders and .graph files. */
public class ArrowsFilter extends FileFilter {

    public boolean accept(File f) {
        return f.isDirectory() || Extension.getExtension(f).equals("graph");
    }

    public String getDescription() {
        return "Graphic files (*.graph)";
    }
}
