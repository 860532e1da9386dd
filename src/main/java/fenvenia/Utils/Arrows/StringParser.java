package fenvenia.Utils.Arrows;

/**
 * Splits a string into tokens one delimiter at a time: "mod - var" gives "mod " up to '-', then
 * " var" as the rest.
 */
public class StringParser {
    private String rest;
    private boolean trim;

    public StringParser() {
        this(null, false);
    }

    /** With trim set, the tokens are returned trimmed. */
    public StringParser(String s, boolean trim) {
        this.rest = s;
        this.trim = trim;
    }

    public void setString(String s) {
        rest = s;
    }

    /** The text up to the delimiter, which is consumed; the rest when there is none; null when nothing is left. */
    public String getNextToken(char delimiter) {
        if (rest == null || rest.length() == 0)
            return null;
        int i = rest.indexOf(delimiter);
        String token = i == -1 ? rest : rest.substring(0, i);
        rest = i == -1 ? "" : rest.substring(i + 1);
        return trim ? token.trim() : token;
    }

    /** The rest of the string; null when nothing is left. */
    public String getNextToken() {
        if (rest == null || rest.length() == 0)
            return null;
        String token = rest;
        rest = "";
        return trim ? token.trim() : token;
    }

    public boolean hasNextToken(char delimiter) {
        return rest != null && rest.indexOf(delimiter) != -1;
    }
}
