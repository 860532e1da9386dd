/*
 * Shortens a count for display, with at most one decimal and a K or M suffix. For example,
 * 2,500,000 gives "2.5 M" and 1,500 gives "1.5 K". Exactly 1,000,000 is not above the M bound, so
 * it gives "1000 K".
 */
package fenvenia.Utils;

import java.text.DecimalFormat;

public class FormatNumber
{
	
    public static String  divideInt( Integer x)
    {
    	DecimalFormat df = new DecimalFormat("#.#");
        if (x.intValue() >1000000)
        {
        	double val = x.intValue();
        	val= val/1000000.0;
       
            return String.valueOf(df.format(val ) + " M");
        }
        if (x.intValue()>1000)
        {
        	double val = x.intValue();
        	val= val/1000.0;
            return String.valueOf(df.format(val ) + " K");
        }
            
        return String.valueOf(x + " ");
    }
	

}
