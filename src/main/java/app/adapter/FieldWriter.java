package app.adapter;

/**
 * Takes an index rather than returning one, the reverse direction of FieldIndexer.
 */
public interface FieldWriter {
    void writeName(com.google.b.d.d_2 writer, int fieldIndex);

    void writeValue(com.google.b.d.d_2 writer, int fieldIndex);
}
