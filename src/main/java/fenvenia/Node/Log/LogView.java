/*
 * Shows a file's text in a scrollable text area that keeps itself scrolled to the end as text is
 * inserted. When a filename is given, a FileToTextArea reader is created on that file and the text
 * area. stop and Close end that reader. getTransferData and the array constructor carry the panel
 * as a name and filename pair.
 */
package fenvenia.Node.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import fenvenia.Utils.DnD.TransfResizePanel;
import fenvenia.Utils.FileToTextArea;

public class LogView extends TransfResizePanel implements DocumentListener{

    private String name;
    private String filename;
    FileToTextArea filereader;
    private JScrollPane scroll;
    private JTextArea text;

    /**
     * A null filename starts no reader, so the text area stays empty.
     */
    public LogView(String name, String filename) throws FileNotFoundException {


        initComponents();

        this.filename = filename;
        this.name=name;

        // The listener is registered before the reader is created, so every insert, from the
        // first, moves the caret.
        text.getDocument().addDocumentListener(this);
        text.setAutoscrolls(true);
        scroll.setWheelScrollingEnabled(true);
        if(filename!=null)
        startThread();
    }

    /**
     * info must hold at least two entries, name then filename, in the order getTransferData writes
     * them; flavor is not used.
     */
    public LogView(String[] info, DataFlavor flavor) throws FileNotFoundException {
        this(info[0], info[1]);
    }

    public LogView( String name ) throws FileNotFoundException {
        this( name, null );
    }



    @Override
    public String toString() {
        return name;
    }
    
    private void startThread() throws FileNotFoundException {
        filereader = new FileToTextArea(new File(filename),text);
    }

    public void stop() {
        // No reader is started when there is no file
        if (filereader != null)
        filereader.stop();
    }

    public JTextArea getTextArea() {
        return text;
    }

    /**
     * Putting the caret at the document length scrolls the area to its last line after each
     * insert.
     */
    public void insertUpdate(DocumentEvent e) {
            text.setCaretPosition(text.getDocument().getLength());
    }

    public void removeUpdate(DocumentEvent e) {}

    public void changedUpdate(DocumentEvent e) {}



    private void initComponents() {

        scroll = new JScrollPane();
        text = new JTextArea();

        this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        this.setName("Form");
        this.setLayout(new BorderLayout());

        scroll.setName("scroll");

        text.setColumns(20);
        text.setRows(5);
        text.setBorder(BorderFactory.createLineBorder(Color.black));
        text.setName("text");
        scroll.setViewportView(text);

        add(scroll, BorderLayout.CENTER);

    }

    /**
     * The filename entry may be null when the panel was made without a file.
     */
    @Override
    public String[] getTransferData() {
        String[] info = new String[2];
        info[0]=name;
        info[1]=filename;
        return info;
    }

    @Override
    public void Close() {
        stop();
    }

    @Override
    public void refreshPanel() {
    }

}
