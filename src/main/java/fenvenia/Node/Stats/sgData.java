/*
 * Supplies line data to the SGT plotting library through the SGTLine interface, backed by an
 * XYValue. It starts with 128 sample points and can be given new data through setValue, which
 * recomputes the axis ranges and notifies registered property change listeners. The time arrays,
 * associated data and copy all return null, and neither axis is treated as time.
 */
package fenvenia.Node.Stats;

import gov.noaa.pmel.sgt.SGLabel;
import gov.noaa.pmel.sgt.dm.SGTData;
import gov.noaa.pmel.sgt.dm.SGTLine;
import gov.noaa.pmel.sgt.dm.SGTMetaData;
import gov.noaa.pmel.util.GeoDate;
import gov.noaa.pmel.util.GeoDateArray;
import gov.noaa.pmel.util.SoTRange;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class sgData implements SGTLine{
    /**Support to invoke a change in the value*/
    private PropertyChangeSupport changes_ = new PropertyChangeSupport(this);
    /**Metadata for x value*/
    private SGTMetaData xMeta_ = new SGTMetaData("Time", "s");
    /**Metadata for y value*/
    private SGTMetaData yMeta_ = new SGTMetaData("Volts", "V");
    /**XY values of the graphic*/
    private XYValue data;
    /**X range of the data*/
    private SoTRange xRange;
    /**Y range of the data*/
    private SoTRange yRange;
    
    public sgData() {
        // The default content is 128 points with x from 0 to 127 and y = cos(x) in radians, so the
        // ranges are valid before any setValue.
        double[] x = new double[128];
        double[] y = new double[128];

        for (int i = 0; i < 128; i++){
            x[i] = i;
            y[i] = Math.cos(i);
        }
        data = new XYValue(x,y);
        // Without this call, getXRange and getYRange would return null until the first setValue.
        calcRanges();
    }

    public double[] getXArray(){
        return(data.getX());
    }

    public double[] getYArray(){
        return(data.getY());
    }

    public GeoDate[] getTimeArray(){
        return null;
    }

    public GeoDateArray getGeoDateArray(){
        return null;
    }

    public SGTLine getAssociatedData() {
        return null;
    }

    public boolean hasAssociatedData() {
        return false;
    }

    public java.lang.String getTitle() {
        return "prova";
    }
    public SGLabel getKeyTitle() {
        return null;
    }

    public String getId() {
        return "1";
    }

    public SGTData copy(){
        return null;
    }

    public boolean isXTime(){
        return false;
    }

    public boolean isYTime(){
        return false;
    }

    public SGTMetaData getXMetaData() {
        return xMeta_;
    }

    public SGTMetaData getYMetaData() {
        return yMeta_;
    }

    public SoTRange getXRange(){
        return xRange;
    }

    public SoTRange getYRange(){
        return yRange;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener){
        changes_.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(
        PropertyChangeListener listener) {
        changes_.removePropertyChangeListener(listener);
    }

    public void setValue(XYValue data) {
        this.data = null;
        this.data = data;
        // The old ranges are saved before calcRanges replaces them, so the event can carry the old
        // and new x range; the y range is not sent in the event.
        SoTRange oldX = xRange;
        SoTRange oldY = yRange;
        calcRanges();
        changes_.firePropertyChange("rangeModified", oldX, xRange);
    }

    private void calcRanges() {
        // Reads the bounds already cached in the XYValue; the y range runs from the smallest y to
        // the largest.
        xRange = new SoTRange.Double(
            ((XYValue)data).getMinX(),
            ((XYValue)data).getMinX()+.02);
        yRange = new SoTRange.Double(
            ((XYValue)data).getMinY(),
            ((XYValue)data).getMaxY());
    }

}
