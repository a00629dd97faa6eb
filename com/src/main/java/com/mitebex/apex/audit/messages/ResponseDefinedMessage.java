/*
 * Turns a response choice into a token message of its text, digit and action.
 */
package com.mitebex.apex.audit.messages;

import com.quabelor.reb.client.panel.ResponseChoice;

/**
 * Token message of a response choice defined for an event.
 */
public class ResponseDefinedMessage extends TokenMessage {

    private static final String RESPONSE = "response";
    private static final String DIGIT = "digit";
    private static final String ACTION = "action";

    public ResponseDefinedMessage(ResponseChoice responseChoice) {
        put(RESPONSE, responseChoice.getTextResponse());
        // The digit is stored as its decimal text; a null text or action leaves that key out.
        put(DIGIT, Integer.valueOf(responseChoice.getDigit()));
        put(ACTION, responseChoice.getAction());
    }
}
