/*
 * STAND-IN type for the scientific graphics toolkit, which no registry serves. Only what
 * fenvenia.Node.Stats.sgData needs to compile and run.
 */
package gov.noaa.pmel.sgt.dm;

import java.beans.PropertyChangeListener;

import gov.noaa.pmel.sgt.SGLabel;
import gov.noaa.pmel.util.SoTRange;

/** A data set that a plot can show. */
public interface SGTData {
    String getTitle();

    SGLabel getKeyTitle();

    String getId();

    SGTData copy();

    boolean isXTime();

    boolean isYTime();

    SGTMetaData getXMetaData();

    SGTMetaData getYMetaData();

    SoTRange getXRange();

    SoTRange getYRange();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
