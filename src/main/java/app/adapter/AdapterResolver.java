/*
 * Picks a Gson TypeAdapter for a field value, by default the adapter for the value's runtime
 * class. runtimeType swaps in value.getClass() for a non-null value whose declared type is a plain
 * Class or a type variable. If that swapped-in adapter is reflective and the declared type's
 * adapter is not, both resolve methods return the declared one instead; they differ only in taking
 * a TypeToken or a Class.
 */
package app.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class AdapterResolver {

    /**
     * Prefers the adapter for the value's runtime type. It falls back to the declared type's
     * adapter only when the runtime one is a ReflectiveAdapter or a ReflectiveTypeAdapterFactory
     * Adapter and the declared one is neither.
     */
    public static TypeAdapter resolve(
            final Gson gson,
            final TypeToken fieldTypeToken,
            final Object fieldValue) {
        final Type declaredType = fieldTypeToken.getType();
        final Type fieldType = runtimeType(declaredType, fieldValue);
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(fieldType));
        // The reference check is true only when runtimeType swapped in the value's class. Example:
        // declared type Object and a value whose class has only a reflective adapter returns
        // Gson's adapter for Object.
        if (declaredType != fieldType && !isUsableAdapter(adapter)) {
            TypeAdapter declaredAdapter = gson.getAdapter(fieldTypeToken);
            if (isUsableAdapter(declaredAdapter)) {
                return declaredAdapter;
            }
        }
        return adapter;
    }

    public static TypeAdapter resolveByClass(
            final Gson gson,
            final Class<?> valueClass,
            final Object fieldValue) {
        final Type fieldType = runtimeType(valueClass, fieldValue);
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(fieldType));
        if (valueClass != fieldType && !isUsableAdapter(adapter)) {
            TypeAdapter declaredAdapter = gson.getAdapter(valueClass);
            if (isUsableAdapter(declaredAdapter)) {
                return declaredAdapter;
            }
        }
        return adapter;
    }

    private static boolean isUsableAdapter(final TypeAdapter adapter) {
        return !(adapter instanceof ReflectiveAdapter) && !(adapter instanceof ReflectiveTypeAdapterFactory.Adapter);
    }

    private static Type runtimeType(final Type declaredType, final Object value) {
        if (value == null) {
            return declaredType;
        }
        // A ParameterizedType such as List<String> falls through to the declared type even for a
        // non-null value.
        if (declaredType == Object.class
                || declaredType instanceof TypeVariable
                || declaredType instanceof Class) {
            return value.getClass();
        }
        return declaredType;
    }
}
