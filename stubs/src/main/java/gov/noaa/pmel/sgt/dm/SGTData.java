/*
 * STAND-IN type for the scientific graphics toolkit, which no registry serves. Only what
 * fenvenia.Node.Stats.sgData needs to compile and run.
 */
package gov.noaa.pmel.sgt.dm;

/** A data set that a plot can show. */
public interface SGTData {
}
