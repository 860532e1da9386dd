/*
 * Splits a remote command's text answer on "||" into fields, stored in reverse order, which the
 * typed readers convert by index; the sign of the command code reports success.
 */
package braneLix.commandManager.Remote;

import java.util.ArrayList;
import java.util.Collections;

public class StringAnswer {
    private int cmd;
    private String answer;

    private ArrayList<String> values;

    /**
     * split takes a regex, so both pipes are escaped to match the literal "||".
     */
    private static final String SEP = "\\|\\|";
    public StringAnswer(int cmd, String answer) {
        this.cmd = cmd;
        this.answer = answer;
        values = new ArrayList<String>();

        // Without this check, an empty answer would split into one empty field.
        if(answer.length() > 0) {
            String strvalues[] = answer.split(SEP);
            for (int i = 0; i < strvalues.length; i++) {
                values.add(strvalues[i]);
            }

            // Index 0 is the last field sent: "a||b||c" makes readString(0) return "c".
            Collections.reverse(values);
        }
    }

    public int getCmd() { return cmd; }

    public int readInt(int idx) {
        return new Integer(values.get(idx));
    }
    public String readString(int idx) { return values.get(idx); }
    public double readDouble(int idx) {
        String s = values.get(idx);
        // Lowercase "nan" is mapped by hand because Double parsing accepts only "NaN".
        if(s.equals("nan")) return Double.NaN;
        return new Double(s);
    }
    public short readShort(int idx) {
        return new Short(values.get(idx));
    }
    public char readChar(int idx) { return values.get(idx).charAt(0); }
    public boolean getCmdOk() { return cmd>=0; }
    public long readLong(int idx) { return Long.parseLong(values.get(idx)); }

}
