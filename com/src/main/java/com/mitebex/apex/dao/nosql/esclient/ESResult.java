/*
 * Base holder for a request's outcome, filled through its setters, which subclasses extend with
 * parsed fields. All three fields are transient, so Gson skips them when it reads or writes a
 * subclass; json, success and errorMessage must be set by hand.
 */
package com.mitebex.apex.dao.nosql.esclient;

/**
 * The outcome of an Elasticsearch request: the raw response, whether it succeeded and why not.
 */
public class ESResult {

    private transient String json;
    private transient boolean success;
    private transient String errorMessage;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
