/*
 * Unchecked; the status is stored as the exception message, so getStatus and getMessage return the
 * same text.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

/**
 * The web service answered with a status other than success.
 */
public class WebserviceException extends RuntimeException {
    private static final long serialVersionUID = 2514786553012963117L;

    /**
     * @param status the status text reported for the web service
     */
    public WebserviceException(String status) {
        super(status);
    }

    public String getStatus() {
        return getMessage();
    }
}
