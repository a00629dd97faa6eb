/*
 * Builds a response token message from ids and text, or parses one back; the getters read the
 * parsed values.
 */
package com.mitebex.apex.audit.messages;

/**
 * Token message of a response audit entry: who responded, for which recipient and
 * notification, and the response itself.
 */
public class ResponseMessage extends TokenMessage {

    private static final String PERSON_ID = "personId";
    private static final String RECIPIENT_ID = "recipientId";
    private static final String RESPONSE = "response";
    private static final String SOURCE_RECIPIENT_NOTIFICATION = "sourceRecipientNotification";
    private static final String SOURCE_RECIPIENT_ID = "sourceRecipientId";

    /**
     * Parses a stored token message; a null one leaves the message empty.
     */
    public ResponseMessage(String tokenMessage) {
        super(tokenMessage);
    }

    public ResponseMessage(Long personId, Long recipientId, String response, Long sourceRecipientNotification,
            Long sourceRecipientId) {
        // Null arguments are left out of the message, and the getters then return null for them.
        put(PERSON_ID, personId);
        put(RECIPIENT_ID, recipientId);
        put(RESPONSE, response);
        put(SOURCE_RECIPIENT_NOTIFICATION, sourceRecipientNotification);
        put(SOURCE_RECIPIENT_ID, sourceRecipientId);
    }

    public Long getPersonId() {
        return getLong(PERSON_ID);
    }

    public String getResponse() {
        return get(RESPONSE);
    }

    public Long getSourceRecipientNotification() {
        return getLong(SOURCE_RECIPIENT_NOTIFICATION);
    }

    public Long getSourceRecipientId() {
        return getLong(SOURCE_RECIPIENT_ID);
    }
}
