package fenvenia.Node.Stats;

import java.util.Vector;

/**
 * The processed values of one variable, with the last raw value and the running sum of the raw
 * values that the difference and integration types need.
 */
public class StatisticsVector extends Vector<Double> {
    private final int id;
    private final int index;
    private double linealLast = 0;
    private double linealSum = 0;

    public StatisticsVector(int id, int index) {
        this.id = id;
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public boolean equals(int id, int index) {
        return this.id == id && this.index == index;
    }

    public void addValue(double value) {
        add(value);
    }

    public void resetAll() {
        clear();
        linealLast = 0;
        linealSum = 0;
    }

    public void setData(StatisticsVector sv) {
        clear();
        addAll(sv);
        linealLast = sv.linealLast;
        linealSum = sv.linealSum;
    }

    /** Keeps the last raw value and adds it to the running sum. */
    public void setLinealLast(double value) {
        linealLast = value;
        linealSum += value;
    }

    public double getLinealLast() {
        return linealLast;
    }

    public double getLinealSum() {
        return linealSum;
    }

    public double getAverage() {
        if (isEmpty())
            return 0;
        double sum = 0;
        for (double v : this)
            sum += v;
        return sum / size();
    }

    /** The standard deviation of the values. */
    public double getDesviation() {
        if (isEmpty())
            return 0;
        double avg = getAverage(), sum = 0;
        for (double v : this)
            sum += (v - avg) * (v - avg);
        return Math.sqrt(sum / size());
    }

    public double getMaximum() {
        double max = isEmpty() ? 0 : Double.NEGATIVE_INFINITY;
        for (double v : this)
            max = Math.max(max, v);
        return max;
    }

    public double getMinimum() {
        double min = isEmpty() ? 0 : Double.POSITIVE_INFINITY;
        for (double v : this)
            min = Math.min(min, v);
        return min;
    }

    /** The id as an Integer when the whole variable is meant, else an IndexedStruct. */
    public Object getVariableId() {
        if (index == -1)
            return Integer.valueOf(id);
        return new IndexedStruct(id, index);
    }
}
