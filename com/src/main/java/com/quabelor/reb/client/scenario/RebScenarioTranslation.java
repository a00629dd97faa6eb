/*
 * Pairs a language code with a text, both fixed at construction because there are no setters;
 * identity comes from the inherited uuid, not from the language code or the text.
 */
package com.quabelor.reb.client.scenario;

import com.quabelor.reb.helper.AbstractModelWithUuid;

/**
 * The text of a scenario's property value in one language.
 */
public class RebScenarioTranslation extends AbstractModelWithUuid {

    private String languageCode;
    private String textValue;

    public RebScenarioTranslation(String languageCode, String textValue) {
        this.languageCode = languageCode;
        this.textValue = textValue;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getTextValue() {
        return textValue;
    }

    @SuppressWarnings("unused")
    private RebScenarioTranslation() {
    }
}
