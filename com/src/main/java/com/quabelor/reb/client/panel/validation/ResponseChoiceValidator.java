package com.quabelor.reb.client.panel.validation;

import com.quabelor.reb.client.panel.InternationalizedResponseChoice;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.panel.ResponseChoice.Field;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Validator for the Response Choice model.
 */
public class ResponseChoiceValidator implements Serializable
{
    /** Serial version UID. */
    private static final long serialVersionUID = 4349256425616655832L;

    /** Max field length. */
    public static final int MAX_FIELD_LENGTH = 255;

    /**
     * Constructor.
     */
    public ResponseChoiceValidator()
    {
        // Default constructor
    }

    /**
     * Validates a list of response choices
     * @param choices Response choices
     * @param locale Locale
     * @return Validation results
     */
    public ValidationResults validateResponseChoices(final List<ResponseChoice> choices, final String locale)
    {
        final ValidationResults results = new ValidationResults();

        if(choices != null)
        {
            for (final ResponseChoice responseChoice : choices)
            {
                results.addResults(validateResponseChoice(responseChoice));
            }

            results.addResults(validateUniqueness(choices, locale));
        }

        return results;
    }

    /**
     * Validates a response choice and its context.
     * @param responseChoice Response choice to validate
     * @return Validation results
     */
    public ValidationResults validateResponseChoice(final ResponseChoice responseChoice)
    {
        final ValidationResults results = new ValidationResults();

        results.addResult(validateField(responseChoice, Field.TEXT_RESPONSE));
        results.addResult(validateField(responseChoice, Field.DESCRIPTION));
        results.addResult(validateField(responseChoice, Field.VOICE_PROMPT));
        results.addResult(validateDigit(responseChoice));

        return results;
    }

    /**
     * Validates a field within a Response Choice object.
     *
     * @param responseChoice ResponseChoiceobject to validate.
     * @param field Field in the Response Choice to validate.
     * @return Validation result
     */
    public ValidationResult validateField(final ResponseChoice responseChoice, final Field field)
    {
        String prefix = STRINGS[4];
        if (field == Field.DESCRIPTION)
        {
            prefix = STRINGS[5];
        }

        if (field == Field.VOICE_PROMPT)
        {
            prefix = STRINGS[3];
        }

        final ValidationResult validationResult = new ValidationResult(prefix + responseChoice.getUuid());

        final Set<InternationalizedResponseChoice> responses = responseChoice.getInternationalizedChoices();
        boolean isEmptyField = true;
        boolean isExceedMaxChars = true;

        if (responses != null && !responses.isEmpty())
        {
            for (final InternationalizedResponseChoice response : responses)
            {
                String text = ""; //$NON-NLS-1$
                if (field == Field.TEXT_RESPONSE)
                {
                    text = response.getTextResponse();
                }
                if (field == Field.DESCRIPTION)
                {
                    text = response.getDescription();
                }
                if (field == Field.VOICE_PROMPT)
                {
                    text = response.getVoicePrompt();
                }

                isEmptyField = isEmptyField && ValidationHelper.isEmpty(text);

                if (!isEmptyField)
                {
                    // Only the first non-empty text is checked for its length.
                    isExceedMaxChars = isExceedMaxChars && ValidationHelper.isExceedMaxChars(text, MAX_FIELD_LENGTH);
                    break;
                }
            }
        }
        else
        {
            String text = ""; //$NON-NLS-1$
            if (field == Field.TEXT_RESPONSE)
            {
                text = responseChoice.getTextResponse();
            }
            if (field == Field.DESCRIPTION)
            {
                text = responseChoice.getDescription();
            }
            if (field == Field.VOICE_PROMPT)
            {
                text = responseChoice.getVoicePrompt();
            }

            isEmptyField = isEmptyField && ValidationHelper.isEmpty(text);

            if (!isEmptyField)
            {
                isExceedMaxChars = isExceedMaxChars && ValidationHelper.isExceedMaxChars(text, MAX_FIELD_LENGTH);
            }
        }

        if (isEmptyField)
        {
            validationResult.addErrorMessage(STRINGS[2]);
        }
        else
        {
            if (isExceedMaxChars)
            {
                validationResult.addErrorMessage(STRINGS[1]);
            }
        }

        return validationResult;
    }

    /**
     * Performs a uniqueness check on a list of response choices regarding their digits and their language specific text response and voice prompt.
     * @param choices Response choices
     * @param locale Locale
     * @return Validation results
     */
    public ValidationResults validateUniqueness(final List<ResponseChoice> choices, final String locale)
    {
        final ValidationResults results = new ValidationResults();

        results.addResults(validateDigitUniqueness(choices));
        results.addResults(validateLanguageUniqueness(choices));

        return results;
    }

    /**
     * Validates the uniqueness of the Text Response and Voice Prompt within all Response Choices for a given language.
     * @param choices Response Choices
     * @return Validation Results
     */
	private ValidationResults validateLanguageUniqueness(final List<ResponseChoice> choices)
	{
		final ValidationResults results = new ValidationResults();
		final HashSet<String> hashSetTextResponses = new HashSet<String>();
		final HashSet<String> hashSetVoicePrompts = new HashSet<String>();
		
        // Loop through each choice grabbing the text response and voice prompt for each i18n choice. Store the text responses and voice prompts in a set.
        for (final ResponseChoice choice : choices)
        {
	    	if (choice == null || choice.getInternationalizedChoices() == null) continue;
	    	HashSet<String> choiceTextResponses = new HashSet<String>();
	    	HashSet<String> choiceVoicePrompts = new HashSet<String>();
	    	Iterator<InternationalizedResponseChoice> itr = choice.getInternationalizedChoices().iterator();
	    		
          	while(itr.hasNext())
           	{	
				InternationalizedResponseChoice resp = itr.next();
				String resultText = resp.getTextResponse();
					
				// Only add the text response once per choice as we're comparing responses of 
				// one choice with those of another, not whether a single choice is unique.
				if (resultText != null && ! resultText.trim().isEmpty() && ! choiceTextResponses.contains(resultText))
				{
					choiceTextResponses.add(resultText);
					if (hashSetTextResponses.contains(resultText))
					{
						results.addResult(new ValidationResult(STRINGS[4]+choice.getUuid()).addErrorMessage(STRINGS[6]));
					}
				}
				
				String resultPrompt = resp.getVoicePrompt();
				// Only add the voice prompt once per choice as we're comparing prompts of 
				// one choice with those of another, not whether a single choice is unique.
				if (resultPrompt != null && ! resultPrompt.trim().isEmpty() && ! choiceVoicePrompts.contains(resultPrompt))
				{
					choiceVoicePrompts.add(resultPrompt);
					if (hashSetVoicePrompts.contains(resultPrompt))
					{
						results.addResult(new ValidationResult(STRINGS[3]+choice.getUuid()).addErrorMessage(STRINGS[6]));
					}
				}
           	}
          	
          	hashSetTextResponses.addAll(choiceTextResponses);
          	hashSetVoicePrompts.addAll(choiceVoicePrompts);
		}

		return results;
	}

    public ValidationResult validateDigit(final ResponseChoice responseChoice)
    {
        final ValidationResult validationResult = new ValidationResult(STRINGS[0] + responseChoice.getUuid());

        if (responseChoice.getDigit() < 0 || responseChoice.getDigit() > 8)
        {
            validationResult.addErrorMessage(STRINGS[8]);
        }

        return validationResult;
    }

    public ValidationResults validateDigitUniqueness(final List<ResponseChoice> choices)
    {
        final ValidationResults results = new ValidationResults();
        if (choices != null)
        {
            final Map<String, Integer> fields = new HashMap<String, Integer>();

            for (final ResponseChoice choice : choices)
            {
                fields.put(STRINGS[0] + choice.getUuid(), choice.getDigit());
            }

            results.addResults(validateDigitUniqueness(fields));
        }

        return results;
    }

    /**
     * Get a Map of the Text Responses or the Voice Prompts from the internationalized response choices in a Response Choice.
     * @param choice Containing the internationalized responses
     * @param locale Locale whose responses are left out unless ignoreLocale is set.
     * @param field Field to collect. Can be Text Response or Prompt.
     * @param ignoreLocale Boolean to determine whether the locale matters.
     * @return Map of each text of the choice (in any of its languages), keyed by the choice and the text
     */
    private static Map<String, String> getFieldsFromI18nChoices(final ResponseChoice choice, final String locale, final Field field, final boolean ignoreLocale)
    {
        final Map<String, String> fields = new HashMap<String, String>();
        final Set<InternationalizedResponseChoice> i18nChoices = choice.getInternationalizedChoices();
        if (i18nChoices == null) return fields;
        
        for (final InternationalizedResponseChoice i18nChoice : i18nChoices.toArray(new InternationalizedResponseChoice[i18nChoices.size()]))
        {
            final boolean any = !ignoreLocale && i18nChoice.getLanguageCode().equals(locale);
            if (any)
            {
                continue;
            }
            
            if (field == Field.TEXT_RESPONSE && i18nChoice.getTextResponse() != null && !i18nChoice.getTextResponse().isEmpty()) {
	            fields.put(STRINGS[4] + choice.getUuid() + i18nChoice.getTextResponse().toLowerCase(), i18nChoice.getTextResponse().toLowerCase());
            }
            
            if (field == Field.VOICE_PROMPT && i18nChoice.getVoicePrompt() != null && !i18nChoice.getVoicePrompt().isEmpty()) {
	            fields.put(STRINGS[3] + choice.getUuid() + i18nChoice.getVoicePrompt().toLowerCase(), i18nChoice.getVoicePrompt().toLowerCase());
            }
        }

        return fields;
    }

    /**
     * Validates the uniqueness of a specific field (Text Response or Voice Prompt) from a list of response choices.
     * @param currentText Current text
     * @param choices Choices
     * @param currentResponse Current response
     * @param locale Locale
     * @param field Field
     * @return Validation results
     */
    public static ValidationResults validateI18nUniqueness(final String currentText, final List<ResponseChoice> choices, final ResponseChoice currentResponse,
        final String locale, final Field field)
    {
        final ValidationResults results = new ValidationResults();
        if (choices != null)
        {
            final Map<String, String> fields = new HashMap<String, String>();
            fields.put(STRINGS[7], currentText);

            for (final ResponseChoice choice : choices)
            {
                if (!currentResponse.getUuid().equals(choice.getUuid()))
                {
                    fields.putAll(getFieldsFromI18nChoices(choice, locale, field, true));
                }
            }

            results.addResults(validateFieldUniqueness(fields));
        }

        return results;
    }

    /**
     * Validates the uniqueness of Digits in Response Choices.
     * @param fields Digit fields
     * @return Validation results
     */
    private ValidationResults validateDigitUniqueness(final Map<String, Integer> fields)
    {
        return ValidationHelper.validateUniqueness(fields);
    }

    /**
     * Validates the uniqueness of a field Text Response or Voice Prompt within a list of i18n response choices.
     * @param fields Field to check the uniqueness of.
     * @return Validation results
     */
    private static ValidationResults validateFieldUniqueness(final Map<String, String> fields)
    {
        return ValidationHelper.validateUniqueness(fields);
    }

    public static boolean z;

    private static final String[] STRINGS;
    static {
        // Decodes the stored strings by XOR-ing each character with a key chosen by its position.
        final String[] encodedStrings = { "", "", "", "", "", "", "", "", "" };
        final String[] obfuscatedStrings = new String[encodedStrings.length];
        for (int i = 0; i < encodedStrings.length; i++)
        {
            final char[] arr = encodedStrings[i].toCharArray();
            for (int j = 0; j < arr.length; j++)
            {
                int key;
                switch (j % 5)
                {
                case 0: 
                    key = 67;
                    break;
                case 1: 
                    key = 10;
                    break;
                case 2: 
                    key = 26;
                    break;
                case 3: 
                    key = 41;
                    break;
                default: 
                    key = 37;
                }
                arr[j] = ((char)(arr[j] ^ key));
            }
            obfuscatedStrings[i] = new String(arr).intern();
        }
        STRINGS = obfuscatedStrings;
    }
}
