package fenvenia.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReadWriteTextFile {

    /** The whole text with every line ended by "\n", or null when the file cannot be read. */
    public static String getContents(File file) {
        StringBuilder contents = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String line;
            while ((line = in.readLine()) != null)
                contents.append(line).append("\n");
            in.close();
        } catch (IOException ex) {
            return null;
        }
        return contents.toString();
    }

    /** Replaces the file's text; a failure is logged. */
    public static void setContents(File file, String text) {
        try {
            Writer out = new FileWriter(file);
            out.write(text);
            out.close();
        } catch (IOException ex) {
            Logger.getLogger(ReadWriteTextFile.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
