/*
 * Equality and hash code follow the wrapped value. Two wrappers holding null are equal and hash to
 * 0, and equals requires the exact Value class, so a subclass instance never equals a Value.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

/** Serializable wrapper around a single, possibly null, value. */
public class Value<Type extends Serializable> implements Serializable {

    public final Type value;

    public Value(Type value) {
        super();
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Value.class != o.getClass()) return false;

        Value that = (Value) o;
        boolean result;
        if (this.value != null) {
            result = this.value.equals(that.value);
        } else {
            result = that.value == null;
        }

        return result;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        // A null value falls back to Object's class-and-hash text rather than printing "null".
        return value != null ? value.toString() : super.toString();
    }
}
