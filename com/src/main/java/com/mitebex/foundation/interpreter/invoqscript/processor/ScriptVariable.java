package com.mitebex.foundation.interpreter.invoqscript.processor;

import java.io.Serializable;

/**
 * A stored variable of a running script.
 */
public class ScriptVariable implements Serializable {
    private static final long serialVersionUID = -5806470766359306000L;
}
