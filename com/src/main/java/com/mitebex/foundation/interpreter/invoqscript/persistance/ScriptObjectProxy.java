package com.mitebex.foundation.interpreter.invoqscript.persistance;

import java.io.Serializable;

/**
 * The stored form of a script object, found by its id.
 */
public class ScriptObjectProxy implements Serializable {
    private static final long serialVersionUID = 1937580993367826094L;
}
