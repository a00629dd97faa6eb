package com.mitebex.apex.model.config;

import java.io.Serializable;

/**
 * A phone line of the phone engine and what it does with calls.
 */
public class PhoneLine extends XStreamable implements Serializable {

    private static final long serialVersionUID = 1L;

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

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public boolean isCalloutLine() {
        return calloutLine;
    }

    public void setCalloutLine(boolean calloutLine) {
        this.calloutLine = calloutLine;
    }

    public int getAnswerOnRing() {
        return answerOnRing;
    }

    public void setAnswerOnRing(int answerOnRing) {
        this.answerOnRing = answerOnRing;
    }

    public String getCallinContactScript() {
        return callinContactScript;
    }

    public void setCallinContactScript(String callinContactScript) {
        this.callinContactScript = callinContactScript;
    }

    public String getCallinScriptPackage() {
        return callinScriptPackage;
    }

    public void setCallinScriptPackage(String callinScriptPackage) {
        this.callinScriptPackage = callinScriptPackage;
    }

    public String getInitialCountry() {
        return initialCountry;
    }

    public void setInitialCountry(String initialCountry) {
        this.initialCountry = initialCountry;
    }

    public String getInitialLanguage() {
        return initialLanguage;
    }

    public void setInitialLanguage(String initialLanguage) {
        this.initialLanguage = initialLanguage;
    }

    public String getPhoneLineClass() {
        return phoneLineClass;
    }

    public void setPhoneLineClass(String phoneLineClass) {
        this.phoneLineClass = phoneLineClass;
    }
}
