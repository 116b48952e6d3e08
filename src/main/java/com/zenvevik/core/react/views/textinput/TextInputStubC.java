/*
 * An empty final class with no fields or methods.
 */
package com.zenvevik.core.react.views.textinput;

public final class TextInputStubC {
}
