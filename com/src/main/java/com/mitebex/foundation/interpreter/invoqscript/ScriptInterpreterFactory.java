package com.mitebex.foundation.interpreter.invoqscript;

/**
 * Hands out the services of the script interpreter.
 */
public interface ScriptInterpreterFactory {

    /**
     * @return the service that looks up script objects by key
     */
    ScriptObjectService getObjectManualService();
}
