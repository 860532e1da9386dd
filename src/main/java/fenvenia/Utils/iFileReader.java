/*
 * Follows a file as it changes. A background thread samples the file's length every sleep_ms
 * milliseconds. When the length differs, it either notifies a TextUpdateListener or reads the
 * bytes after cur_pos and hands them as lines to a LastLinesListener. Both listeners are called
 * through SwingWorker, so they run on a worker thread rather than the event thread. Direct range
 * reads share one buffer and the file pointer of a single RandomAccessFile, which the thread
 * closes when polling stops. The thread starts in the constructor, so listeners and the refresh
 * interval set afterwards take effect on later passes.
 */
package fenvenia.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class iFileReader {
    private File file;
    private RandomAccessFile raf;
    private  ReaderThread rthread;
    /**
     * Byte position up to which readNext has delivered text.
     */
    long cur_pos;
    
    static final int OPEN_TOUT=10;      //Number of tries for opening a file
    static final int OPEN_SLEEP_MS=200; //Time in ms between tries of opering a file

    
    public iFileReader(final File file, int refresh_interval) throws FileNotFoundException
    {
        this(file);
        setRefreshInterval(refresh_interval);
    }    

    /**
     * Opening is retried for files that do not exist yet. Ten failed tries with 200 ms sleeps
     * between them, about 1.8 s in all, end by rethrowing the last FileNotFoundException, as does
     * an interrupt during a sleep.
     */
    public iFileReader(final File file) throws FileNotFoundException {

        this.file =file;
        int cnt=0;
        while (raf==null)
        {
            try {
                raf  = new RandomAccessFile(file ,"r");
            } catch (FileNotFoundException ex) {
                
                if (++cnt == OPEN_TOUT)
                {
                    throw ex;
                }
                try {
                    Thread.sleep(OPEN_SLEEP_MS);
                } catch (InterruptedException ex1) {
                    throw ex;
                }
            }
        }
        
        rthread=new ReaderThread();
        new Thread (rthread,"ReaderThread:"+file.getName()).start();
    }

    public File getFile()
    {
        return file;
    }

    public void seekToEnd() throws IOException
    {
        cur_pos =  getLength();
    }

    
    public void stopReader()
    {
        rthread.running=false;
    }

    public void setRefreshInterval(int milisec)
    {
        rthread.sleep_ms=milisec;

    }



    

    public synchronized String readNext(long length) throws IOException
    {
        // The position advances by the requested length even when fewer bytes, or none, were
        // returned.
        String s = read(this.cur_pos,this.cur_pos+length);
        
        this.cur_pos+=length;
        return s;
    }    
    
    public synchronized String readNext() throws IOException
    {
           //Check in case truncating file 
        if (this.getLength()< this.cur_pos)
            this.cur_pos=this.getLength();
            
        
        // After the clamp, this reads exactly the bytes appended since the last call. If there are
        // none, start equals end and null comes back.
        return readNext(this.getLength()-this.cur_pos);
    }
    
    public String read() throws IOException
    {
        return read(0,getLength());
    }

    public String read(long start) throws IOException
    {
        // A start at or past the end gives null rather than an empty string.
        if (start < getLength())
        {
            return read(start,getLength());
        }
        else
        {
            return null;
        }

    }
    
    public String readlast(long length) throws IOException
    {
        if ( length> getLength())
        {
            length=getLength();
        }
        // For a 100-byte file, readlast(30) reads bytes 70 to 100.
        return read(getLength() - length,getLength());
    }    

    public String readfirst(long length) throws IOException
    {
        if ( length> getLength())
        {
            length=getLength();
        }
        return read(0,length);
    }    

    /**
     * One shared 1 MiB buffer for all reads; larger ranges are refused. Reads are synchronized,
     * so the polling thread and a caller do not share the file pointer and buffer at once.
     */
    int current_allocated = 1024*1024;
    byte buff [] =new byte[current_allocated];
    
    //Read bytes, returns null when cant read anyore
    public synchronized String read(long start,long end) throws IOException
    {

        String s;
        
        if (start == end)
        {
            return null;
        }
        int len = ((int) end) - ((int) start);

        if (len<0)
        {
            System.out.println("Trying to read negative value!! " + len);
            return null;
        }
        
        // A range larger than the 1 MiB buffer is not read at all; the caller gets a single
        // newline.
        if (len > current_allocated)
        {
            System.out.println("Trying to read too many bytes: " + len);
            return "\n";
            
       
            
        }

        
        // RandomAccessFile.read may return fewer bytes than asked, and -1 means start was at or
        // past the end.
        raf.seek(start);
        int n = raf.read(buff,0,len);
        if (n== -1)
        {
            s=null;
        }
        else
        {
          
            // Only the bytes read are decoded, with the platform default charset.
            s = new String(buff,0,n);
        }
    
        return s;
        
    }

     public long  getLength() throws IOException
    {
        return raf.length();

    }

    private TextUpdateListener textUpdateListener;

    public void callTextUpdateListener()
    {
        if (textUpdateListener==null)
            return;



        // The listener runs on a SwingWorker background thread, not the event thread, and any
        // exception it throws stays inside the worker.
        SwingWorker w = new SwingWorker<Void,Void>()
        {
            @Override
            protected Void doInBackground() throws Exception
                {
                    textUpdateListener.TextUpdated();
                    return null;
                }
        };
        w.execute();

    }

    public void setTextUpdateListeners(TextUpdateListener listener)
    {
        this.textUpdateListener=listener;
    }



    private LastLinesListener lastLinesListener;

    public void callLastLineListener(final String[] lines)
    {
        if (lastLinesListener==null)
            return;



        // Same hand-off as callTextUpdateListener; lines is the array built by one poll.
        SwingWorker w = new SwingWorker<Void,Void>()
        {
            @Override
            protected Void doInBackground() throws Exception
                {
                    lastLinesListener.LastLines(lines);
                    return null;
                }
        };
        w.execute();

    }

    public void setLastLinesListener(LastLinesListener listener)
    {
        this.lastLinesListener=listener;
    }

    
    private  class ReaderThread extends Thread
    {
        /**
         * Volatile so that stopReader's write from another thread ends the loop.
         */
        volatile boolean running=true;
        /**
         * Polling period in milliseconds, 500 until setRefreshInterval changes it.
         */
        int sleep_ms=500;

        public void run()
        {
            String s;

            long len = 0;
            try {
                // The starting length is the baseline, so only changes after the thread starts
                // trigger listeners.
                len = raf.length();
            } catch (IOException ex) {
                Logger.getLogger(iFileReader.class.getName()).log(Level.SEVERE, null, ex);
                running=false;
            }
            
            while(running)
            {
                try {
                    // Any change in length, up or down, counts. A TextUpdateListener takes
                    // precedence, and LastLines is used only when none is set. The length is
                    // sampled once, so growth after it is seen on the next pass.
                    long now = raf.length();
                    if (now != len)
                    {
                
                        if (textUpdateListener!= null)
                            iFileReader.this.callTextUpdateListener();
                        else if  (lastLinesListener !=null)
                        {
                            // A shrink with only a LastLinesListener set delivers nothing; the
                            // baseline still moves to the smaller length.
                            if (now>len)
                            {
                                s=iFileReader.this.readNext();
                                if (s!=null)
                                {
                                    // Splitting drops each newline and any trailing empty strings.
                                    // With cur_pos at zero, the first growth delivers the whole
                                    // file.
                                    String lines[] = s.split("\\n");
                                    iFileReader.this.callLastLineListener(lines);
                                }
                            }
                                
                        }
                    }
                        
                        
                       
                
                // The baseline is updated even when no listener is set, so a listener set later is
                // triggered only by later changes.
                len = now;
                sleep(sleep_ms);
     
                } catch (IOException ex) {
                    // Any read error or interrupt ends polling, after which the file is closed.
                    Logger.getLogger(iFileReader.class.getName()).log(Level.SEVERE, null, ex);
                    running=false;
                } catch (InterruptedException ex) {
                    Logger.getLogger(iFileReader.class.getName()).log(Level.SEVERE, null, ex);
                    running=false;
                }

                 
            }
            // The file is closed once polling ends.
            try {
                raf.close();
            } catch (IOException ex) {
                Logger.getLogger(iFileReader.class.getName()).log(Level.SEVERE, null, ex);
            }
        
        }

    }

    public interface TextUpdateListener
    {
        void TextUpdated();
    }
    public interface LastLinesListener
    {
        void LastLines(String[] lines);
    }
}
