/*
 * Shows the connection state in an icon label and a text label. setState records the state in
 * curState, so reset can restore it after show or setText has put temporary text in the label.
 * While connecting, a background thread rewrites the text each second with the elapsed count. It
 * stops when setConnected or setDisconnected clears its run flag.
 */
package fenvenia.Control;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import fenvenia.FenveniaView;

public class StatusBar {

    State curState;
    private JLabel TextLabel;
    private JLabel IconLabel;

    enum State {

        /**
         * Icons load when the enum initialises, resolved relative to FenveniaView.
         */
        CONNECTED("Connected.", new ImageIcon(FenveniaView.class.getResource("resources/connected.gif"))),
        DISCONNECTED("Disconnected", new ImageIcon(FenveniaView.class.getResource("resources/disconnected.gif")));
        String text;
        ImageIcon icon;

        State(String text, ImageIcon icon) {
            this.text = text;
            this.icon = icon;
        }
    }

    public StatusBar(JLabel icon, JLabel text) {
        IconLabel = icon;
        TextLabel = text;
        setState(State.DISCONNECTED);
    }

    void reset() {
        setState(curState);
    }

    void show(String text) {
        setText(text);
    }

    class ConnectingThread extends Thread {

        /**
         * Seconds elapsed. The text reads 'Connecting to p1... (0 sec.)', then '(1 sec.)' after
         * one sleep, and so on.
         */
        int counter = 0;
        /**
         * Volatile so that a false written from another thread is seen by the loop, which exits at
         * its next check after the current sleep.
         */
        volatile boolean run = true;
        String name;

        ConnectingThread(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            while (run) {
                setText("Connecting to " + name + "... (" + counter + " sec.)");
                try {
                    sleep(1000);
                    ++counter;
                } catch (InterruptedException ex) {
                    // An interrupt also ends the loop.
                    run = false;
                }
            }
        }
    }
    ConnectingThread connecting = null;

    void setConnecting(String name) {
        connecting = new ConnectingThread(name);
        new Thread(connecting).start();
    }

    void setText(String text) {
        TextLabel.setText(text);
    }

    void setIcon(Icon icon) {
        IconLabel.setIcon(icon);
    }

    void setState(State state) {
        setText(state.text);
        setIcon(state.icon);
        curState = state;
    }

    void setConnected(String name) {
        // Clearing run stops the countdown. Setting connecting to null means a later setConnecting
        // starts a fresh count from zero.
        if (connecting != null) {
            connecting.run = false;
            connecting = null;
        }
        setState(State.CONNECTED);
    }

    void setDisconnected() {
        if (connecting != null) {
            connecting.run = false;
            connecting = null;
        }
        setState(State.DISCONNECTED);
    }
}
