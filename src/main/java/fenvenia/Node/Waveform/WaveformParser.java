/*
 * Reads a waveform description text file and turns it into an array of ObjectInfo, one per object,
 * with their interfaces linked both ways. parse() walks the contents for key=value lines in a
 * fixed order and records at most one output interface per object. A second pass then gives each
 * output's remote object a matching input interface and cross-links the pair. The public static
 * strings are the keys it searches for.
 */
package fenvenia.Node.Waveform;

import java.io.File;
import java.util.Vector;

import braneLix.commandManager.ObjectInfo;

import fenvenia.Utils.ReadWriteTextFile;

class WaveformParser {

    private File file;

    public WaveformParser(File file) {
        this.file = file;
    }
    public static String objNameField = "obj_name=";
    public static String execNameField = "exe_name=";
    public static String procField = "proc=";
    public static String outputItf = "outputs";
    public static String inputItf = "inputs";
    public static String itfNameField = "name=";
    public static String remoteitfNameField = "remote_itf=";
    public static String remoteobjNameField = "remote_obj=";
    public static String bwField = "bw=";

    ObjectInfo[] parse() {
        String contents = ReadWriteTextFile.getContents(file);
        Vector<ObjectInfo> execVect = new Vector<ObjectInfo>();
        int i = 0;
        do {
            // Each object begins at the next obj_name=, and the loop ends when there are no more
            // matches. Every value runs up to the next newline, so a value without a trailing
            // newline makes substring throw.
            i = contents.indexOf(objNameField, i);
            if (i == -1) {
                break;
            }
            ObjectInfo p = new ObjectInfo();
            execVect.add(p);
            i += objNameField.length();
            p.name = contents.substring(i, contents.indexOf("\n", i));
            // exe_name= and proc= are searched from the current position, so they must follow
            // obj_name= in that order. The proc value is parsed as a Double into C.
            i = contents.indexOf(execNameField, i);
            i += execNameField.length();
            p.exeName = contents.substring(i, contents.indexOf("\n", i));
            i = contents.indexOf(procField, i);
            i += procField.length();
            p.C = new Double(contents.substring(i, contents.indexOf("\n", i)));

            int next = contents.indexOf(objNameField, i), outputs = contents.indexOf(outputItf, i);
            // An outputs section belongs to this object only if it comes before the next
            // obj_name=. Only its first name, remote_itf, remote_obj and bw lines are read.
            if (outputs != -1 && (next == -1 || outputs < next)) {
                ObjectInfo.itf itf = p.additf();
                i = contents.indexOf(itfNameField, i);
                i += itfNameField.length();
                itf.name = contents.substring(i, contents.indexOf("\n", i));
                i = contents.indexOf(remoteitfNameField, i);
                i += remoteitfNameField.length();
                itf.remoteName = contents.substring(i, contents.indexOf("\n", i));
                i = contents.indexOf(remoteobjNameField, i);
                i += remoteobjNameField.length();
                itf.remoteObjectName = contents.substring(i, contents.indexOf("\n", i));
                i = contents.indexOf(bwField, i);
                i += bwField.length();
                itf.BW = new Double(contents.substring(i, contents.indexOf("\n", i)));
                itf.mode = ObjectInfo.itfMode.OUT.num;
                itf.fifo_usage = 0;
            }
        } while (i < contents.length());

        if (i > 0 && i < contents.length()) {
            System.out.println("Caution. Some contents where not readed (" + i + "<" + contents.length() + ")");
        }

        //Match connections
        ObjectInfo[] execs = execVect.toArray(new ObjectInfo[execVect.size()]);
        // For each output, every exec whose name equals its remote_obj gets a new IN interface
        // named after remote_itf, with the same BW and fifo_usage. The two interfaces and the two
        // execs then point at each other.
        for (int wi = 0; wi < execs.length; wi++) {
            for (int wj = 0; wj < execs[wi].itfs.length; wj++) {
                for (int ri = 0; ri < execs.length; ri++) {
                    if (execs[ri].name.equals(execs[wi].itfs[wj].remoteObjectName)) {
                        ObjectInfo.itf itf = execs[ri].additf();
                        itf.name = execs[wi].itfs[wj].remoteName;
                        itf.BW = execs[wi].itfs[wj].BW;
                        execs[wi].itfs[wj].remoteExec = execs[ri];
                        execs[wi].itfs[wj].remoteItf = itf;
                        itf.remoteExec = execs[wi];
                        itf.remoteItf = execs[wi].itfs[wj];
                        itf.fifo_usage = execs[wi].itfs[wj].fifo_usage;
                        itf.mode = ObjectInfo.itfMode.IN.num;
                    }
                }
            }
        }
        return execs;
    }
}
