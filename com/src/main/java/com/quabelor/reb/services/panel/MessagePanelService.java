/*
 * Defines the operations on message panels, the forms of an application: reading, saving, ordering
 * and deleting panels; managing their sections and section items, the properties offered to the
 * text message designer, presentations, device filters and recipients; and checks such as name
 * uniqueness, active state, fax and deployability. Several lookups take a Person, so the caller is
 * an input alongside the panel or application id.
 */
package com.quabelor.reb.services.panel;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.quabelor.reb.client.deploy.DeviceFilter;
import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.panel.MessagePanelDeviceFilter;
import com.quabelor.reb.client.panel.PanelSection;
import com.quabelor.reb.client.panel.PanelSectionItem;
import com.quabelor.reb.client.panel.PanelSectionType;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.Collection;
import java.util.List;

/**
 * Keeps the message panels (forms) of applications, their sections and recipients.
 */
public interface MessagePanelService {

    MessagePanel retrieveMessagePanelById(long messagePanelId);

    String getMessagePanelNameById(long messagePanelId);

    void deleteMessagePanelById(long messagePanelId);

    /**
     * Declares ValidationException, so a create or update can be refused, and callers must handle
     * that.
     */
    MessagePanel createOrUpdateMessagePanel(Person creator, MessagePanel newPanel) throws ValidationException;

    List<MessagePanel> getPanelsByAppId(long appId);

    List<MessagePanel> getPermittedPanelsFor(Person person, long applicationId);

    List<MessagePanel> getWebservicePanelsByApplication(Person person, long applicationId);

    boolean isMessagePanelNameUnique(MessagePanel messagePanel);

    /**
     * The section order travels as a short, so positions are limited to the range of that type.
     */
    void saveOrUpdateSection(PanelSection ps, short order);

    void savePanelSections(long messagePanelId, List<PanelSection> sections, DeviceFilter deviceFilter);

    List<PanelSection> getPanelSections(Person person, long messagePanelId);

    List<PanelSection> getPanelCustomSections(Person person, long messagePanelId);

    PanelSection getHandlingPanelSection(long messagePanelId);

    boolean hasSection(long messagePanelId, PanelSectionType sectionType);

    List<Property> retrievePropertiesForTextMessageDesigner(long clientId);

    List<PanelSectionItem> retrievePanelSectionItemsForTextMessageDesigner(long messagePanelId);

    List<Property> retrieveAvailablePropertiesForAdd(long clientId);

    boolean isPropertyInUseByPresentation(Property property,PanelSection section, GwtFriendlyUuid uuid);

    boolean isPanelInUseByPresentation(PanelSection section);

    Presentation getPresentationById(long presenationId);

    /**
     * Takes the section type as a short code, while hasSection takes the PanelSectionType enum.
     */
    boolean doesMessagePanelHaveSectionType(long messagePanelId, short sectionType);

    void updateMessagePanelOrder(List<Long> orderedPanelIds);

    /**
     * The application id is a Long rather than a long, so null can be passed.
     */
    MessagePanel retrieveMessagePanelByName(String panelName, Long applicationId);

    MessagePanelDeviceFilter retrieveDeviceFilterByMessagePanelId(long messagePanelId);

    PanelSection populateHandlingSectionProperties(PanelSection section);

    /**
     * Recipients arrive as ids and are tied to both a panel id and a section uuid.
     */
    void saveMessagePanelRecipients(List<Long> selectedRecipientIds, long messagePanelId, GwtFriendlyUuid sectionUUID);

    boolean getCollapseFlag(GwtFriendlyUuid uuid);

    List<Recipient> getRecipientsForMessagePanel(long messagePanelId);

    boolean isPanelAndApplicationActive(long id);

    String retrieveApplicationName(long panelId);

    boolean isFaxEnabled(long panelId);

    List<Recipient> getRecipientsByIds(Collection<Long> ids);

    boolean isMessagePanelDeployable(long messagePanelId);
}
