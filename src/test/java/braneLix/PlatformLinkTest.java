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
        PlatformControl again = new PlatformControl("q", standIn.addr(), PlatformControl.Type.REMOTE);
        platform.Disconnect();
        again.Connect();
        assertEquals(WaveformControl.Status.LOADED, again.getWaveform("ring").getStatus());
        assertEquals(WaveformControl.Status.INIT, again.getWaveform("other").getStatus());
        again.Disconnect();
        platform.Connect();
    }

    @Test
    public void execInfoLinksEachInterfaceWithItsRemoteEnd() throws Exception {
        platform.loadWaveform("ring");
        platform.refresh();
        ObjectInfo mid = platform.getWaveform("ring").getExecInfo("mid");
        assertEquals(2, mid.itfs.length);
        ObjectInfo.itf in = mid.itfs[1];
        assertTrue(in.isReadOnly());
        assertEquals("src", in.remoteExec.name);
        assertSame(in, in.remoteItf.remoteItf);
    }

    @Test
    public void reportLinesBecomeXYValues() throws Exception {
        WaveformControl w = platform.loadWaveform("ring");
        w.setStatus(WaveformControl.Status.INIT);
        w.setStatus(WaveformControl.Status.RUN);
        StatControl coefs = w.getStatControl("src", "coefs");
        final List<XYValue> got = new java.util.concurrent.CopyOnWriteArrayList<XYValue>();
        coefs.setValueUpdateListener(new StatControl.ValueUpdateListener() {
            public void ValueUpdate(StatControl stat, XYValue value) { got.add(value); }
        });
        standIn.write("reports/ring/src.coefs.stat", "");
        coefs.configReport(standIn.repo.getPath());
        coefs.setPeriodicTrigger(50, 1);
        coefs.startReport();
        for (int i = 0; i < 100 && got.isEmpty(); i++)
            Thread.sleep(50);
        coefs.stopReport();
        assertFalse(got.isEmpty());
        XYValue xy = got.get(0);
        assertEquals(0.5, xy.getY()[0], 0);
        assertEquals(1.5, xy.getY()[1], 0);
        assertEquals(xy.getX()[0] + 0.5, xy.getX()[1], 1e-9);
        assertFalse(coefs.isReporting());
    }
}
