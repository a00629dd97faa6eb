package com.mitebex.foundation.interpreter.invoqscript.processor;

import java.io.Serializable;

/**
 * A stored variable of a running script.
 */
public class ScriptVariable implements Serializable {
    private static final long serialVersionUID = -5806470766359306000L;

    private String name;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
