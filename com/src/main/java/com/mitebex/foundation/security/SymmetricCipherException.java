package com.mitebex.foundation.security;

public class SymmetricCipherException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SymmetricCipherException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
