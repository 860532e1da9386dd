/*
 * Manages the tabs of an output pane, each a scrolling read-only text area that keeps its caret at
 * the end so the newest text stays visible. Tab 0 is the default log that Log writes to, and
 * addOutput appends and selects further tabs. File readers are kept by name, each pairing a
 * FileToTextArea with a tab of the same title. removeFileReader stops the reader before closing
 * that tab.
 */
package fenvenia.Control;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import fenvenia.Utils.FileToTextArea;

public class OutputLog {

    private JTabbedPane outputPane;

    public OutputLog(JTabbedPane outputPane) {
        this.outputPane = outputPane;
        // The pane must already hold tab 0 as a JScrollPane whose viewport contains a JTextArea,
        // or the casts in getDefaultOutput fail.
        final JTextArea text = getDefaultOutput();
        text.setEditable(false);

        text.getDocument().addDocumentListener(new DocumentListener() {

            // Moving the caret to the document end on every insert makes the scroll pane follow
            // new text.
            public void insertUpdate(DocumentEvent e) {
                text.setCaretPosition(text.getDocument().getLength());
            }

            public void removeUpdate(DocumentEvent e) {
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public void Log(String text) {
        // Adds a trailing newline only when it is missing: 'abc' is written as 'abc\n', while
        // 'abc\n' is written unchanged.
        if (!text.endsWith("\n")) {
            getDefaultOutput().append(text + "\n");
        } else {
            getDefaultOutput().append(text);
        }
    }

    public JTextArea addOutput(String title) {
        final JTextArea text = new JTextArea();
        text.setEditable(false);

        text.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                text.setCaretPosition(text.getDocument().getLength());
            }

            public void removeUpdate(DocumentEvent e) {
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });

        JScrollPane view = new JScrollPane();
        view.setViewportView(text);
        outputPane.add(title, view);
        // Selects the new tab, which is the last one because it was just added.
        outputPane.setSelectedIndex(outputPane.getTabCount() - 1);

        return text;
    }

    public void removeOutput(String title) {
        // Expects the title to exist; indexOfTab gives -1 for an unknown one.
        int i = outputPane.indexOfTab(title);
        outputPane.remove(i);
    }

    JTextArea getOutput(String title) {
        int i = outputPane.indexOfTab(title);
        return getOutput(i);
    }

    boolean hasOutput(String title) {
        int i = outputPane.indexOfTab(title);
        return i != -1;
    }

    private JTextArea getDefaultOutput() {
        // Walks from scroll pane to viewport to text area, so it depends on the layout used for
        // tab 0 and for each tab made by addOutput.
        return (JTextArea) ((JViewport)((JScrollPane) outputPane.getComponentAt(0)).getComponent(0)).getComponent(0);
    }

    private JTextArea getOutput(int idx) {
        return (JTextArea) ((JViewport)((JScrollPane) outputPane.getComponentAt(idx)).getComponent(0)).getComponent(0);
    }
    /**
     * The registered readers; their names stay unique because addFileReader skips a name already
     * present.
     */
    Vector<fileReader> readers = new Vector<fileReader>();

    /** Finds a reader by its name, -1 if there is none */
    private int indexOfReader(String name) {
        for (int i = 0; i < readers.size(); i++) {
            if (readers.get(i).toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    void addFileReader(String name, String outputFile) throws FileNotFoundException {
        // A name already registered is ignored, so the existing tab and reader stay as they are.
        int i = indexOfReader(name);
        if (i == -1) {
            File f = new File(outputFile);
            readers.add(new fileReader(name, f, new FileToTextArea(f, addOutput(name))));
        }
    }

    /**
     * An unknown name does nothing. The reader is stopped and its tab closed.
     */
    void removeFileReader(String name) {
        int i = indexOfReader(name);
        if (i == -1) {
            return;
        }
        fileReader reader = readers.get(i);
        reader.stop();
        readers.remove(i);
        removeOutput(name);
    }

    /**
     * Its toString returns the name, which is what indexOfReader compares.
     */
    private class fileReader {

        File file;
        FileToTextArea reader;
        String name;

        public fileReader(String name, File file, FileToTextArea reader) {
            this.name = name;
            this.file = file;
            this.reader = reader;
        }

        public String toString() {
            return name;
        }

        public void stop() {
            reader.stop();
        }
    }
}
