/*
 * Holds the settings of one line of the phone engine and is turned into XML by the inherited
 * getValueXML. Its fields are only set in the code here, never read back. Unlike PhoneClass, it
 * has only the no-argument constructor.
 */
package com.mitebex.apex.model.config;

import java.io.Serializable;

/**
 * A phone line of the phone engine and what it does with calls.
 */
public class PhoneLine extends XStreamable implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Until their setters run, lineNumber and answerOnRing are 0, calloutLine is false and the
     * strings are null.
     */
    private int lineNumber;
    private boolean calloutLine;
    private int answerOnRing;
    private String callinContactScript;
    private String callinScriptPackage;
    private String initialCountry;
    private String initialLanguage;
    private String phoneLineClass;

    public PhoneLine() {
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setCalloutLine(boolean calloutLine) {
        this.calloutLine = calloutLine;
    }

    public void setAnswerOnRing(int answerOnRing) {
        this.answerOnRing = answerOnRing;
    }

    public void setCallinContactScript(String callinContactScript) {
        this.callinContactScript = callinContactScript;
    }

    public void setCallinScriptPackage(String callinScriptPackage) {
        this.callinScriptPackage = callinScriptPackage;
    }

    public void setInitialCountry(String initialCountry) {
        this.initialCountry = initialCountry;
    }

    public void setInitialLanguage(String initialLanguage) {
        this.initialLanguage = initialLanguage;
    }

    public void setPhoneLineClass(String phoneLineClass) {
        this.phoneLineClass = phoneLineClass;
    }
}
