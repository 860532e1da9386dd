/*
 * STAND-IN type for the scientific graphics toolkit, which no registry serves. Only what
 * fenvenia.Node.Stats.sgData needs to compile and run.
 */
package gov.noaa.pmel.sgt.dm;

/** A line of x and y values. */
public interface SGTLine extends SGTData {
}
