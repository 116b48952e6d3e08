/*
 * Base for typed values kept at an offset, each with its own type id.
 */
package io.daltaza;

public abstract class FastValue {
    public int offset;

    public abstract byte typeId();

    public abstract boolean matches(FastValue other);
}
