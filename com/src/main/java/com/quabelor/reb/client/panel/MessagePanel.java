/*
 * Models a form of an application: name, description, owning application id, presentation and the
 * set of preselected recipients. Recipients can be replaced as a whole with setRecipients or added
 * one at a time with addRecipient, which links each new recipient to this panel's id.
 */
package com.quabelor.reb.client.panel;

import com.quabelor.reb.helper.AbstractModelWithId;

import java.util.HashSet;
import java.util.Set;

/**
 * A form of an application: its name, its presentation and the recipients it preselects.
 */
public class MessagePanel extends AbstractModelWithId {

    private String name;
    private String description;
    private long applicationId;
    /**
     * Starts false and has no setter in this class; isImport reads it.
     */
    private boolean importPanel;
    private Presentation presentation;
    private Set<MessagePanelRecipient> recipients = new HashSet<MessagePanelRecipient>();

    public MessagePanel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(long applicationId) {
        this.applicationId = applicationId;
    }

    public boolean isImport() {
        return importPanel;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    public void setPresentation(Presentation presentation) {
        this.presentation = presentation;
    }

    public Set<MessagePanelRecipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(Set<MessagePanelRecipient> recipients) {
        this.recipients = recipients;
    }

    /**
     * Reads getId() once and stores it in the new recipient, so a later change of this panel's id
     * does not reach recipients already added; a null recipientId throws NullPointerException when
     * it is unboxed.
     */
    public void addRecipient(Long recipientId) {
        recipients.add(new MessagePanelRecipient(getId(), recipientId.longValue()));
    }
}
