package fenvenia.Utils.Arrows;

/**
 * One value read from the platform with the time stamp it was taken at.
 */
public class ValueStamp {
    private String value;
    private double time;
    private int id;

    public ValueStamp(String value, double time){
        this.value=value;
        this.time=time;
    }

    public String getValue(){
        return value;
    }

    public double getTime(){
        return time;
    }

    public int getId(){
        return id;
    }
}
