package fenvenia.Utils;

/** Marks a double click for the tree. */
public class DoubleClick {
}
