/*
 * Appends text added to a file to a JTextArea as the file grows, using an iFileReader that polls
 * in the background. The reader is moved to the file's end at once, so text already present is not
 * shown. After that, each batch of new lines is appended with line breaks restored. Open or read
 * failures are logged, and an error line is added to the text area instead of being thrown.
 */
package fenvenia.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextArea;

public class FileToTextArea {
	
	JTextArea output;

	boolean running;
	long current_pos;

        private iFileReader reader;

	public FileToTextArea(final File file,final JTextArea output) throws FileNotFoundException
        {
            // The two-argument form leaves current_pos at zero.
            this(file, output, false);

            
        }

	public FileToTextArea(final File file,final JTextArea output, boolean SeekToEnd) throws FileNotFoundException
	{

		try {
                    this.output=output;
                    running = true;

                    // A failed open is a FileNotFoundException, which this try's IOException
                    // handler catches, leaving reader null.
                    reader = new iFileReader(file);
                    if (SeekToEnd)
                    {
                        current_pos = reader.getLength();
                    }
                    // Called whatever SeekToEnd says, so the reader's own position always starts
                    // at the current length.
                    reader.seekToEnd();

                    
                    reader.setLastLinesListener(new iFileReader.LastLinesListener()
                    {
                        public void TextUpdated()
                        {
                            try {
                                long new_pos = reader.getLength();
                                output.append(reader.read(current_pos,new_pos));
                                current_pos = new_pos;
                            } catch (IOException ex) {
                                Logger.getLogger(FileToTextArea.class.getName()).log(Level.SEVERE, null, ex);
                                output.append("Error readeing file" + file.getName());
                            }
                        }
                        @Override
                        public void LastLines(String[] lines)
                        {
                            for(int i=0;i<lines.length;i++)
                            {
                                // The reader splits on newlines, which removes them, so each line
                                // gets a break added back.
                                if (! lines[i].endsWith("\n"))
                                    output.append(lines[i] +"\n");
                                else
                                    output.append(lines[i]);
                                
                            }                            
                        }
                        
                    });

		} catch (IOException ex) {
                    Logger.getLogger(FileToTextArea.class.getName()).log(Level.SEVERE, null, ex);
                    output.append("Error reading file " + file.getName());
		}
	}
        
        
        
        
        /**
         * The reader thread sees this only after its current sleep. A file that never opened has
         * no reader to stop.
         */
        public void stop()
        {
            if (reader != null)
                reader.stopReader();
        }

		
}
