/*
 * Holds the dialling settings of a phone class and reads them from or writes them as XML through
 * XStreamable. Only the name can be read back here; the other fields are set one at a time or
 * filled by the XML constructor.
 */
package com.mitebex.apex.model.config;

import java.io.Serializable;

/**
 * How numbers are dialled from a phone line: its country and area, and the dialling methods.
 */
public class PhoneClass extends XStreamable implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String countryCode;
    private String areaCode;
    /**
     * Keeps three separate dialling methods, one each for local, long distance and international
     * calls.
     */
    private String localDialingMethod;
    private String longDistanceDialingMethod;
    private String internationalDialingMethod;

    public PhoneClass() {
    }

    /**
     * Fills every field from XML, which must be the XML form of an object of this class, such as
     * the output of getValueXML.
     */
    public PhoneClass(String xml) {
        super(xml);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setLocalDialingMethod(String localDialingMethod) {
        this.localDialingMethod = localDialingMethod;
    }

    public void setLongDistanceDialingMethod(String longDistanceDialingMethod) {
        this.longDistanceDialingMethod = longDistanceDialingMethod;
    }

    public void setInternationalDialingMethod(String internationalDialingMethod) {
        this.internationalDialingMethod = internationalDialingMethod;
    }
}
