package fenvenia.Utils.Arrows;

/**
 * Trace.java This Class is used to trace all the PhalCCMOD. It's configurable
 * with the following options - print only the highest level or higher are
 * printed (error mode) - print in high, normal and low-level (debug mode).
 */
public class Trace {

    /**
     * Several names share one value, so FILELINES, MODULESTRUCT and INIFILESTRUCT are the same
     * level, as are TIMEINFO and NORMALLEVEL. A lower number means higher priority.
     */
    public static final int FILELINES=3;
    public static final int MODULESTRUCT=3;
    public static final int INIFILESTRUCT=3;
    public static final int ERRORS=0;
    public static final int MAXLEVEL=1;
    public static final int TIMEINFO=2;
    public static final int NORMALLEVEL=2;
    public static final int MINLEVEL=4;

    /**
     * MAXLEVEL: ERRORS & USER INFORMATION NORMALLEVEL: MAXLEVEL &
     * SYSTEM INFORMATION MINLEVEL: NORMALLEVEL & DEBUG INFORMATION
     */
    public static int level = FILELINES;
    public static boolean printHigh = true;
    public static boolean siteInfo = true;
    public static boolean noTraces = false;

    /**
     * A message prints when its priority equals level, or is below it while printHigh is set. With
     * level 3, priority 0 prints only if printHigh, and priority 4 never prints.
     */
    public static void print(final String message, final int priority,final String file,final int line) {
        if (noTraces) {
            return;
        }

        if (priority == level) {
            if (siteInfo) {
                System.out.println("FILE: " + file + "  LINE: " + line + "    " + message);
            } else {
                System.out.println(message);
            }
        }
        // This cannot hold together with the equality test, so a message prints at most once.
        if (priority < level & printHigh) {
            if (siteInfo) {
                System.out.println("FILE: "+file+"  LINE: "+line+"    "+message);
            } else {
                System.out.println(message);
            }
        }
    }

    public static void print(final int message, final int priority,final String file,final int line) {
        print(new Integer(message).toString(), priority,file,line);
    }

    public static void print(final boolean message, final int priority,final String file,final int line) {
        if (message) {
            print("true", priority,file,line);
        } else {
            print("false", priority,file,line);
        }
    }
}
