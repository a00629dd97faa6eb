package com.mitebex.foundation.interpreter.invoqscript.processor;

import com.mitebex.foundation.interpreter.services.ScriptVerifyService;

/**
 * Hands out the services that work on InvoqScripts.
 */
public class ScriptFactoryImpl {

    private static final ScriptVerifyService VERIFY_SERVICE = new ScriptVerifyService();

    /**
     * @return the service that checks scripts before they are stored
     */
    public static ScriptVerifyService getVerifyServiceInstance() {
        return VERIFY_SERVICE;
    }
}
