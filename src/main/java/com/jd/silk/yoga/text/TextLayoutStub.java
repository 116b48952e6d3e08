/*
 * Declares an empty final class with no fields or methods.
 */
package com.jd.silk.yoga.text;

public final class TextLayoutStub {
}
