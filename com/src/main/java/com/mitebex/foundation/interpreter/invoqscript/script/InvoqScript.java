package com.mitebex.foundation.interpreter.invoqscript.script;

/**
 * A script in the form the interpreter runs, made from a script's XML.
 */
public interface InvoqScript {

    /**
     * Reads the script from its XML form.
     *
     * @param xml the script document
     */
    void initialize(String xml);

    String getName();
}
