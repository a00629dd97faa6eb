/*
 * A serializable holder of one byte array: both getters return that same array, not a copy, and
 * the setter stores its argument as given, null included.
 */
package com.mitebex.apex.model.resource;

import java.io.Serializable;

public class ResourceValueImpl implements ResourceValue, Serializable {

    private static final long serialVersionUID = 1L;

    private byte[] value;

    public byte[] getValue() {
        return value;
    }

    public byte[] getValueInBytes() {
        return value;
    }

    public void setValueInBytes(byte[] value) {
        this.value = value;
    }
}
