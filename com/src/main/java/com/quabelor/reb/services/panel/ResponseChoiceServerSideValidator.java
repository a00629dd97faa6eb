/*
 * Runs the shared ResponseChoiceValidator on the server and returns its results unchanged.
 */
package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.panel.validation.ResponseChoiceValidator;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;
import java.util.List;

/**
 * Server side validator for the {@link ResponseChoice}s of a message panel.
 */
public class ResponseChoiceServerSideValidator implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Protected, so subclasses can reach or replace the validator.
     */
    protected ResponseChoiceValidator validator;

    public ResponseChoiceServerSideValidator() {
        this(new ResponseChoiceValidator());
    }

    /**
     * Lets a subclass supply its own validator; the public constructor passes in a new default
     * one.
     */
    protected ResponseChoiceServerSideValidator(ResponseChoiceValidator validator) {
        this.validator = validator;
    }

    /**
     * Validates the response choices in the language of the person saving them.
     */
    public ValidationResults validateResponseChoices(List<ResponseChoice> choices, String locale) {
        // Pure delegation: the locale is passed through as given.
        return validator.validateResponseChoices(choices, locale);
    }
}
