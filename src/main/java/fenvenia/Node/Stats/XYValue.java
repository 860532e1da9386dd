/*
 * Holds matching x and y arrays with their usable count and cached bounds. The two array
 * constructors set len to the shorter length and compute the bounds over the first len entries;
 * the single-point constructor sets the bounds one unit either side instead.
 */
package fenvenia.Node.Stats;

/**
 * This class is used to set the information of the x and y coord to a SGT.
 *
 */
public class XYValue {
    private double[] x;
    private double[] y;
    private double MaxX;
    private double MaxY;
    private double MinX;
    private double MinY;
    int len;
    
    public XYValue(Double[] x, Double[] y) {
        
        len = x.length;
        if(x.length != y.length)
            len = Math.min(x.length, y.length);
        
        // The boxed arrays are copied and unboxed here, so a null element throws
        // NullPointerException.
        double[] tmpx = new double[len];
        double[] tmpy = new double[len];
        
        //Solamente grafico los datos correspondientes.
        for (int i = 0; i < len; i++) {
            tmpx[i] = x[i];
            tmpy[i] = y[i];
        }
        
        this.x = tmpx;
        this.y = tmpy;
        findmaxmin();
    }
    public XYValue(double[] x, double[] y) {
        
        len = x.length;
        if(x.length != y.length)
            len = Math.min(x.length, y.length);
        
        // These arrays are kept as given, not copied, and may be longer than len; getX and getY
        // return them whole.
        this.x = x;
        this.y = y;
        findmaxmin();
    }
    public XYValue(double x, double y) {
        len = 1;
        this.x = new double[1];
        this.y = new double[1];
        this.x[0] = x;
        this.y[0] = y;
        // A single point gets bounds one unit either side so that its range has width, so (3, 5)
        // gives x from 2 to 4 and y from 4 to 6.
        MaxX = x + 1;
        MinX = x - 1 ;
        MaxY = y + 1;
        MinY = y - 1 ;
    }
    
    private void findmaxmin() {
        // With len 0 the loop never runs, leaving each maximum at negative infinity and each
        // minimum at positive infinity.
        MaxX = Double.NEGATIVE_INFINITY;
        MaxY = Double.NEGATIVE_INFINITY;
        MinX = Double.POSITIVE_INFINITY;
        MinY = Double.POSITIVE_INFINITY;
        
        for (int i = 0; i < len; i++) {
            MaxX = Math.max(MaxX, x[i]);
            MaxY = Math.max(MaxY, y[i]);
            MinX = Math.min(MinX, x[i]);
            MinY = Math.min(MinY, y[i]);
        }
    }
    
    public double[] getX() {
        return(x);
    }
    
    public double[] getY() {
        return(y);
    }
    
    public int size() {
        return(len);
    }
    
    public double getMaxX() {
        return MaxX;
    }
    
    public double getMaxY() {
        return MaxY;
    }
    
    public double getMinX() {
        return MinX;
    }
    
    public double getMinY() {
        return MinY;
    }
}
