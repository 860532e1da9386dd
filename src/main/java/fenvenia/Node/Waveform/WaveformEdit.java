/*
 * A waveform view opened from a waveform tree node, keeping a reference to that node.
 */
package fenvenia.Node.Waveform;

import fenvenia.Control.MainControl;

class WaveformEdit extends WaveformView {

    private WaveformEntry waveNode;
 	public WaveformEdit(MainControl main,WaveformEntry waveNode) {
	super( main, waveNode.name );	
	this.waveNode = waveNode;
	}

}
