/*
 * Declares an empty final class with no fields or methods.
 */
package com.weltetia.jdma.storage;

public final class SharedPrefsHolder {}
