/*
 * Builds the application's main window and wires its parts together. A root node that passes
 * settings on to its children heads the tree, and MainControl receives the output log, the body
 * tabs, the frame, the status bar and the tree. The five toolbar buttons go by position to a
 * StatusPanel, which the waveform repository then receives, so the controller and that panel must
 * exist before the repositories are added. The tree and the tabs sit side by side above the output
 * tabs, and the toolbar and a status row are set on the frame last.
 */
package fenvenia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;

import fenvenia.Control.MainControl;
import fenvenia.Control.OutputLog;
import fenvenia.Control.StatusBar;
import fenvenia.Control.StatusPanel;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Repositories.DefaultRepository;
import fenvenia.Node.Repositories.RepositoryObject;
import fenvenia.Node.Repositories.WaveformRepository;
import fenvenia.Tree.MainTree;
import fenvenia.Utils.JTabbedPaneWithIcon;

/**
 * The main window: the tree on the left, the tabs on the right, the output pane below them, the
 * waveform control toolbar and the status bar.
 */
public class FenveniaView extends FrameView {

    public MainTree main_tree;
    public MainControl main;
    /**
     * Created with the view so it can be handed to MainControl; tabs added with an owning node
     * close only when that node agrees.
     */
    public JTabbedPaneWithIcon body_tabs = new JTabbedPaneWithIcon();
    private JTextArea defaultOutput = new JTextArea();

    public FenveniaView(FenveniaApp app) {
        super(app);
        ResourceMap resources = getResources();

        // The root hands the settings on to each repository, because the tree only calls the root.
        NodeObject root = new NodeObject(resources.getString("root.text")) {
            @Override
            public boolean WriteConfig(Properties config) {
                // Every child gets the same Properties object, and the result is true whatever the
                // children return.
                for (int i = 0; i < getChildCount(); i++)
                    getChildAt(i).WriteConfig(config);
                return true;
            }

            @Override
            public boolean ReadConfig(Properties config) {
                for (int i = 0; i < getChildCount(); i++)
                    getChildAt(i).ReadConfig(config);
                return true;
            }
        };
        main_tree = new MainTree(root);

        JTabbedPane outputTabs = new JTabbedPane();
        outputTabs.addTab(resources.getString("outputTab.title"), new JScrollPane(defaultOutput));
        OutputLog outputLog = new OutputLog(outputTabs);
        JLabel statusIcon = new JLabel();
        JLabel statusText = new JLabel();
        StatusBar statusBar = new StatusBar(statusIcon, statusText);
        // getFrame() is passed here, before setComponent, setToolBar and setStatusBar fill that
        // frame below.
        main = new MainControl(outputLog, body_tabs, getFrame(), statusBar, main_tree);

        JToolBar toolBar = new JToolBar();
        JButton[] buttons = new JButton[5];
        // Resource keys are built from these names, e.g. "jRunButton.text" and "jRunButton.icon",
        // and this order decides which button StatusPanel receives in which position.
        String[] names = {"jLoadButton", "jInitButton", "jRunButton", "jPauseButton", "jStopButton"};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new JButton(resources.getString(names[i] + ".text"));
            buttons[i].setIcon(resources.getIcon(names[i] + ".icon"));
            // Unfocusable buttons leave keyboard focus where it was when they are clicked.
            buttons[i].setFocusable(false);
            toolBar.add(buttons[i]);
        }
        StatusPanel statusPanel = new StatusPanel(main, buttons[0], buttons[1], buttons[2], buttons[3], buttons[4]);

        root.add(new DefaultRepository(main, RepositoryObject.FileType.PLATFORMS.Name, RepositoryObject.FileType.PLATFORMS));
        root.add(new WaveformRepository(main, statusPanel, RepositoryObject.FileType.WAVEFORMS.Name, System.getProperty("user.dir")));
        root.add(new DefaultRepository(main, RepositoryObject.FileType.PANELS.Name, RepositoryObject.FileType.PANELS));
        // Expanded after the three repositories are added, so they show under the root.
        main_tree.expandRow(0);

        JScrollPane treeScroll = new JScrollPane(main_tree);
        treeScroll.setPreferredSize(new Dimension(250, 500));
        body_tabs.setPreferredSize(new Dimension(750, 500));
        JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll, body_tabs);
        // 1000 wide, matching the 250 of the tree plus the 750 of the tabs above it.
        outputTabs.setPreferredSize(new Dimension(1000, 180));
        JSplitPane mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, outputTabs);
        // The upper split takes 80% of any extra height and the output tabs 20%.
        mainSplit.setResizeWeight(0.8);
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(mainSplit, BorderLayout.CENTER);

        JPanel statusPane = new JPanel(new BorderLayout(5, 0));
        statusPane.add(statusIcon, BorderLayout.WEST);
        statusPane.add(statusText, BorderLayout.CENTER);

        setComponent(mainPanel);
        setToolBar(toolBar);
        setStatusBar(statusPane);
    }

    /** The default output pane, tab 0 of the output tabs. */
    public JTextArea DefaultOutput() {
        return defaultOutput;
    }

    public ResourceMap getResources() {
        return getResourceMap();
    }
}
