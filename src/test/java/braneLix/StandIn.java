/*
 * Gives each test a temporary repository and a PlatformStandIn serving it. The server socket is
 * bound on a free loopback port in the constructor, before the serving thread starts, so a client
 * may connect right away. The thread is a daemon and does not keep the JVM running. close() only
 * closes the socket.
 */
package braneLix;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import platformstub.PlatformStandIn;

/**
 * Test helper: a repository folder written by the test and the platform stand-in serving it on a
 * free localhost port.
 */
public class StandIn {
    public final File repo;
    public final File log;
    public final int port;
    private final ServerSocket server;

    public StandIn() throws IOException {
        repo = Files.createTempDirectory("repo").toFile();
        log = new File(repo, "platform.log");
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        port = server.getLocalPort();
        final PlatformStandIn platform = new PlatformStandIn(repo, log, Arrays.asList("dsp0:1:1000:5000", "arm1:2:2000:5000"));
        Thread t = new Thread() { public void run() { platform.serve(server); } };
        t.setDaemon(true);
        t.start();
    }

    public String addr() {
        return "localhost:" + port;
    }

    /** Writes a file under the repository, making its folders. */
    public File write(String path, String text) throws IOException {
        File f = new File(repo, path);
        // Creates any missing folders, so nested paths such as reports/ring/ can be written
        // directly.
        f.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(f)) {
            w.print(text);
        }
        return f;
    }

    /** A waveform of three objects in a ring: src -> mid -> sink -> src. */
    public void ring(String wf) throws IOException {
        // Each object's output names the next object and its input, closing the ring. bw is
        // proc/10, so 150 for mid.
        write("swman_apps/" + wf + ".app",
                obj("src", 400, "out0", "in0", "mid") + obj("mid", 1500, "out1", "in1", "sink") + obj("sink", 200, "out2", "in2", "src"));
        // Parameters of src read through the statistics folder, including the two coefs values.
        write("statsman/" + wf + "/src.params", "gain=3\ncoefs=0.5,1.5\n");
        write("logs/" + wf + "/src.log", "");
    }

    public static String obj(String name, int proc, String out, String remoteItf, String remoteObj) {
        return "obj_name=" + name + "\nexe_name=" + name + "_exe\nproc=" + proc + "\noutputs\nname=" + out
                + "\nremote_itf=" + remoteItf + "\nremote_obj=" + remoteObj + "\nbw=" + proc / 10 + "\n";
    }

    public void close() throws IOException {
        server.close();
    }
}
