/*
 * Shows one processor's figures in a grid of labels and its cores and interfaces in two tables,
 * all filled from a ProcInfo by setProcessor. A view built for a processor node reloads its
 * figures through the node; a view built without one finds its processor on the connected platform
 * by id, with procId as the only link. The refresh button and refreshPanel both go through
 * refresh, and without a node the platform is refreshed first. getTransferData gives the id and
 * name that the String[] constructor reads back when the view is rebuilt.
 */
package fenvenia.Node.Processor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.FenveniaApp;
import fenvenia.Utils.DnD.TransfResizePanel;
import fenvenia.Utils.NormalTableModel;

/**
 * Shows one processor's figures, its cores and its interfaces.
 */
public class ProcessorView extends TransfResizePanel {

    /**
     * Counts the views made in this process; each keeps its own number as serial, so toString
     * tells copies of one processor apart, e.g. "Processor P1 #3".
     */
    private static int count = 0;
    private final int serial = ++count;
    private ProcessorNode node;
    private ProcInfo procInfo;
    /**
     * Set by setProcessor or by the String[] constructor; refresh matches the platform's
     * processors against it.
     */
    private Integer procId;
    /**
     * Used for the title and the transfer data only while procInfo is null.
     */
    private String procName = "";
    /**
     * One label per figure, in the order of the names in initComponents and of the values in
     * setProcessor.
     */
    private final JLabel[] values = new JLabel[11];
    private final NormalTableModel cores = new NormalTableModel(new String[] {"Core", "Objects", "CPU (us)", "Free capacity", "Total capacity"});
    private final NormalTableModel itfs = new NormalTableModel(new String[] {"Id", "Mode", "Remote processor", "BW", "Total BW", "Delay"});
    private final JButton refreshButton = new JButton("Refresh");

    /** Embedded in the platform view, which sets the processor. */
    public ProcessorView() {
        initComponents();
    }

    /** The processor node's own view. */
    public ProcessorView(ProcessorNode node) {
        this();
        this.node = node;
        setProcessor(node.procInfo);
    }

    /** Rebuilt from getTransferData: the processor id and name, looked up on the connected platform. */
    public ProcessorView(String[] info) {
        this();
        procId = Integer.valueOf(info[0]);
        procName = info[1];
        setBorder(BorderFactory.createTitledBorder("Processor " + info[1]));
        refresh();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        String[] names = {"Name", "Id", "Family", "Cores", "Objects", "CPU use (us)", "Mean slot (us)", "Free capacity (MAC/ms)",
            "Total capacity (MAC/ms)", "Free BW (B/ms)", "Total BW (B/ms)"};
        // Four columns hold two name and value pairs per row.
        JPanel figures = new JPanel(new GridLayout(0, 4, 8, 2));
        for (int i = 0; i < names.length; i++) {
            figures.add(new JLabel(names[i] + ":"));
            values[i] = new JLabel("-");
            values[i].setName("value" + i);
            figures.add(values[i]);
        }
        JPanel tables = new JPanel(new GridLayout(1, 2, 5, 0));
        JScrollPane coreScroll = new JScrollPane(new JTable(cores));
        coreScroll.setBorder(BorderFactory.createTitledBorder("Cores"));
        JScrollPane itfScroll = new JScrollPane(new JTable(itfs));
        itfScroll.setBorder(BorderFactory.createTitledBorder("Interfaces"));
        tables.add(coreScroll);
        tables.add(itfScroll);
        tables.setPreferredSize(new java.awt.Dimension(600, 150));
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only a view without a node asks the platform to reload before refresh reads it
                // again.
                if (node == null)
                    refreshPlatform();
                refresh();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(refreshButton);
        add(figures, BorderLayout.NORTH);
        add(tables, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /** Shows this processor's figures. */
    public void setProcessor(ProcInfo p) {
        procInfo = p;
        // A null processor leaves the labels, the tables and procId as they were.
        if (p == null)
            return;
        procId = p.id;
        DecimalFormat df = new DecimalFormat("0.#");
        Object[] v = {p.name, p.id, p.plat_family, p.nof_cores, p.nofObjects, p.cpu_usec, p.mean_tslot, p.C, p.totalC, p.intBW, p.totalintBW};
        for (int i = 0; i < v.length; i++)
            values[i].setText(v[i] == null ? "-" : v[i].toString());
        cores.clearRows();
        // No core rows are added when CoreC is null.
        for (int i = 0; p.CoreC != null && i < p.nof_cores; i++)
            cores.addRow(new Object[] {p.toStringCore(i), p.nofCoreObjects[i], p.Corecpu_usec[i], p.CoreC[i], p.CoretotalC[i]});
        itfs.clearRows();
        for (int i = 0; i < p.xitfs.length; i++) {
            ProcInfo.xitf x = p.xitfs[i];
            // A read-only interface shows as IN, a write-only one as OUT and any other as INOUT;
            // the remote processor's name is shown when it is known, else remote_pe.
            itfs.addRow(new Object[] {x.id, x.isReadOnly() ? "IN" : x.isWriteOnly() ? "OUT" : "INOUT",
                x.remoteProc != null ? x.remoteProc.name : x.remote_pe, x.BW, x.totalBW, x.delay});
        }
        // CPU use gets its share of the mean slot appended, e.g. cpu_usec 250 and mean_tslot 1000
        // give "250 (25%)"; with no positive mean slot the plain value set above stays.
        if (p.mean_tslot != null && p.mean_tslot > 0)
            values[5].setText(p.cpu_usec + " (" + df.format(100.0 * p.cpu_usec / p.mean_tslot) + "%)");
    }

    public void setButtonVisible(boolean visible) {
        refreshButton.setVisible(visible);
    }

    private void refreshPlatform() {
        try {
            FenveniaApp.getApplication().getMainControl().getPlatform().refresh();
        } catch (MainControl.PlatformNotConnected ex) {
            Logger.getLogger(ProcessorView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(ProcessorView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Shows the latest figures: the node's after it reloads them, or else this processor's as the
     * connected platform holds them.
     */
    public void refresh() {
        if (node != null) {
            node.refresh();
            setProcessor(node.procInfo);
            return;
        }
        try {
            ProcInfo[] procs = FenveniaApp.getApplication().getMainControl().getPlatform().getProcessors();
            // Each processor whose id equals procId is shown in turn, so the last match wins; with
            // no match the view is unchanged.
            for (int i = 0; procs != null && i < procs.length; i++)
                if (procs[i].id.equals(procId))
                    setProcessor(procs[i]);
        } catch (MainControl.PlatformNotConnected ex) {
            Logger.getLogger(ProcessorView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(ProcessorView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public String toString() {
        return "Processor " + (procInfo != null ? procInfo.name : procName) + " #" + serial;
    }

    @Override
    public String[] getTransferData() {
        // Read back by the String[] constructor: index 0 is the id, index 1 the name.
        return new String[] {String.valueOf(procId), procInfo != null ? procInfo.name : procName};
    }

    @Override
    public void Close() {
    }

    @Override
    public void refreshPanel() {
        refresh();
    }
}
