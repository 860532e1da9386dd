/*
 * STAND-IN type for the scientific graphics toolkit, which no registry serves. Only what
 * fenvenia.Node.Stats.sgData needs to compile and run.
 */
package gov.noaa.pmel.util;

/** A range of space or time values. */
public abstract class SoTRange {

    /** A range of doubles. */
    public static class Double extends SoTRange {
        public Double(double start, double end) {
        }
    }
}
