package com.quarelia.sdk.collections;

/**
 * data structure for keeping a small number of recent numeric history
 */
public final class NumericHistory <T extends Number> extends BoundedHistory<T>
{
}
