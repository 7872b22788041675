package app.adapter;

import com.google.b.ah;
import com.google.b.b.a.s;
import com.google.b.c.a_2;
import com.google.b.l;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class AdapterResolver {

    /**
     * Prefers the adapter for the value's runtime type. It falls back to the declared type's
     * adapter only when the runtime one is a ReflectiveAdapter or s and the declared one is
     * neither.
     */
    public static ah resolve(
            final l gson,
            final a_2 fieldTypeToken,
            final Object fieldValue) {
        final Type declaredType = fieldTypeToken.cfg;
        final Type fieldType = runtimeType(declaredType, fieldValue);
        ah adapter = gson.a(a_2.g(fieldType));
        // Identity comparison is enough here because one class always has one Class object. There
        // is no fallback when the type did not change.
        if (declaredType != fieldType && !isUsableAdapter(adapter)) {
            ah declaredAdapter = gson.a(fieldTypeToken);
            if (isUsableAdapter(declaredAdapter)) {
                return declaredAdapter;
            }
        }
        return adapter;
    }

    public static ah resolveByClass(
            final l gson,
            final Class<?> valueClass,
            final Object fieldValue) {
        final Type fieldType = runtimeType(valueClass, fieldValue);
        ah adapter = gson.a(a_2.g(fieldType));
        if (valueClass != fieldType && !isUsableAdapter(adapter)) {
            ah declaredAdapter = gson.Y(valueClass);
            if (isUsableAdapter(declaredAdapter)) {
                return declaredAdapter;
            }
        }
        return adapter;
    }

    /**
     * A null adapter counts as usable, because instanceof is false for null.
     */
    private static boolean isUsableAdapter(final ah adapter) {
        return !(adapter instanceof ReflectiveAdapter) && !(adapter instanceof s);
    }

    /**
     * Example: declared List.class with an ArrayList value gives ArrayList. A declared
     * List<String> is kept. A null value keeps the declared type.
     */
    private static Type runtimeType(final Type declaredType, final Object value) {
        if (value == null) {
            return declaredType;
        }
        if (declaredType == Object.class
                || declaredType instanceof TypeVariable
                || declaredType instanceof Class) {
            return value.getClass();
        }
        return declaredType;
    }
}
