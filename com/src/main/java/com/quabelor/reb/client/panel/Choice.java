/*
 * Pairs a choice text with its language code; both are set only by the constructor, as the class
 * has no setters.
 */
package com.quabelor.reb.client.panel;

import java.io.Serializable;

/**
 * A text of a response choice in one language.
 */
public class Choice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;
    private String languageCode;

    public Choice(String value, String languageCode) {
        this.value = value;
        this.languageCode = languageCode;
    }

    public String getValue() {
        return value;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
