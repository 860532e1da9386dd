package fenvenia.Utils.Arrows;

public class MyBoolean {

    /** "true" in any case gives true, anything else false. */
    public static boolean getBoolean(String s) {
        return Boolean.parseBoolean(s == null ? null : s.trim());
    }
}
