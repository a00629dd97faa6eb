package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.panel.validation.MessagePanelValidator;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;

/**
 * Server side validator for {@link MessagePanel} instances.
 *
 */
public class MessagePanelServerSideValidator implements Serializable {

    private static final String NAME_NOT_UNIQUE_MESSAGE = fromXorChars("".toCharArray());

    protected MessagePanelValidator validator = null;

    /** The service to determine whether a name is unique. */
    protected MessagePanelService service = null;

    /**
     * Creates a validator using a default {@link MessagePanelValidator}.
     *
     * @param service
     *        used to determine if names are unique
     */
    public MessagePanelServerSideValidator(MessagePanelService service) {
        this(service, new MessagePanelValidator());
    }

    /**
     * Creates a validator using the given {@link MessagePanelValidator}.
     *
     * @param service
     *        used to determine if names are unique
     * @param validator
     *        for delegating the simple validation logic
     */
    protected MessagePanelServerSideValidator(MessagePanelService service, MessagePanelValidator validator) {
        this.service = service;
        this.validator = validator;
    }

    /**
     * Validates all fields.
     *
     * @param entity
     *        MessagePanel instance to be validated.
     * @return the results of validation.
     */
    public ValidationResults validateMessagePanel(MessagePanel entity) {

        ValidationResults results = new ValidationResults();

        results.addResult(validateName(entity));
        results.addResult(validateDescription(entity));

        return results;
    }

    /**
     * Validates the name of a message panel instance.
     *
     * @param entity
     *        the message panel entity to validate the name on.
     * @return results for the name validation.
     */
    public ValidationResult validateName(MessagePanel entity) {

        ValidationResult result = validator.validateName(entity);
        
        if (result.isSuccess()) {
            if (!service.isMessagePanelNameUnique(entity)) {
                result.addErrorMessage(NAME_NOT_UNIQUE_MESSAGE);
            }
        }

        return result;
    }

    /**
     * Validates the description of a message panel instance.
     *
     * @param entity
     *        the message panel entity to validate the description on.
     * @return results for the description validation.
     */
    public ValidationResult validateDescription(MessagePanel entity) {
        return validator.validateDescription(entity);
    }

    /** Decodes an obfuscated string constant. */
    private static String fromXorChars(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int temp = 0;
            switch (i % 5) {
            case 0:
                temp = 122;
                break;
            case 1:
                temp = 95;
                break;
            case 2:
                temp = 118;
                break;
            case 3:
                temp = 38;
                break;
            default:
                temp = 41;
                break;
            }
            chars[i] = (char) (chars[i] ^ temp);
            i++;
        }
        return new String(chars).intern();
    }
}
