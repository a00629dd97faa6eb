/*
 * Base for asynchronous listeners of the stub. The start methods call a receiveResult method with
 * the parsed answer, or a receiveError method with the transport, fault or parse error, so a
 * subclass overrides only the pair it needs.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

/**
 * Receives the answers of the asynchronous calls of
 * {@link AlarmPointWebServiceStub}; the methods do nothing unless overridden.
 */
public abstract class AlarmPointWebServiceCallbackHandler {

    public void receiveResultListScriptItems(AlarmPointWebServiceStub.ListScriptItemsResponse result) {
    }

    public void receiveErrorListScriptItems(Exception e) {
    }

    public void receiveResultCheckOutScriptItem(AlarmPointWebServiceStub.CheckOutScriptItemResponse result) {
    }

    public void receiveErrorCheckOutScriptItem(Exception e) {
    }
}
