/*
 * Describes a statistic exposed by a remote object and maps the platform's integer type codes.
 * PhType picks how raw values are decoded. Type groups codes into display categories through
 * convertFromPhal.
 */
package braneLix.commandManager;

public class StatInfo {


    public enum PhType {

        CHAR(1),
        INT(4),
        FLOAT(3),
        SHORT(5);

        private int n;

        PhType(int n) {
            this.n=n;
        }

        /**
         * Searches linearly in declaration order. An unknown code prints a warning and returns
         * null.
         */
        public static PhType getFromInteger(int n) {
            for(int i=0;i<values().length;i++)
                if (values()[i].n==n)
                    return values()[i];
            System.out.println("Caution unknown phal stat type "+n);
            return null;
        }
    }

    /**
     *
    1 : NUMERICAL
    2 : TEXT
    3: HISTOGRAM

     */
     public enum Type{

        /**
         * Codes 3 and 4 appear in both NUMERIC and HISTOGRAM. convertFromPhal scans in declaration
         * order, so it maps them to NUMERIC, and HISTOGRAM is never its result; code 4 gives
         * NUMERIC and code 6 gives TEXT.
         */
        NUMERIC(1,"1,2,3,4,5"),
        TEXT(2,"6"),
        HISTOGRAM(3,"3,4");

        private int numeric;
        private int[] phTypes;

        Type(int numeric,String phType){
            this.numeric=numeric;
            // The comma list becomes the int array, so "3,4" gives {3,4}.
            String[] s=phType.split(",");
            phTypes =new int[s.length];
            for(int i=0;i<s.length;i++)
                phTypes[i]=Integer.valueOf(s[i]);
                }
        public int getInteger(){
            return numeric;
        }

        public static Type getFromInteger(int integer) {
            for(int i=0;i<values().length;i++)
                if (values()[i].numeric==integer)
                    return values()[i];
            System.out.println("Caution unknown stat type " +integer);
            return null;
        }

        /**
         * Returns the first category whose list contains phType, or prints a warning and returns
         * null.
         */
        public static Type convertFromPhal(int phType){
            for(int i=0;i<values().length;i++)
                for(int j=0;j<values()[i].phTypes.length;j++)
                    if (values()[i].phTypes[j]==phType)
                       return values()[i];
            System.out.println("Caution invalid Phal stat type "+phType);
            return null;
        }
     }


     public String waveform;
     public String object;
     public String name;
     //1:NUM
     //2:TEXT
     public Type type;
     //For histogram and text
     public int size;
}
