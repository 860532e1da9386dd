/*
 * A daemon thread that sleeps for the period and then calls each listener if polling is on; the
 * flags are volatile so changes made from other threads are seen.
 */
package fenvenia.Utils;

import java.util.Vector;

/**
 * Calls each listener every period while polling. Polling is on from the start; finish ends the
 * thread.
 */
public class PollingThread extends Thread {
    private volatile int period;
    private volatile boolean polling = true;
    private volatile boolean running = true;
    private final Vector<PollingThreadListener> listeners = new Vector<PollingThreadListener>();

    public interface PollingThreadListener {
        void call();
    }

    public PollingThread(int periodMs) {
        super("PollingThread");
        this.period = periodMs;
        setDaemon(true);
    }

    public void addPollingThreadListener(PollingThreadListener l) {
        listeners.add(l);
    }

    public void startPolling() {
        polling = true;
    }

    public void stopPolling() {
        polling = false;
    }

    public void finish() {
        running = false;
        interrupt();
    }

    public void setPollingTime(int periodMs) {
        period = periodMs;
    }

    @Override
    public void run() {
        while (running) {
            try {
                // The first calls come one period after start, and a new period applies from the
                // next sleep.
                Thread.sleep(period);
            } catch (InterruptedException e) {
                // finish interrupts the sleep, which ends the thread at once.
                return;
            }
            // Listeners run on this thread over a copy of the list, so one can be added during a
            // round.
            if (polling && running)
                for (PollingThreadListener l : new Vector<PollingThreadListener>(listeners))
                    l.call();
        }
    }
}
