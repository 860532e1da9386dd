package braneLix.commandManager.Remote;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  Socket class used to exchange commands with a remote host
 */
public class RemoteSocket {

    private String addr = null;
    private int port;
    private Socket conn = null;
    private PrintWriter out = null;
    private DataInputStream in = null;
    private boolean isconnected = false;

    public String toString() { return addr; }

    /**
     * Initialize a socket connection
     * @param address Destination address
     * @param port Destination port
     */
    public RemoteSocket(String address, int port) {
        addr = address;
        this.port = port;
    }

    /**
     * Check the connection flag
     * @return True if the socket is connected
     */
    public boolean isConnected() {
        return isconnected;
    }


    /**
     * Open a connection to the destination
     * @throws UnknownHostException
     * @throws SocketErrorException
     */
    public void Connect() throws UnknownHostException, SocketErrorException {
        
        try {
            conn = new Socket(addr,port);
            // Autoflush is on, so every println in WriteString sends the command immediately,
            // without an explicit flush.
            out = new PrintWriter(conn.getOutputStream(),true);
            in = new DataInputStream(conn.getInputStream()) ;

            isconnected = true;
            
        } catch (IOException ex) {
            Logger.getLogger(RemoteSocket.class.getName()).log(Level.SEVERE, null, ex);

            throw new SocketErrorException("Error in socket: "+ex.getMessage());
        }
    }

    public void Disconnect() throws SocketErrorException {

        if(in == null || out == null) throw new SocketErrorException("Error in socket: "+"Not connected.");
        try {
            in.close();
            out.close();
            conn.close();
            
            isconnected = false;
            
        } catch (IOException ex) {
            Logger.getLogger(RemoteSocket.class.getName()).log(Level.SEVERE, null, ex);

            throw new SocketErrorException("Error in socket: "+ex.getMessage());
        }
    }

    /**
     * Write a string to the stream
     * @param s String to send
     * @throws SocketErrorException
     */
    public void WriteString(String s) throws SocketErrorException {

        if(in == null || out == null) throw new SocketErrorException("Error in socket: "+"Not connected.");
        
        //remove newlines from the command (will be added later)
        s = s.replaceAll("\\n", "");
        // The protocol is one command per line, so embedded CR or LF would split a command. After
        // stripping, println adds exactly one terminator.
        s = s.replaceAll( "\\r", "" );

        //write the string in the stream
        out.println(s);
        if (out.checkError()) throw new SocketErrorException("Error in socket: "+"Write failed.");
    }

    /**
     * Read a string from the stream.
     * @return Read string
     * @throws SocketErrorException
     */
    public String ReadString() throws SocketErrorException {
        if(in == null || out == null) throw new SocketErrorException("Error in socket: "+"Not connected.");

        try {
            //First, read the size of the string block
            int size = in.readInt();

            // Each reply is a 4-byte big-endian length, as DataInputStream reads it, followed by
            // that many bytes.
            if(size < 0) throw new SocketErrorException("Error in socket: "+"Invalid string size.");

            //Read all the input in a buffer
            byte[] b = null;
            int r,n=0;

            if(size ==0 ) return new String();

            // The buffer is capped at 8192 bytes, so a large declared size is not allocated up
            // front. For example, a size of 20000 is read in pieces of at most 8192, 8192 and 3616
            // bytes.
            int chunk = Math.min(size, 8192);
            b = new byte[chunk]; //input buffer
            ByteArrayOutputStream data = new ByteArrayOutputStream(chunk);

            do { //read input bytes until there are no more
                // Never asks for more than the bytes still owed, so the next message's length
                // prefix stays in the stream.
                r = in.read(b, 0, Math.min(b.length, (size - n)));
                if (r > 0) {
                    data.write(b, 0, r);
                    n += r;
                }
            } while (r >= 0 && n < size);

            // If the stream ends before size bytes arrive, that is an error. Bytes are decoded
            // with the platform default charset.
            if(n==size) return new String(data.toByteArray(),0,n);//convert the bytes to a string
            throw new SocketErrorException("Error in socket: "+"Connection closed after "+n+" of "+size+" bytes.");
            
            
        } catch (IOException ex) {
            Logger.getLogger(RemoteSocket.class.getName()).log(Level.SEVERE, null, ex);

            throw new SocketErrorException("Error in socket: "+ex.getMessage());
        }
    }

    /**
     * Read a raw integer from the stream
     * @return Return value of the remote command
     * @throws SocketErrorException
     */
    public int ReadCmd() throws SocketErrorException {
        if(in == null || out == null) throw new SocketErrorException("Error in socket: "+"Not connected.");

        try {
            // The reply code has no length prefix: it is a bare 4-byte big-endian int.
            return in.readInt();

        } catch (IOException ex) {
            Logger.getLogger(RemoteSocket.class.getName()).log(Level.SEVERE, null, ex);

            throw new SocketErrorException("Error in socket: "+ex.getMessage());
        }
    }




    class SocketErrorException extends Exception {

        private String desc;

        public SocketErrorException(String desc) {
            this.desc = desc;
        }
        /**
         * Returns only the description passed in, which already carries the "Error in socket:"
         * prefix.
         */
        public String getMessage() {
            return desc;
        }

    }

}
