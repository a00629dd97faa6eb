/*
 * Holds a phrase to be spoken and its language, passing both through NullUtil.nullCleanString on
 * construction and on every set, and compares instances by both fields ignoring case.
 */
package com.mitebex.apex.component.device.engine.phone;

import com.quabelor.reb.helper.NullUtil;

import java.util.Locale;

public class VoicePhrase
{
    private String value;
    private String language;

    public VoicePhrase(String aValue, String aLanguage)
    {
        value = NullUtil.nullCleanString(aValue);
        language = NullUtil.nullCleanString(aLanguage);
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = NullUtil.nullCleanString(value);
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = NullUtil.nullCleanString(language);
    }

    @Override
    public boolean equals(Object obj)
    {
        // The value is checked first and the language only if the value matches; each field
        // matches when both sides are null or when they are equal ignoring case, e.g.
        // ("Hello","en") equals ("HELLO","EN").
        boolean matches = obj == this;
        if (!matches && obj != null && obj instanceof VoicePhrase)
        {
            VoicePhrase that = (VoicePhrase) obj;
            String compValue = that.getValue();
            matches = compValue == null && value == null;
            if (!matches)
            {
                matches = compValue != null && compValue.equalsIgnoreCase(value);
                if (!matches)
                {
                    matches = value != null && value.equalsIgnoreCase(compValue);
                }
            }
            if (matches)
            {
                // only bother checking the language if the value already matches.
                String compLang = that.getLanguage();
                matches = compLang == null && language == null;
                if (!matches)
                {
                    matches = compLang != null && compLang.equalsIgnoreCase(this.language);
                    if (!matches)
                    {
                        matches = language != null && language.equalsIgnoreCase(compLang);
                    }
                }
            }
        }
        return matches;
    }

    @Override
    public int hashCode()
    {
        // Lowercasing the concatenation with Locale.ROOT gives phrases that differ only in case
        // the same hash, e.g. both phrases above hash as "helloen"; different pairs such as
        // ("ab","c") and ("a","bc") can still share a hash, which equals then tells apart.
        return (value + language).toLowerCase(Locale.ROOT).hashCode();
    }
}
