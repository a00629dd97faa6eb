package com.mitebex.apex.model.resource;

/**
 * The stored content of a resource item.
 */
public interface ResourceValue {

    long getId();
    byte[] getValue();
    byte[] getValueInBytes();
    void setValueInBytes(byte[] value);
}
