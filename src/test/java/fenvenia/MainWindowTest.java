/*
 * Checks two behaviours of the window that GuiTestSupport.newView builds. Platform entries must
 * survive a write and a read of a settings file through FenveniaApp, and removing the last entry
 * must persist too. A tab's close button must remove the tab only when its node's Close returns
 * true. Each read goes into a freshly made view, so what is checked was loaded from the file and
 * not left over in memory.
 */
package fenvenia;

import static org.junit.Assert.*;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

import static fenvenia.GuiTestSupport.newView;

import fenvenia.Node.NodeObject;
import fenvenia.Node.Platform.PlatformEntry;

/** The main window as FenveniaView builds it. */
public class MainWindowTest {

    @Test
    public void settingsAreKeptInTheFileAndARemovedLastPlatformStaysRemoved() throws Exception {
        FenveniaApp app = FenveniaApp.getApplication();
        File file = File.createTempFile("fenvenia", ".conf");
        FenveniaView view = newView();
        view.main_tree.getRoot().getChildAt(0).add(new PlatformEntry(view.main, "plat1"));
        app.WriteProps(file);

        // The test relies on ReadProps filling the tree of the view made just before it; the
        // platforms node is taken from that new view.
        NodeObject platforms = newView().main_tree.getRoot().getChildAt(0);
        app.ReadProps(file);
        assertEquals("plat1", platforms.getChildAt(0).toString());
        platforms.getChildAt(0).Remove();
        app.WriteProps(file);

        platforms = newView().main_tree.getRoot().getChildAt(0);
        app.ReadProps(file);
        // A count of zero shows that the removal itself was written, rather than the file keeping
        // the old entry.
        assertEquals(0, platforms.getChildCount());
    }

    @Test
    public void aTabStaysWhenItsNodeRefusesToClose() throws Exception {
        FenveniaView view = newView();
        // A one-element array lets the anonymous node's Close read a flag that the test flips
        // later.
        final boolean[] agree = {false};
        NodeObject node = new NodeObject("n") {
            public boolean Close() {
                return agree[0];
            }
        };
        JPanel content = new JPanel();
        view.body_tabs.addTab("tab", content, node);
        Component tab = view.body_tabs.getTabComponentAt(0);
        JButton close = null;
        for (Component c : ((JPanel) tab).getComponents())
            if (c instanceof JButton)
                close = (JButton) c;
        assertEquals("tab", ((JLabel) ((JPanel) tab).getComponent(0)).getText());
        // Close returns false at this point, so both the tab and its content must stay.
        close.doClick();
        assertTrue(view.body_tabs.hasComponent(content));
        // closeAll also asks the node, so a refusing node keeps its tab through it as well.
        view.body_tabs.closeAll();
        assertTrue(view.body_tabs.hasComponent(content));
        agree[0] = true;
        close.doClick();
        assertFalse(view.body_tabs.hasComponent(content));
    }
}
