package fenvenia.Node.Stats;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;

/** The named colours the charts offer, by name and by index. */
public class MyColors {
    private static final String[] NAMES = {"red", "green", "blue", "black", "orange", "magenta", "cyan", "pink",
        "gray", "darkGray", "lightGray", "yellow", "white", "lightYellow"};
    private static final Color[] COLORS = {Color.red, Color.green, Color.blue, Color.black, Color.orange, Color.magenta,
        Color.cyan, Color.pink, Color.gray, Color.darkGray, Color.lightGray, Color.yellow, Color.white, new Color(255, 255, 224)};

    /** A listed name, or "default" for black; an unknown name gives black too. */
    public static Color decodeColor(String name) {
        for (int i = 0; i < NAMES.length; i++)
            if (NAMES[i].equalsIgnoreCase(name))
                return COLORS[i];
        return Color.black;
    }

    /** The colour at that index of the list, counted round. */
    public static Color decodeColor(int index) {
        return COLORS[Math.abs(index) % COLORS.length];
    }

    /** The index of the colour in the list; 0 for a colour that is not listed. */
    public static int getIndexColor(Color c) {
        for (int i = 0; i < COLORS.length; i++)
            if (COLORS[i].equals(c))
                return i;
        return 0;
    }

    /** The colour names, as a new combo model. */
    public static DefaultComboBoxModel getColors() {
        return new DefaultComboBoxModel(NAMES);
    }
}
