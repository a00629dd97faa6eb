/*
 * Manages message panels: it validates and saves panels, gives each new panel its two starting
 * sections, and replaces a panel's ordered sections along with their properties and device filter.
 * Most query methods hand straight off to the injected DAOs. The panel, section-recipient,
 * recipient, device-filter and property DAOs and the scenario service are set through setters and
 * must be set before any method that uses them runs, while both validators are built in the
 * constructor. A handling-options section with no items is filled with seven system properties on
 * save, and a conference-bridge section gets three default items before its items are checked for
 * use in the panel's presentation text and voice script steps.
 */
package com.quabelor.reb.services.panel;

import com.mitebex.apex.dao.RecipientDAO;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.messaging.DurationDisplayType;
import com.mitebex.apex.model.notifications.NotificationPriority;
import com.mitebex.apex.services.node.VoiceMailOptions;
import com.quabelor.reb.client.deploy.DeviceFilter;
import com.quabelor.reb.client.deploy.DeviceName;
import com.quabelor.reb.client.deploy.DeviceNameGroup;
import com.quabelor.reb.client.panel.DeviceGroupType;
import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.panel.MessagePanelDevice;
import com.quabelor.reb.client.panel.MessagePanelDeviceFilter;
import com.quabelor.reb.client.panel.MessagePanelDeviceGroup;
import com.quabelor.reb.client.panel.MessagePanelRecipient;
import com.quabelor.reb.client.panel.PanelSection;
import com.quabelor.reb.client.panel.PanelSectionItem;
import com.quabelor.reb.client.panel.PanelSectionType;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.properties.BooleanProperty;
import com.quabelor.reb.client.properties.ConferenceBridgeProperty;
import com.quabelor.reb.client.properties.DurationProperty;
import com.quabelor.reb.client.properties.ListPossibleValue;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.PropertyBaseType;
import com.quabelor.reb.client.properties.SingleSelectListTextProperty;
import com.quabelor.reb.client.validation.ValidationResults;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.services.deploy.ApplicationMessageUtil;
import com.quabelor.reb.services.properties.PropertyDAO;
import com.quabelor.reb.services.properties.PropertyServerSideFactory;
import com.quabelor.reb.services.scenario.RebScenarioService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessagePanelServiceImpl implements MessagePanelService {

    /**
     * The main panel and section store, used by almost every method; it stays null until
     * setMessagePanelDAO is called.
     */
    private MessagePanelDAO messagePanelDAO;
    private MessagePanelRecipientDAO messagePanelRecipientDAO;
    private RecipientDAO recipientDAO;
    
    // Strings are stored XOR-encoded and decoded on class load
    private static final String PROPERTY_TOKEN = decode("");

    /**
     * Eleven decoded texts read by position: 0 to 2 name the default conference bridge properties,
     * 3 to 6 and 8 to 10 are name prefixes for the handling-options properties, and 7 begins the
     * duration default value. Reordering the array changes which property gets which text.
     */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Given this service instance, so the validator can call back into it while a panel is
     * checked; it is built in the constructor and is the same for every call.
     */
    private final MessagePanelServerSideValidator validator;
    private final ResponseChoiceServerSideValidator responseChoiceValidator;
    
    private MessagePanelDeviceFilterDAO messagePanelDeviceFilterDAO;
    private RebScenarioService rebScenarioService;

    private PropertyDAO propertyDAO;

    /**
     * Reverses the encoding by XOR-ing each character with a key picked from a cycle of five by
     * its position, so applying the same cycle again restores the stored form. For example, the
     * character at index 7 uses case 7 % 5 = 2. It runs while the static fields above are set up
     * during class initialization.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 27;
                    break;
            }
            // XOR with the same key is its own inverse, so encoding and decoding are one
            // operation.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }
    
	public MessagePanelRecipientDAO getMessagePanelRecipientDAO() {
		return messagePanelRecipientDAO;
	}

	public RebScenarioService getRebScenarioService() {
		return rebScenarioService;
	}

	public void setRebScenarioService(RebScenarioService rebScenarioService) {
		this.rebScenarioService = rebScenarioService;
	}

	public void setMessagePanelRecipientDAO(
			MessagePanelRecipientDAO messagePanelRecipientDAO) {
		this.messagePanelRecipientDAO = messagePanelRecipientDAO;
	}

	public void setRecipientDAO(RecipientDAO recipientDAO) {
		this.recipientDAO = recipientDAO;
	}

	public RecipientDAO getRecipientDAO() {
		return recipientDAO;
	}

    /**
     * The validator receives this while the object is still being built, so it should keep the
     * reference and not call back into the service from its constructor.
     */
    public MessagePanelServiceImpl() {
        validator = new MessagePanelServerSideValidator(this);
        responseChoiceValidator = new ResponseChoiceServerSideValidator();
    }

    public void setMessagePanelDAO(MessagePanelDAO messagePanelDAO) {
        this.messagePanelDAO = messagePanelDAO;
    }
    
    @Override
    public MessagePanel retrieveMessagePanelById(long messagePanelId) {
        return messagePanelDAO.getById(messagePanelId);
    }
    
    @Override
    public String getMessagePanelNameById(long messagePanelId) {
        return messagePanelDAO.getPanelNameById(messagePanelId);
    }
    
    @Override
    public void deleteMessagePanelById(long messagePanelId) {
        // Sections are removed before the panel itself, so no section rows are left for an id
        // whose panel is gone.
        messagePanelDAO.deleteSections(messagePanelId);
        messagePanelDAO.deletePanelById(messagePanelId);
    }

    @Override
    public MessagePanel createOrUpdateMessagePanel(Person creator, MessagePanel newPanel) throws ValidationException {
        // Read before the save, because afterwards the saved panel may no longer report itself as
        // new.
        boolean isNew = newPanel.isNew();
        ValidationResults validationResults = validator.validateMessagePanel(newPanel);
        // Response choices are checked in the creator's preferred language, so this check is
        // skipped when no creator is given and only the panel validator's results count.
        if (creator != null) {
            validationResults.addResults(responseChoiceValidator.validateResponseChoices(
                    newPanel.getPresentation().getResponseChoices(), creator.getPreferredLanguageCode()));
        }
        //If there's an error
        if (validationResults.hasErrors()) {
            // All collected results travel inside the exception, and nothing is saved when any
            // error is found.
            ValidationException ex = new ValidationException();
            ex.setValidationResults(validationResults);
            throw ex;
        }
        MessagePanel createdPanel = messagePanelDAO.saveMessagePanel(creator, newPanel);
        // A new panel starts with two visible sections: recipients at order 0 and custom at order
        // 1, since the post-increment hands out 0 and then 1. Neither is HANDLING_OPTIONS, so
        // saveOrUpdateSection stores both unchanged.
        if (isNew) {
        	int order = 0;
        	PanelSection panelSectionRecipients = new PanelSection(createdPanel.getId(), null, PanelSectionType.RECIPIENTS);
            panelSectionRecipients.setVisible(true);
            PanelSection panelSectionCustom = new PanelSection(createdPanel.getId(), null, PanelSectionType.CUSTOM_SECTION);
            panelSectionCustom.setVisible(true);
            saveOrUpdateSection(panelSectionRecipients, (short) order++);
            saveOrUpdateSection(panelSectionCustom, (short) order++);
        }
        return createdPanel;
    }

    @Override
    public List<MessagePanel> getPanelsByAppId(long appId) {
        return messagePanelDAO.getAllPanelsByApplication(appId);
    }

    @Override
    public List<MessagePanel> getPermittedPanelsFor(Person person, long applicationId) {
        return messagePanelDAO.getPermittedPanelsByApplication(person, applicationId);
    }

    @Override
    public List<MessagePanel> getWebservicePanelsByApplication(Person person, long applicationId) {
        return messagePanelDAO.getWebservicePanelsByApplication(person, applicationId);
    }

    @Override
    public boolean isMessagePanelNameUnique(MessagePanel messagePanel) {
        return messagePanelDAO.isMessagePanelNameUnique(messagePanel);
    }

    @Override
    public void saveOrUpdateSection(PanelSection ps, short order)
    {
        // A handling-options section is filled with its default system items first, but only when
        // it has none.
        if(ps.getSectionType() == PanelSectionType.HANDLING_OPTIONS)
        {
            ps = populateHandlingSectionProperties(ps);
        }
        messagePanelDAO.saveOrUpdatePanelSection(ps, order);
    }

    /**
     * Each section's position in the list becomes its stored order, so the caller's list order is
     * the display order.
     */
    @Override
    public void savePanelSections(long messagePanelId, List<PanelSection> sections, DeviceFilter deviceFilter) {
    	boolean hasDeviceFilter = false;
        // Every existing section is deleted first and the full list is saved again below, so any
        // section left out of the list is removed from the panel.
        messagePanelDAO.deleteSections(messagePanelId);
        for(short order=0; order < sections.size(); order++)
        {
            PanelSection ps = sections.get(order);
            ps.setOrderForDAO(order);
            PanelSectionType sectionType = ps.getSectionType();
            if(sectionType == PanelSectionType.CUSTOM_SECTION)
            {
                // Custom items have their properties persisted, except hierarchy properties, and
                // the item keeps its original property object.
                for(PanelSectionItem psi : ps.getItems())
                {
                	//if property is a hierarchy property there is no need to persist it
                	if(psi.getProperty().getBaseType()!=PropertyBaseType.HIERARCHY){
                		propertyDAO.persist(psi.getProperty());
                	}
                }
            }
            else if (sectionType == PanelSectionType.HANDLING_OPTIONS) {
                // create properties of the handling section items
                for(PanelSectionItem psi : ps.getItems())
                {
                    // Unlike custom items, the persisted property is written back onto the item,
                    // so the sections saved below refer to what persist returned.
                    Property p = propertyDAO.persist(psi.getProperty());
                    psi.setProperty(p);
                }
            }
            else if (sectionType == PanelSectionType.DEVICE_FILTER) {
            	// The one deviceFilter argument is applied for each DEVICE_FILTER section, keyed
            	// by the section's own panel id.
            	hasDeviceFilter = true;
            	createOrUpdateMessagePanelDeviceFilter(ps.getMessagePanelId(), deviceFilter);
            }            	
        }
        // Saved only after every property is persisted, so items point at stored properties.
        messagePanelDAO.savePanelSections(messagePanelId, sections);
        // With no device-filter section in the new list, any stored filter for the panel is
        // deleted, so removing the section also clears its device choices.
        if (!hasDeviceFilter) {
        	messagePanelDeviceFilterDAO.deleteDeviceFilterByMessagePanelId(messagePanelId);
        }
        // Runs last, once the new section set is in place, so scenario values are measured against
        // the sections just saved.
        rebScenarioService.deleteOrphanesScenarioPropertyValues(messagePanelId);
    }

    @Override
    public List<PanelSection> getPanelSections(Person person, long messagePanelId)
    {
        return messagePanelDAO.retrievePanelSections(messagePanelId);
    }

    @Override
    public List<PanelSection> getPanelCustomSections(Person person, long messagePanelId)
    {
        return messagePanelDAO.retrievePanelCustomSections(messagePanelId);
    }

    /**
     * Returning the handle options section from the list section from the panel
     */
    @Override
    public PanelSection getHandlingPanelSection(long messagePanelId) {
    	// Returns the first handling-options section in DAO order, or null when the panel has
    	// none.
    	PanelSection retVal = null;
    	List<PanelSection> sections = messagePanelDAO.retrievePanelSections(messagePanelId);
    	for (PanelSection section : sections) {
    		if (section.getSectionType() == PanelSectionType.HANDLING_OPTIONS) {
    			retVal = section;
    			break;
    		}
    	}
        return retVal;
    }    
    
    @Override
    public boolean hasSection(long messagePanelId, PanelSectionType sectionType) {
    	return messagePanelDAO.hasSection(messagePanelId, sectionType);
    }

    @Override
    public List<Property> retrievePropertiesForTextMessageDesigner(long clientId)
    {
        return messagePanelDAO.retrievePropertiesForTextMessageDesigner(clientId);
    }
    @Override
    public List<PanelSectionItem> retrievePanelSectionItemsForTextMessageDesigner(long messagePanelId)
    {
        return messagePanelDAO.retrievePanelSectionItemsForTextMessageDesigner(messagePanelId);
    }

    @Override
    public  List<Property> retrieveAvailablePropertiesForAdd(long clientId)
    {
        return messagePanelDAO.retrieveAvailablePropertiesForAdd(clientId);
    }

    @Override
    public boolean isPropertyInUseByPresentation(Property property,PanelSection section, GwtFriendlyUuid uuid)
    {
    	// The stored panel's presentation is used, not any state on the section object, and its
    	// email body, email subject and SMS text are the fields searched.
    	Presentation presentation = messagePanelDAO.getById(section.getMessagePanelId()).getPresentation();
    	final List<String> textFields = Arrays.asList(presentation.getEmail(), presentation.getEmailSubject(),
                presentation.getSms());
        // The token is built from the item's uuid, not the property id, so the text search matches
        // an item placed in the message.
        String token = getPropertyToken(uuid.getUuid());
        boolean result = ApplicationMessageUtil.isTokenExist(token, textFields);
        
        // The voice script steps are queried only when no text field holds the token.
        if (!result) { 
        	result = messagePanelDAO.isPropertyInUseByVoiceScriptSteps(property.getId(), presentation.getId());
        }
        
        return result;
    }    
    
    @Override
    public boolean isPanelInUseByPresentation(PanelSection section)
    {
	    // The three default items are added to the caller's section object at positions 1 to 3,
	    // each with property id 0, so the section is changed after this call and a second call
	    // adds them again.
	    if(section.getSectionType().equals(PanelSectionType.CONFERENCE_BRIDGE)){
	    	//for a conference bridge section the default items are added here so their usage can be checked as well
	    	section.addItem(1, new PanelSectionItem(new ConferenceBridgeProperty(0L, STRINGS[2])));
	    	section.addItem(2, new PanelSectionItem(new ConferenceBridgeProperty(0L, STRINGS[0])));
	    	section.addItem(3, new PanelSectionItem(new ConferenceBridgeProperty(0L, STRINGS[1])));
	    }
    	// Stops at the first item in use; an empty section gives false.
    	for( PanelSectionItem item : section.getItems())
	    {
	       if(this.isPropertyInUseByPresentation(item.getProperty(), section, item.getUuid()))
	       {
	           return true;
	       }
	    }
        return false;
    }
    
    private String getPropertyToken(String uuid) {
        // Each uuid gives its own token, and isPropertyInUseByPresentation looks for that token in
        // the message text.
        return String.format(PROPERTY_TOKEN, uuid);
    }
    
    @Override
    public Presentation getPresentationById(long presenationId)
    {
    	return messagePanelDAO.getPresentationById(presenationId);
    }

    @Override
    public boolean doesMessagePanelHaveSectionType(long messagePanelId, short sectionType)
    {
       return messagePanelDAO.doesMessagePanelHaveSectionType(messagePanelId, sectionType);
    }

    @Override
    public void updateMessagePanelOrder(List<Long> orderedPanelIds)
    {
        messagePanelDAO.updateMessagePanelOrder(orderedPanelIds);
    }

    @Override
    public MessagePanel retrieveMessagePanelByName(String panelName, Long applicationId) {
        return this.messagePanelDAO.retrieveMessagePanelByName(panelName, applicationId);
    }
    
    @Override
    public MessagePanelDeviceFilter retrieveDeviceFilterByMessagePanelId(long messagePanelId) {
    	return messagePanelDeviceFilterDAO.retrieveDeviceFilterByMessagePanelId(messagePanelId);	    	
    }

    public void setPropertyDAO(PropertyDAO propertyDAO) {
        this.propertyDAO = propertyDAO;
    }

    @Override
    public PanelSection populateHandlingSectionProperties(PanelSection section)
    {
        // Only an empty section is filled, so a section that already has items is returned
        // untouched and its items are never replaced. Each property name is a STRINGS prefix
        // followed by the panel id; for panel 42, the priority property is STRINGS[3] followed by
        // "42".
        if(section.getItems().size() == 0)
        {
            // The panel is loaded to get its application id, and every default property is created
            // under that application.
            MessagePanel panel = retrieveMessagePanelById(section.getMessagePanelId());
            long applicationId = panel.getApplicationId();
            SingleSelectListTextProperty priority = (SingleSelectListTextProperty) PropertyServerSideFactory.createProperty(
                    applicationId, PropertyBaseType.LIST_TEXT_SINGLE_SELECT, STRINGS[3] + section.getMessagePanelId());
            // The priority list offers LOW, MEDIUM and HIGH, with MEDIUM as the preset choice.
            List<ListPossibleValue> priorityPossibleValues = Arrays.asList(
                    new ListPossibleValue(NotificationPriority.LOW.getFormattedName(), false),
                    new ListPossibleValue(NotificationPriority.MEDIUM.getFormattedName(), true),
                    new ListPossibleValue(NotificationPriority.HIGH.getFormattedName(), false));
            priority.setPossibleValues(priorityPossibleValues);
            priority.setSystem(true);
            DurationProperty duration = (DurationProperty) PropertyServerSideFactory.createProperty(applicationId,
                    PropertyBaseType.DURATION, STRINGS[5] + section.getMessagePanelId());
            // The default duration is given as text: STRINGS[7] followed by the formatted name of
            // HOURS.
            duration.setDefaultValueFromString(STRINGS[7] + DurationDisplayType.HOURS.getFormattedName());
            duration.setSystem(true);
            // The four flags below all start false and are system properties, like the rest of
            // this set.
            BooleanProperty booleanProperty1 = (BooleanProperty)PropertyServerSideFactory.createProperty(
                    applicationId, PropertyBaseType.BOOLEAN, STRINGS[10] + section.getMessagePanelId());
            booleanProperty1.setDefaultValue(false);
            booleanProperty1.setSystem(true);
            BooleanProperty booleanProperty2 = (BooleanProperty)PropertyServerSideFactory.createProperty(
                    applicationId, PropertyBaseType.BOOLEAN, STRINGS[9] + section.getMessagePanelId());
            booleanProperty2.setDefaultValue(false);
            booleanProperty2.setSystem(true);
            BooleanProperty booleanProperty3 = (BooleanProperty)PropertyServerSideFactory.createProperty(
                    applicationId, PropertyBaseType.BOOLEAN, STRINGS[8] + section.getMessagePanelId());
            booleanProperty3.setDefaultValue(false);
            booleanProperty3.setSystem(true);
            BooleanProperty booleanProperty4 = (BooleanProperty)PropertyServerSideFactory.createProperty(applicationId,
                    PropertyBaseType.BOOLEAN, STRINGS[6] + section.getMessagePanelId());
            booleanProperty4.setDefaultValue(false);
            booleanProperty4.setSystem(true);
            SingleSelectListTextProperty allowVoiceResponse = (SingleSelectListTextProperty) PropertyServerSideFactory.createProperty(
                    applicationId, PropertyBaseType.LIST_TEXT_SINGLE_SELECT, STRINGS[4] + section.getMessagePanelId());
            // The voice response list offers four voicemail options, with CALLBACK as the preset
            // choice.
            List<ListPossibleValue> allowResponseValues = Arrays.asList(
                    new ListPossibleValue(VoiceMailOptions.getEventValue(VoiceMailOptions.CONTENT_AND_CALLBACK), false),
                    new ListPossibleValue(VoiceMailOptions.getEventValue(VoiceMailOptions.CONTENT), false),
                    new ListPossibleValue(VoiceMailOptions.getEventValue(VoiceMailOptions.CALLBACK), true),
                    new ListPossibleValue(VoiceMailOptions.getEventValue(VoiceMailOptions.HANG_UP), false));
            allowVoiceResponse.setPossibleValues(allowResponseValues);
            allowVoiceResponse.setSystem(true);
            
            PanelSectionItem priorityItem = new PanelSectionItem(priority);
            priorityItem.setVisible(true);
            PanelSectionItem durationItem = new PanelSectionItem(duration);
            durationItem.setVisible(true);
            PanelSectionItem booleanItem1 = new PanelSectionItem(booleanProperty1);
            booleanItem1.setVisible(true);
            PanelSectionItem booleanItem2 = new PanelSectionItem(booleanProperty2);
            booleanItem2.setVisible(true);
            PanelSectionItem booleanItem3 = new PanelSectionItem(booleanProperty3);
            booleanItem3.setVisible(true);
            PanelSectionItem booleanItem4 = new PanelSectionItem(booleanProperty4);
            booleanItem4.setVisible(true);
            PanelSectionItem allowVoiceReponseItem = new PanelSectionItem(allowVoiceResponse);
            allowVoiceReponseItem.setVisible(true);
            
            // Items go in at fixed positions 0 to 6: priority, duration, the four flags, then the
            // voice response.
            section.addItem(0, priorityItem);
            section.addItem(1, durationItem);
            section.addItem(2, booleanItem1);
            section.addItem(3, booleanItem2);
            section.addItem(4, booleanItem3);
            section.addItem(5, booleanItem4);
            section.addItem(6, allowVoiceReponseItem);
        }
        return section;
    }
    
    @Override
	public void saveMessagePanelRecipients(List<Long> selectedRecipientIds, long messagePanelId, GwtFriendlyUuid sectionUUID)
	{
        // Save/update message recipients to the message panel that were passed in.
	    MessagePanel messagePanel = messagePanelDAO.getById(messagePanelId);
	    // The stored recipient list is cleared and rebuilt from the ids passed in, so this
	    // replaces the panel's recipients rather than adding to them.
	    messagePanel.getRecipients().clear();
	    for (Long recipientId : selectedRecipientIds) {
	        messagePanel.addRecipient(recipientId);
	    }
	    messagePanelDAO.saveOrUpdate(messagePanel);

	    // With no recipients selected, the recipient section is made visible again.
	    if (selectedRecipientIds.isEmpty()) {
    	    PanelSection recipientSection = messagePanelDAO.getPanelSectionById(sectionUUID);
            recipientSection.setVisible(true);
            messagePanelDAO.savePanelSection(recipientSection);
		}
	}
    
    private void createOrUpdateMessagePanelDeviceFilter(long messagePanelId, DeviceFilter deviceFilter) {
    	// A null filter or a panel id of zero or less makes this return without saving anything.
    	if (deviceFilter != null && messagePanelId > 0) {
    		// The stored filter is reused when one exists, so an update keeps its identity;
    		// otherwise a new one is made for the panel.
    		MessagePanelDeviceFilter messagePanelDeviceFilter = retrieveDeviceFilterByMessagePanelId(messagePanelId);
    		if (messagePanelDeviceFilter == null) {
    			messagePanelDeviceFilter = new MessagePanelDeviceFilter(messagePanelId);
    		}
    		// Convert deviceFilter object to messagPanelDeviceFilter object
    		Set<MessagePanelDevice> messagePanelDevices = new HashSet<MessagePanelDevice>();
    		// Map keys are not used; each device is rebuilt from its id and its selected and
    		// visible flags.
    		for (Map.Entry<String, DeviceName> entry : deviceFilter.getAvailableDevices().entrySet()) {
    			messagePanelDevices.add(new MessagePanelDevice(entry.getValue().getId(), entry.getValue().isSelected(), entry.getValue().isVisible()));
    		}
    		// The stored sets are emptied and refilled in place, so devices and groups missing
    		// from the new filter are dropped.
    		messagePanelDeviceFilter.getDevices().clear();
    		messagePanelDeviceFilter.getDevices().addAll(messagePanelDevices);
    		
    		Set<MessagePanelDeviceGroup> messagePanelDeviceGroups = new HashSet<MessagePanelDeviceGroup>();
    		for (Map.Entry<String, DeviceNameGroup> entry : deviceFilter.getAvailableDeviceGroups().entrySet()) {
    			// DeviceGroupType.valueOf needs each group name to match an enum constant exactly;
    			// any other name throws IllegalArgumentException before anything is saved.
    			messagePanelDeviceGroups.add(new MessagePanelDeviceGroup(DeviceGroupType.valueOf(entry.getValue().getName()), entry.getValue().isSelected(), entry.getValue().isVisible()));
    		}    		
    		messagePanelDeviceFilter.getDeviceGroups().clear();
    		messagePanelDeviceFilter.getDeviceGroups().addAll(messagePanelDeviceGroups);
    		
    		messagePanelDeviceFilterDAO.createOrUpdateMessagePanelDeviceFilter(messagePanelDeviceFilter);
    	}
    }
	
	/**
	 * Gets the collapseFlag from messagePanelDAO
	 */
	@Override
	public boolean getCollapseFlag(GwtFriendlyUuid uuid)
	{
	    // Reads the collapsed flag from the stored section found by its uuid.
	    return messagePanelDAO.getPanelSectionById(uuid).isCollapsed();
	}

	@Override
	public List<Recipient> getRecipientsForMessagePanel(long messagePanelId) {
	    
	    // Each panel recipient leads to its own recipient lookup, and the results keep the DAO's
	    // order.
	    List<MessagePanelRecipient> mpRecipients = messagePanelRecipientDAO.getMessagePanelRecipients(messagePanelId);
        List<Recipient> returnValue = new ArrayList<Recipient>();
        
        for (MessagePanelRecipient mpRecipient : mpRecipients) {
            // One lookup per id, so a panel with n recipients costs n calls to the recipient DAO.
            returnValue.add(recipientDAO.getRecipient(mpRecipient.getRecipientId()));
        }
        
        return returnValue;
	}


    @Override
    public boolean isPanelAndApplicationActive(long id) {
        return messagePanelDAO.isPanelAndApplicationActive(id);
    }
    
    /**
     * @see MessagePanelService
     */
    @Override
    public String retrieveApplicationName(long panelId) {
        return this.messagePanelDAO.retrieveApplicationName(panelId);
    }

	@Override
	public boolean isFaxEnabled(long panelId) {
		return messagePanelDAO.isFaxEnabled(panelId);
	}
	
	@Override
	public List<Recipient> getRecipientsByIds(Collection<Long> ids) {
		// Looks up all ids in one call, unlike getRecipientsForMessagePanel, which fetches them
		// one at a time.
		return recipientDAO.getRecipientsByIds(ids);
	}

	public void setMessagePanelDeviceFilterDAO(
			MessagePanelDeviceFilterDAO messagePanelDeviceFilterDAO) {
		this.messagePanelDeviceFilterDAO = messagePanelDeviceFilterDAO;
	}

	@Override
	public boolean isMessagePanelDeployable(long messagePanelId) {
		return messagePanelDAO.isMessagePanelDeployable(messagePanelId);
	}
}
