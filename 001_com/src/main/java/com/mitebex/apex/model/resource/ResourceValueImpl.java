package com.mitebex.apex.model.resource;

import java.io.Serializable;

public class ResourceValueImpl implements ResourceValue, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private byte[] value;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public byte[] getValueInBytes() {
        return value;
    }

    public void setValueInBytes(byte[] value) {
        this.value = value;
    }
}
