/*
 * Unchecked exception for bad model data, built either from a text message or by wrapping the
 * underlying cause.
 */
package com.mitebex.apex.model.exceptions;

/**
 * Thrown when model data is missing or can't be read.
 */
public class ModelDataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ModelDataException(String message) {
        super(message);
    }

    public ModelDataException(Throwable cause) {
        super(cause);
    }
}
