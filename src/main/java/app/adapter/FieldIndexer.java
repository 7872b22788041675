/*
 * Reads the next JSON name or string and maps it to an integer index.
 */
package app.adapter;

public interface FieldIndexer {
    int nameIndex(com.google.gson.stream.JsonReader reader) throws java.io.IOException;

    int valueIndex(com.google.gson.stream.JsonReader reader) throws java.io.IOException;
}
