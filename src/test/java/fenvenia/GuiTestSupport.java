package fenvenia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Test helpers: the main window, waiting for a condition, components by name, answering question boxes. */
public class GuiTestSupport {

    /** A new main window, made the application's view as its start does. */
    public static FenveniaView newView() throws Exception {
        final FenveniaView[] view = new FenveniaView[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                view[0] = new FenveniaView(FenveniaApp.getApplication());
            }
        });
        java.lang.reflect.Field f = FenveniaApp.class.getDeclaredField("view");
        f.setAccessible(true);
        f.set(FenveniaApp.getApplication(), view[0]);
        return view[0];
    }

    /** Waits up to ten seconds for the condition, letting the event queue run. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
            if (condition.call())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /**
     * Waits until each file reader started for the file since {@code before} was taken has taken
     * the file's length and sleeps: a reader reports only growth after that length.
     */
    public static void waitForReaders(final String fileName, final java.util.Set<Thread> before) throws Exception {
        waitFor("the readers of " + fileName, new Callable<Boolean>() {
            public Boolean call() {
                int started = 0;
                for (Thread t : Thread.getAllStackTraces().keySet())
                    if (!before.contains(t) && t.getName().equals("ReaderThread:" + fileName)) {
                        if (t.getState() != Thread.State.TIMED_WAITING)
                            return false;
                        started++;
                    }
                return started > 0;
            }
        });
    }

    /** Runs on the event thread and waits for it. */
    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** What the component paints, painted on the event thread. */
    public static java.awt.image.BufferedImage shot(final javax.swing.JComponent c) throws Exception {
        final java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        onEdt(new Runnable() { public void run() { c.paint(image.getGraphics()); } });
        return image;
    }

    /** The first component below c with that name, or null. */
    public static Component find(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName()))
                return child;
            if (child instanceof Container) {
                Component found = find((Container) child, name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The first button below c with that text, or null. */
    public static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Runs the action on the event thread and answers the question box it shows: types the text
     * into its field when it asks for one, then presses the button with that label. Fails when no
     * such box comes or the action does not end.
     */
    public static void answerDialog(final String text, final String buttonText, final Runnable action) throws Exception {
        final java.util.List<Window> before = java.util.Arrays.asList(Window.getWindows());
        final boolean[] ended = {false};
        SwingUtilities.invokeLater(new Runnable() { public void run() { action.run(); ended[0] = true; } });
        final JOptionPane[] box = new JOptionPane[1];
        waitFor("a question box with " + buttonText, new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && !before.contains(w))
                        box[0] = (JOptionPane) findOptionPane((JDialog) w);
                return box[0] != null && button(box[0], buttonText) != null;
            }
        });
        onEdt(new Runnable() {
            public void run() {
                for (Component c : all(box[0]))
                    if (text != null && c instanceof JTextField)
                        ((JTextField) c).setText(text);
                button(box[0], buttonText).doClick();
            }
        });
        waitFor("the end of the action", new Callable<Boolean>() {
            public Boolean call() { return ended[0]; }
        });
    }

    static Component findOptionPane(Container c) {
        for (Component child : all(c))
            if (child instanceof JOptionPane)
                return child;
        return null;
    }

    /** Every component below c. */
    public static java.util.List<Component> all(Container c) {
        java.util.List<Component> list = new java.util.ArrayList<Component>();
        for (Component child : c.getComponents()) {
            list.add(child);
            if (child instanceof Container)
                list.addAll(all((Container) child));
        }
        return list;
    }
}
