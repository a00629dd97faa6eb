/*
 * Text property value held as a list of translations, together with an optional recording and a
 * flag for whether recording has started. The list passed in is stored itself, not copied, and
 * getValue returns it, so changes made by the caller show here. getTranslations turns the list
 * into a language-to-text map, which getSimpleValue exposes.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.RecordingDTO;
import com.quabelor.reb.client.properties.TextProperty;
import com.quabelor.reb.client.properties.Translation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TextPropertyValue extends PropertyValue
{

    private static final long serialVersionUID = 972606850368094485L;

    private List<Translation> translations;

    private RecordingDTO recording;

    private boolean isRecordingLaunched;

    public TextPropertyValue()
    {
        super();
    }

    public TextPropertyValue(final Property property, final List<Translation> translationList)
    {
        super(property);
        translations = translationList;
    }

    @Override
    public TextProperty getProperty()
    {
        return (TextProperty) super.getProperty();
    }

    @Override
    public List<Translation> getValue()
    {
        return translations;
    }

    public void setValue(final List<Translation> value)
    {
        translations = value;
    }

    @Override
    public String getValueAsString()
    {
        // Null and empty lists both give an empty string; otherwise this is the list's own
        // toString, the translations' toString joined by commas inside brackets.
        return translations == null || translations.isEmpty() ? "" : translations.toString();
    }

	@Override
	public Map<String, String> getSimpleValue() {
		return getTranslations();
	}

	public Map<String, String> getTranslations()
    {
        // LinkedHashMap keeps list order; if two translations share a language, the later one's
        // value wins, and a null list gives an empty map.
        final Map<String, String> translationsMap = new LinkedHashMap<String, String>();
        if (getValue() == null)
        {
            return translationsMap;
        }
        for (final Translation translation : getValue())
        {
            translationsMap.put(translation.getLanguage(), translation.getValue());
        }
        return translationsMap;
    }

    public RecordingDTO getRecording()
    {
        return recording;
    }

    public void setRecordingLaunched(final boolean isRecordingLaunched)
    {
        this.isRecordingLaunched = isRecordingLaunched;
    }

    public boolean isRecordingLaunched()
    {
        return isRecordingLaunched;
    }

    public void setRecording(final RecordingDTO recording)
    {
        this.recording = recording;
    }

    public String getRecordingName()
    {
        // Returns null when no recording is set.
        return recording != null ? recording.getName() : null;
    }

}
