/*
 * Tests a REMOTE PlatformControl and RemoteManager over sockets. Before each test a StandIn
 * repository holds the ring waveforms "ring" and "other" and serves them on a local port, and the
 * control connects to it. After each test it disconnects and the server socket closes. One test
 * uses its own socket server that sends a short reply.
 */
package braneLix;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import braneLix.commandManager.ObjectInfo;
import fenvenia.Node.Stats.XYValue;

/** The platform link, through PlatformControl and its manager, against the stand-in. */
public class PlatformLinkTest {
    StandIn standIn;
    PlatformControl platform;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        standIn.ring("ring");
        standIn.ring("other");
        platform = new PlatformControl("p", standIn.addr(), PlatformControl.Type.REMOTE);
        platform.Connect();
    }

    @After
    public void tearDown() throws Exception {
        platform.Disconnect();
        standIn.close();
    }

    @Test
    public void twoLoadedWaveformsKeepTheirNamesAndStatuses() throws Exception {
        platform.loadWaveform("ring");
        platform.loadWaveform("other").setStatus(WaveformControl.Status.INIT);
        // A second control connects only after the first disconnects. Its statuses can come only
        // from the platform side, not from the first control's objects.
        PlatformControl again = new PlatformControl("q", standIn.addr(), PlatformControl.Type.REMOTE);
        platform.Disconnect();
        again.Connect();
        assertEquals(WaveformControl.Status.LOADED, again.getWaveform("ring").getStatus());
        assertEquals(WaveformControl.Status.INIT, again.getWaveform("other").getStatus());
        again.Disconnect();
        // Reconnects so that tearDown's Disconnect acts on a connected control.
        platform.Connect();
    }

    @Test
    public void execInfoLinksEachInterfaceWithItsRemoteEnd() throws Exception {
        platform.loadWaveform("ring");
        platform.refresh();
        ObjectInfo mid = platform.getWaveform("ring").getExecInfo("mid");
        // mid has its output and one input. In the ring, src feeds mid, so the input's remote
        // object is src.
        assertEquals(2, mid.itfs.length);
        ObjectInfo.itf in = mid.itfs[1];
        assertTrue(in.isReadOnly());
        assertEquals("src", in.remoteExec.name);
        // The link is two-way: the remote interface points back to this same object.
        assertSame(in, in.remoteItf.remoteItf);
    }

    @Test
    public void reportLinesBecomeXYValues() throws Exception {
        WaveformControl w = platform.loadWaveform("ring");
        w.setStatus(WaveformControl.Status.INIT);
        w.setStatus(WaveformControl.Status.RUN);
        StatControl coefs = w.getStatControl("src", "coefs");
        // The listener may add values from another thread while this thread polls the list.
        final List<XYValue> got = new java.util.concurrent.CopyOnWriteArrayList<XYValue>();
        coefs.setValueUpdateListener(new StatControl.ValueUpdateListener() {
            public void ValueUpdate(StatControl stat, XYValue value) { got.add(value); }
        });
        standIn.write("reports/ring/src.coefs.stat", "");
        coefs.configReport(standIn.repo.getPath());
        coefs.setPeriodicTrigger(50, 1);
        coefs.startReport();
        // Polls for up to 100 × 50 ms, five seconds, and stops at the first value.
        for (int i = 0; i < 100 && got.isEmpty(); i++)
            Thread.sleep(50);
        coefs.stopReport();
        assertFalse(got.isEmpty());
        XYValue xy = got.get(0);
        // The expected y values are the coefs line that ring writes into src.params. The x values
        // are expected 0.5 apart.
        assertEquals(0.5, xy.getY()[0], 0);
        assertEquals(1.5, xy.getY()[1], 0);
        assertEquals(xy.getX()[0] + 0.5, xy.getX()[1], 1e-9);
        assertFalse(coefs.isReporting());
    }

    @Test
    public void aReplyCutShortIsAnError() throws Exception {
        // a platform that announces ten bytes, sends three and hangs up
        final java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        new Thread() { public void run() {
            try (java.net.Socket s = server.accept()) {
                new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream())).readLine();
                java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
                out.writeInt(1);
                out.writeInt(10);
                out.writeBytes("abc");
            } catch (java.io.IOException e) { }
        } }.start();
        // "localhost:" plus the port the thread above is accepting on; the thread closes its
        // socket at the end of its try block.
        braneLix.commandManager.Remote.RemoteManager cut = new braneLix.commandManager.Remote.RemoteManager("cut", "localhost:" + server.getLocalPort());
        cut.Connect();
        try {
            cut.getWaveformsInfo();
            // Reached only when the short reply raised no error.
            fail("a cut reply was read as a whole one");
        } catch (braneLix.commandManager.commandManager.ErrorInCommandException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("3 of 10 bytes"));
        }
        cut.Disconnect();
        server.close();
    }
}
