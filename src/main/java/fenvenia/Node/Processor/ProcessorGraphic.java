/*
 * Draws one processor as a box on a canvas, adds one sub-box per core when there are several
 * cores, and shows its module count plus one chosen capacity, bandwidth or usage figure. The
 * constructor builds the segments and texts, then calls updateInfo, which reloads texts, load
 * colours and port ordering from a ProcInfo snapshot. selectView changes which figure is shown,
 * and printUsage formats it for the whole processor (index -1) or for one core. connectWith builds
 * GRectLine links to another graphic, and getPortX/getPortY place each link end on the left edge
 * for read-only interfaces and on the right edge otherwise.
 */
package fenvenia.Node.Processor;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.border.TitledBorder;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

import braneLix.commandManager.ProcInfo;

import fenvenia.Control.MainControl;
import fenvenia.Utils.FormatNumber;
import fenvenia.Utils.Graphics.GPort;
import fenvenia.Utils.Graphics.GRectLine;
import fenvenia.Utils.Graphics.GraphicsObject;

public class ProcessorGraphic extends GraphicsObject implements GRectLine.itfBlock, GPort.PosInterface {

    /**
     * box[0] is the whole-processor rectangle; box[i+1] is core i and is only created and used
     * when there is more than one core.
     */
    private GSegment[] box;
    private ProcInfo procInfo;
    private final double width = 300.0;
    private final double height = 300.0;
    private MainControl main;
    /**
     * Counts of read-only and other interfaces, recomputed by updateInfo and used by getPortY to
     * spread ports along an edge.
     */
    private int ninputs = 0, noutputs = 0;
    private GPort[] ports;
    private GRectLine[] lines;
    private GText mipsText, numText;
    private ProcessorView procView;
    private boolean isSelected;
    /**
     * Remembered so that updateInfo redraws the same figure when new data arrives.
     */
    private ViewInfo actualView;
    /**
     * Sized by core count but only filled when there is more than one core.
     */
    private GText[] cmipsText,cnumText;



    /**
     * Each constant carries the label that toString returns.
     */
    public enum ViewInfo{
        MIPS ("Free Capacity"), TOTALMIPS("Total Capacity"), BW("Free BW"), TOTALBW("Total BW"),USAGE("CPU time usage (%)");

        private String desc;

        private ViewInfo(String description) {
            desc = description;
        }

        @Override
        public String toString() {
            return desc;
        }
    }

    public ProcessorGraphic(MainControl main,ProcInfo p,double posx, double posy,ProcessorView procView) {
        super(p.name,posx,posy);
        this.main = main;
        this.procInfo = p;
        this.procView= procView;


        // Sized nof_cores+1 even for a single core; in that case box[1] stays null, and the code
        // only touches box[i+1] when nof_cores > 1.
        box = new GSegment[p.nof_cores+1];
        box[0] = new GSegment();
        addSegment(box[0]);

        GStyle s = new GStyle();

        s.setFont(new Font ("Dialog", Font.BOLD, 9));

        cmipsText = new GText[p.nof_cores];
        cnumText = new GText[p.nof_cores];

        if (p.nof_cores >1)
        {
            for (int i=0;i<p.nof_cores;i++)
            {
                GText title2 = new GText(procInfo.toStringCore(i),128);
                title2.setStyle(s);
                box[i+1] = new GSegment();
                addSegment(box[i+1]);

                cmipsText[i] = new GText(" MACS", 16384);
                cmipsText[i].setStyle(s);
                cnumText[i] = new GText( " Modules", 65536);
                cnumText[i].setStyle(s);

                box[i+1].addText(title2);
                box[i+1].addText(cnumText[i]);
                box[i+1].addText(cmipsText[i]);

            }
        }
        else
        {
            GText title2 = new GText(procInfo.toStringCore(0),128);
            // The 14-point font is set on s before mipsText and numText are styled below, so in
            // the single-core case those texts get it too; with several cores they keep 9 points.
            s.setFont(new Font ("Dialog", Font.BOLD, 14));
            title2.setStyle(s);

            box[0].addText(title2);
        }


        // Set before updateInfo runs, so the first figure shown is the free capacity.
        actualView = ViewInfo.MIPS;

        mipsText = new GText(" MACS", 16384);
        mipsText.setStyle(s);

        numText = new GText( " Modules", 65536);
        numText.setStyle(s);

        box[0].addText(numText);
        box[0].addText(mipsText);


        // Fills every text and colour from the initial snapshot; lines is still null, so no links
        // are touched yet.
        updateInfo(procInfo);
    }

    /**
     * Changes the displayed info.
     * @param view
     */
    public void selectView(ViewInfo view){
        printUsage(view,mipsText,-1);

        // The loop guard skips the core texts entirely when there is only one core, since they
        // were never created.
        for (int i=0;procInfo.nof_cores>1 && i<procInfo.nof_cores;i++)
        {
            printUsage(view,cmipsText[i],i);
        }


        // Stored after printing so that later updateInfo calls keep showing this view.
        actualView=view;

    }

    /*
     *Prints the usage wanted
     **/
    public void printUsage(ViewInfo view,GText t,int i)
    {
        // Index -1 reads the processor totals, any other index reads that core's entry; BW and
        // TOTALBW always show the processor-wide value whatever i is.
        switch (view){
                case MIPS:
                t.setText(FormatNumber.divideInt(i==-1?procInfo.C:procInfo.CoreC[i])+"MACS");
                return;
                case TOTALMIPS:
                t.setText(FormatNumber.divideInt(i==-1?procInfo.totalC:procInfo.CoretotalC[i])+"MACS");
                return;
                case BW:
                t.setText(FormatNumber.divideInt(procInfo.intBW)+"Bps");
                return;
                case TOTALBW:
                t.setText(FormatNumber.divideInt(procInfo.totalintBW)+"Bps");
                return;
                case USAGE:
                 // For example, cpu_usec 250 with mean_tslot 1000 gives 25, which the "##.#"
                 // pattern prints as "25%"; 12.34 would print as "12.3%".
                 double usage = 100*(i==-1?procInfo.cpu_usec:procInfo.Corecpu_usec[i])/ (double)procInfo.mean_tslot;
                 DecimalFormat format = new DecimalFormat ("##.#");
                 t.setText(format.format(usage)+"%");
                return;
         }
    }

    @Override
    public String toString(){
        // The numeric id is used as the label.
        return String.valueOf(procInfo.id);
    }

    /**
     * Maps load 0 to green and 1 to red, for example 0.5 gives (127,127,0). A load above 1 shows
     * as fully loaded.
     */
    private Color colorUtilization(double d){
        d = Math.min(d, 1);
        return new Color((int)(d*255),(int)((1-d)*255),0);
     }

    public void updateInfo(ProcInfo p)
    {
        // Replaces the snapshot, so every later read in this object uses the new data.
        procInfo = p;

        printUsage(actualView,mipsText,-1);

        // Inputs and outputs are numbered separately from 1; getPortY relies on this.
        ninputs = 0;
        noutputs = 0;
        // For interfaces read, write, read the orders become 1, 1, 2, with ninputs 2 and noutputs
        // 1.
        for (int i=0;i<p.xitfs.length;i++)
            p.xitfs[i].order = p.xitfs[i].isReadOnly() ? ++ninputs : ++noutputs;

        numText.setText(String.valueOf(p.nofObjects==null?0:p.nofObjects));

        if (p.nof_cores >1)
        {
            for (int i=0;i<p.nof_cores;i++)
            {
                printUsage(actualView,cmipsText[i],i);
                cnumText[i].setText( String.valueOf(p.nofCoreObjects[i])+" Modules");
            }
        }

         GStyle procStyle = new GStyle();

        GStyle[] coreStyles = new GStyle[p.nof_cores];

        for (int i=0;i<p.nof_cores;i++)
        {
            coreStyles[i] = new GStyle();
        }

         // Load is one minus the free share, e.g. C 250 of totalC 1000 gives 0.75, which is mostly
         // red; before any time slot is measured every box is green.
         if(procInfo.mean_tslot>0)
         {
            procStyle.setBackgroundColor(colorUtilization(1 - procInfo.C / (double) procInfo.totalC));

            for (int i=0;i<p.nof_cores;i++)
            {
                coreStyles[i].setBackgroundColor(colorUtilization(1 - procInfo.CoreC[i] / (double) procInfo.CoretotalC[i]));
            }

         }
         else
         {
            procStyle.setBackgroundColor(colorUtilization(0));

            for (int i=0;i<p.nof_cores;i++)
            {
                coreStyles[i].setBackgroundColor(colorUtilization(0));
            }

         }


        // Line style 3 marks the selected processor, matching setSelected.
        procStyle.setLineStyle(isSelected?3:1);
        box[0].setStyle(procStyle);

        if (p.nof_cores >1)
        {
            for (int i=0;i<p.nof_cores;i++)
            {
                box[i+1].setStyle(coreStyles[i]);
            }
        }

        updateLines();
        refresh();
    }

    @Override
    public void setSelected(boolean s) {
        // Reuses the current style so that the background colour is kept and only the line style
        // changes.
        GStyle sty = box[0].getStyle();
        isSelected = s;
        sty.setLineStyle(s ? 3 : 1);
        box[0].setStyle(sty);
        // The border title is set whether or not the box is selected, but the view only switches
        // to this processor on selection.
        procView.setBorder(new TitledBorder("Processor " + procInfo.name));
        if (s) {
            procView.setProcessor(procInfo);
        }
    }

    public void updateLines() {
        if (lines != null) {
            for (int i = 0; i < lines.length; i++)
            {
                lines[i].getLocalIdx();
                GStyle s = new GStyle();
                s.setBackgroundColor(Color.black);
                s.setLineWidth(1);
            }
        }
    }

    /**
     * Compares processors by reference: true when any write-only interface of this processor
     * points at pg's processor; a processor never connects with itself.
     */
    public boolean connectsWith(ProcessorGraphic pg) {
        if (pg == this) {
            return false;
        }
        for (int i = 0; i < procInfo.xitfs.length; i++) {
            if (procInfo.xitfs[i].remoteProc == pg.procInfo && procInfo.xitfs[i].isWriteOnly()) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each pair where this side's write-only interface i is the remote of pg's interface j, an
     * existing line matching (this, pg, i, j) is reused, or else a new one labelled with the
     * bandwidth is made; lines is then replaced, so afterwards it holds only links to pg.
     */
    public void connectWith(ProcessorGraphic pg) {
        if (pg == this) {
            return;
        }
        Vector<GRectLine> linesVect = new Vector<GRectLine>();
        for (int i = 0; i < procInfo.xitfs.length; i++) {
            for (int j = 0; j < pg.procInfo.xitfs.length; j++) {
                if (procInfo.xitfs[i] == pg.procInfo.xitfs[j].remoteItf && procInfo.xitfs[i].isWriteOnly()) {
                    boolean found = false;
                    if (lines != null) {
                        for (int k = 0; k < lines.length; k++) {
                            if (lines[k] != null) {
                                if (lines[k].equals(this, pg, i, j)) {
                                    found = true;
                                    linesVect.add(lines[k]);
                                }
                            }
                        }
                    }
                    if (!found) {
                        GRectLine line = new GRectLine(procInfo.xitfs[i].BW + " kBps", this, pg, i, j, 150, height);
                        linesVect.add(line);
                    }

                }
            }
        }
        lines = linesVect.toArray(new GRectLine[linesVect.size()]);
        updateLines();
    }

    @Override
    public void draw() {

        box[0].setGeometryXy(Geometry.createRectangle(getX(), getY(), width, height));


        if (procInfo.nof_cores >1)
        {
            for (int i=0;i<procInfo.nof_cores;i++)
            {
                // Cores share the width equally below a 50-unit title band; with width 300 and 3
                // cores each box is 100 wide, at x, x+100 and x+200, and 250 high.
                box[i+1].setGeometryXy(Geometry.createRectangle(getX()+i*width/procInfo.nof_cores,getY()+50, width/procInfo.nof_cores, height-50));
            }
        }
        if (lines != null)
        {
            for (int i=0;i<lines.length;i++)
                lines[i].draw();
        }
    }


    public double getPortX(int i)
    {
        // An index past the interface list gives 0.0 instead of failing.
        if (procInfo.xitfs.length > i) {
            if (procInfo.xitfs[i].isReadOnly()) {
                return getX();
            } else {
                return getX() + width;
            }
        } else {
            return 0.0;
        }
    }

    @Override
    public double getPortY(int i) {
        if (procInfo.xitfs.length > i) {
            if (procInfo.xitfs[i].isReadOnly()) {
                // Ports are spaced evenly by their order, e.g. two inputs with height 300 sit at
                // y+100 and y+200.
                return getY() + procInfo.xitfs[i].order * height / (ninputs + 1);
            } else {
                return getY() + procInfo.xitfs[i].order * height / (noutputs + 1);
            }
        } else {
            return 0.0;
        }
    }

    @Override
    public void translate(GSegment segment, int dx, int dy) {
        super.translate(segment, dx, dy);

    }

}
