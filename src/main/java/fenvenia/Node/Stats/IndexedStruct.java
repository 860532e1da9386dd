package fenvenia.Node.Stats;

/** A variable id with the index of one element of it. */
public class IndexedStruct {
    public int id;
    public int index;

    public IndexedStruct(int id, int index) {
        this.id = id;
        this.index = index;
    }
}
