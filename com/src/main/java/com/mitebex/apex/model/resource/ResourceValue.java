/*
 * The stored bytes of a resource item, read and replaced as one whole array.
 */
package com.mitebex.apex.model.resource;

/**
 * The stored content of a resource item.
 */
public interface ResourceValue {

    byte[] getValue();
    byte[] getValueInBytes();
    void setValueInBytes(byte[] value);
}
