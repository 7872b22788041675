package app.adapter;

/**
 * Each method turns a string from the reader into an int index.
 */
public interface FieldIndexer {
    int nameIndex(com.google.b.d.a_2 reader);

    int valueIndex(com.google.b.d.a_2 reader);
}
