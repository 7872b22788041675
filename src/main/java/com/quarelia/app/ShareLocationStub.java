/*
 * Empty final class with no fields or methods.
 */
package com.quarelia.app;

public final class ShareLocationStub {}
