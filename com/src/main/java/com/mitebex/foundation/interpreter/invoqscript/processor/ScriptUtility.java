package com.mitebex.foundation.interpreter.invoqscript.processor;

import java.util.ArrayList;

/**
 * Helpers for handling the text of InvoqScripts.
 */
public class ScriptUtility {

    /**
     * Splits a script into its lines.
     *
     * @param script the script text, may be null
     * @return the lines of the script, without line terminators
     */
    public ArrayList<String> scriptStringToArray(String script) {
        ArrayList<String> lines = new ArrayList<String>();
        if (script != null && script.length() > 0) {
            for (String line : script.split("\r\n|\r|\n", -1)) {
                lines.add(line);
            }
        }
        return lines;
    }
}
