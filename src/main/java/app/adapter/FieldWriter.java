/*
 * Writes a JSON property name or value selected by an integer field index.
 */
package app.adapter;

public interface FieldWriter {
    void writeName(com.google.gson.stream.JsonWriter writer, int fieldIndex) throws java.io.IOException;

    void writeValue(com.google.gson.stream.JsonWriter writer, int fieldIndex) throws java.io.IOException;
}
