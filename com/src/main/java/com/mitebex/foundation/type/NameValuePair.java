package com.mitebex.foundation.type;

import java.io.Serializable;

/** A name and its value; written out field by field (JSON documents). */
public class NameValuePair implements Serializable
{
    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unused")
    private String name;
    @SuppressWarnings("unused")
    private String value;

    public NameValuePair(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
