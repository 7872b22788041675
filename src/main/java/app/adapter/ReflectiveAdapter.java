package app.adapter;

/**
 * Marks the hand-written adapters that SdkTypeAdapterFactory hands out. AdapterResolver treats
 * them like Gson's reflective adapters: a declared type's adapter is preferred over one of these.
 */
public interface ReflectiveAdapter {
}
