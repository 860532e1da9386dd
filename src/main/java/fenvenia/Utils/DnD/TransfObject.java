/*
 * Serializable description of a dragged view: an enum naming the view's kind plus the string array
 * the view reports about itself. A TransfResizePanel becomes one through TransfType.valueOf and
 * its getTransferData. The descriptor travels through drag and drop, and newObject builds a new
 * view of the same kind from the strings. Any exception thrown while building is logged, and
 * newObject returns null in its place.
 */
package fenvenia.Utils.DnD;

import java.awt.datatransfer.DataFlavor;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import braneLix.PlatformControl;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.Node.Log.LogView;
import fenvenia.Node.Processor.ProcessorView;
import fenvenia.Node.Stats.StatView;
import fenvenia.Node.Waveform.WaveformDiagram;

public class TransfObject implements Serializable
{
    public static enum TransfType 
    { 
        LOG("logview"), 
        STAT("statview"), 
        PROC("procview"), 
        WAVEDIA("wavediagram"); 
        
        private TransfType(String desc) { this.desc=desc; } 
        private String desc; 
        public String toString() { return desc; } 
        /**
         * Looks up a constant by its text form, as returned by toString; unknown text gives null
         * rather than the exception the built-in valueOf(String) throws.
         */
        public static TransfType valueOfStr(String desc){ 
            for(int i=0; i<TransfType.values().length; i++)
            {
                if (TransfType.values()[i].desc.equals(desc))
                    return TransfType.values()[i];
            }
            return null;
        } 
        /**
         * Chooses the kind by runtime class with instanceof, so a subclass of one of the four
         * views maps to that view's constant; any other panel gives null.
         */
        public static TransfType valueOf(TransfResizePanel object)
        {
            if (object instanceof LogView)
                return LOG;
            else if (object instanceof StatView)
                return STAT;
            else if (object instanceof ProcessorView)
                return PROC;
            else if (object instanceof WaveformDiagram)
                return WAVEDIA;
            
            return null;
        }
    }
    
    public TransfType type;
    public String[] info;
    
    public TransfObject(TransfResizePanel object)
    {     
        this.type = TransfType.valueOf(object);
        info = object.getTransferData();
    }
    
    public TransfObject(TransfType type, String[] info)
    {
        this.type = type;
        // The array reference is stored as given, so later changes the caller makes to the array
        // show through in this descriptor.
        this.info = info;
    }
    
    /**
     * A null info array gives null before the type is looked at. LOG and STAT views also receive
     * the flavor, while PROC and WAVEDIA views are built from the strings alone. Each caught
     * exception is logged at SEVERE and becomes a null result, which DropablePanel then hands to
     * dropObject.
     */
    public TransfResizePanel newObject(DataFlavor flavor){
        if(info == null) return null;
        
        switch(type)
        {
            case LOG:
                          
                try {
                    return new LogView(info,flavor);
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(TransfObject.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                }
                
            case STAT:
                try {
                    return new StatView(info,flavor);
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(TransfObject.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                } catch (MainControl.PlatformNotConnected ex) {
                    Logger.getLogger(TransfObject.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                } catch (PlatformControl.WaveformNotFoundException ex) {
                    Logger.getLogger(TransfObject.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                } catch (commandManager.ErrorInCommandException ex) {
                    Logger.getLogger(TransfObject.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                }
                      
            case PROC:
                return new ProcessorView(info);    
            case WAVEDIA:
                try {
                    return new WaveformDiagram (info);
                } catch (MainControl.PlatformNotConnected ex) {
                    Logger.getLogger(TransfObject.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                } catch (PlatformControl.WaveformNotFoundException ex) {
                    Logger.getLogger(TransfObject.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                }
            default:              
                return null;
        }
    }
}
