/*
 * Holds one notification of a report as final fields set once in the constructor and read through
 * getters. NotificationReport uses rows as map keys and list members. Since equals and hashCode
 * are not overridden, a row is found there only as the same object, not as an equal copy.
 */
package com.mitebex.apex.web.reports;

import com.mitebex.apex.model.notifications.DeliveryStatus;

import java.util.Date;

/**
 * One notification of the notification report of an event.
 */
public class NotificationReportRow {

    /**
     * Boxed, so it may be null, unlike the primitive flags below.
     */
    private final Long notificationId;

    /**
     * NotificationReport's parent walk reads this text and matches it, ignoring case, against the
     * group and dynamic team category names.
     */
    private final String recipientType;

    private final String recipientDescription;

    private final Long recipientId;

    private final String owner;

    /**
     * Stored as given; NotificationReport's id lists by outcome are filled separately and are not
     * derived from this field.
     */
    private final DeliveryStatus status;

    private final String response;

    private final String lastTransitionDateAsString;

    /**
     * Initiation and conclusion are independent flags, and nothing prevents both from being true.
     */
    private final boolean initiation;

    private final boolean conclusion;

    public NotificationReportRow(Long notificationId, Date notificationTime, String notificationTimeAsString,
                                 String recipientType, Long repeatNumber, String recipientDescription,
                                 Long recipientId, String owner, DeliveryStatus status, String response,
                                 Date lastTransitionDate, String lastTransitionDateAsString,
                                 boolean synchronous, boolean initiation, boolean conclusion) {
        this.notificationId = notificationId;
        this.recipientType = recipientType;
        this.recipientDescription = recipientDescription;
        this.recipientId = recipientId;
        this.owner = owner;
        this.status = status;
        this.response = response;
        this.lastTransitionDateAsString = lastTransitionDateAsString;
        this.initiation = initiation;
        this.conclusion = conclusion;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public String getRecipientType() {
        return recipientType;
    }

    public String getRecipientDescription() {
        return recipientDescription;
    }

    public Long getRecipientId() {
        return recipientId;
    }

    public String getOwner() {
        return owner;
    }

    public DeliveryStatus getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public String getLastTransitionDateAsString() {
        return lastTransitionDateAsString;
    }

    public boolean isInitiation() {
        return initiation;
    }

    public boolean isConclusion() {
        return conclusion;
    }
}
