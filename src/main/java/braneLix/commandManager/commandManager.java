/*
 * Holds the display name of a platform connection and declares every operation a concrete manager
 * must supply, plus the two exceptions those operations throw. toString returns the name.
 */
package braneLix.commandManager;

import braneLix.WaveformControl;

import fenvenia.Utils.Arrows.ValueStamp;

public abstract class commandManager {
    String name;

    public commandManager(String name)
        {
        this.name=name;
        }

    public String toString(){
       return name;
    }

public abstract void Connect() throws ErrorConnectingException;
public abstract void Disconnect();
public abstract void loadWaveform(String waveform) throws ErrorInCommandException;
public abstract ObjectInfo[] getExecInfo(String waveform, String exec) throws ErrorInCommandException;
public abstract WaveformInfo[] getWaveformsInfo() throws ErrorInCommandException;
public abstract StatInfo[] getStatsInfo(String waveform, String obj) throws ErrorInCommandException;
public abstract ProcInfo[] listProcessors() throws ErrorInCommandException;
public abstract ValueStamp[]  getStatValue(String waveform, String obj, String stat) throws ErrorInCommandException;
/**
 * In the socket implementation, a timeframe of 0 sends no window argument.
 */
public abstract ValueStamp[]  getStatValue(String waveform, String obj, String stat,int timeframe) throws ErrorInCommandException;
public abstract void setWaveformStatus(String waveform, WaveformControl.Status status) throws ErrorInCommandException;
public abstract void setStatValue(String waveform, String obj, String stat, String value) throws ErrorInCommandException;

public abstract void startstopStatReport(String waveform, String obj, String stat, boolean start, int window, int period) throws ErrorInCommandException;


public abstract boolean isConnected();


 /**
  * Both exceptions are inner, non-static classes, so each instance belongs to a commandManager and
  * is created from within one, as a subclass does. getMessage prefixes the stored text, giving
  * "Can't connect to platform: " followed by the description.
  */
 public class ErrorConnectingException extends Exception {
     private String desc;

     public ErrorConnectingException(String desc){
        this.desc=desc;
        }

 public String getMessage() {
          return "Can't connect to platform: "+desc;
      }
 }

public class ErrorInCommandException extends Exception {
     private String desc;

     public ErrorInCommandException(String desc){
        this.desc=desc;
        }

 /**
  * The prefix is added on each call. A description of "Error loading waveform: Bad answer" is read
  * as "Error sending command: Error loading waveform: Bad answer".
  */
 public String getMessage() {
          return "Error sending command: "+desc;
      }
 }

}
