/*
 * STAND-IN type for the scientific graphics toolkit, which no registry serves. Only what
 * fenvenia.Node.Stats.sgData needs to compile and run.
 */
package gov.noaa.pmel.sgt.dm;

/** The name and units of one axis of a data set. */
public class SGTMetaData {
    public SGTMetaData(String name, String units) {
    }
}
