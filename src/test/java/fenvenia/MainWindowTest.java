package fenvenia;

import static org.junit.Assert.*;

import java.awt.Component;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

import static fenvenia.GuiTestSupport.newView;

import fenvenia.Node.MultiPanel.MultiPanelNode;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Platform.PlatformEntry;
import fenvenia.Node.Repositories.WaveformRepository;

/** The main window as FenveniaView builds it. */
public class MainWindowTest {

    @Test
    public void settingsOfPlatformRepositoryAndPanelComeBackInANewWindow() throws Exception {
        FenveniaView view = newView();
        NodeObject root = view.main_tree.getRoot();
        assertEquals(3, root.getChildCount());
        root.getChildAt(0).add(new PlatformEntry(view.main, "plat1"));
        root.getChildAt(2).add(new MultiPanelNode(view.main, "panel1"));
        Properties first = new Properties();
        first.setProperty("repository.waveforms.path", "/tmp/somewhere");
        root.getChildAt(1).ReadConfig(first);

        Properties saved = new Properties();
        view.main_tree.WriteConfig(saved);

        FenveniaView again = newView();
        again.main_tree.ReadConfig(saved);
        NodeObject root2 = again.main_tree.getRoot();
        assertTrue(root2.getChildAt(0).getChildAt(0) instanceof PlatformEntry);
        assertEquals("plat1", root2.getChildAt(0).getChildAt(0).toString());
        assertEquals("/tmp/somewhere", ((WaveformRepository) root2.getChildAt(1)).getReposPath());
        assertTrue(root2.getChildAt(2).getChildAt(0) instanceof MultiPanelNode);
        assertEquals("panel1", root2.getChildAt(2).getChildAt(0).toString());
    }

    @Test
    public void aTabStaysWhenItsNodeRefusesToClose() throws Exception {
        FenveniaView view = newView();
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
        close.doClick();
        assertTrue(view.body_tabs.hasComponent(content));
        view.body_tabs.closeAll();
        assertTrue(view.body_tabs.hasComponent(content));
        agree[0] = true;
        close.doClick();
        assertFalse(view.body_tabs.hasComponent(content));
    }
}
