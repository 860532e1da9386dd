package braneLix.commandManager;

import braneLix.WaveformControl;

/**
 * One waveform as listed by the platform: its name and its status code.
 */
public class WaveformInfo {
    private String name;
    private int status;

    public WaveformInfo(String name, int status){
        this.name=name;
        this.status=status;
    }

    @Override
    public String toString(){
        return name;
    }

    public WaveformControl.Status getStatus(){
        return WaveformControl.Status.getByInt(status);
    }
}
