package com.quabelor.reb.client.panel;

import com.mitebex.apex.model.Contribution;
import com.quabelor.reb.helper.AbstractModelWithUuid;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class for holding details about a response choice
 */
public class ResponseChoice extends AbstractModelWithUuid
{

    /**
     * Define the supported field types so that we can pass this in as a parameter.
     */
    public static enum Field
    {
        TEXT_RESPONSE, VOICE_PROMPT, DESCRIPTION
    }

    public final static String LANGUAGE_CODE_EN = "";

    public final static String DEFAULT_LANGUAGE_CODE = "";

    /**
     * The UID version for this class
     */
    private static final long serialVersionUID = -3354620494395531443L;

    /**
     * The text response
     */
    private String textResponse = "";

    /**
     * The voice prompt
     */
    private String voicePrompt = "";

    /**
     * The digit
     */
    private int digit = -1;

    /**
     * The contribution
     */
    private Contribution contribution = null;

    /**
     * The action
     */
    private ResponseChoiceAction action = ResponseChoiceAction.ASSIGN_TO_USER;

    /**
     * The order
     */
    private int order = UNINITIALIZED_ORDER;

    private static final int UNINITIALIZED_ORDER = -1;

    /**
     * The presentation
     */
    private Presentation presentation;

    /**
     * The description
     */
    private String description;

    /**
     * Is the user asked if they want to join the conference.
     */
    private boolean isJoinConference = false;

    /**
     * The set of InternationalizedResponseChoice objects that can be used for localized values per response choice.
     */
    private Set<InternationalizedResponseChoice> internationalizedChoices = new HashSet<InternationalizedResponseChoice>();

    /**
     * The default language code for the textResponse field.
     */
    private String textResponseLanguageCode = DEFAULT_LANGUAGE_CODE;

    /**
     * The default language code for the description field.
     */
    private String descriptionLanguageCode = DEFAULT_LANGUAGE_CODE;

    /**
     * The default language code for the voicePrompt field.
     */
    private String voicePromptLanguageCode = DEFAULT_LANGUAGE_CODE;

    /**
     * The recording phrase
     */
    private String recordingPhrase = "";

    /**
     * Whether the message is being recorded
     */
    private boolean isRecordingInProgress;

    /**
     * Empty constructor
     */
    public ResponseChoice()
    {
        // No-op
    }

    /**
     * This creates a new internationalizedChoices HashSet object to ensure the hash function doesn't break from members changing fields.
     */
    public void cleanCollections()
    {
        internationalizedChoices = new HashSet<InternationalizedResponseChoice>(internationalizedChoices);
    }

    /**
     * Convenience function to return a map of all the language choices. The user's preferred language will be used to pick strings for each field. If the preferred value is not set we will fall through to check for a
     * value set in the fallbackLanguage (if defined). If the languages set are not found then the default values are returned.
     *
     * @param currentLanguageCode the current user's language code.
     * @param fallbackLanguageCode an optional fall back language to use if user's preferred choice isn't set.
     * @return the choices for each field.
     */
    public Map<Field, Choice> getPreferedChoicesWithFallback(String currentLanguageCode, String fallbackLanguageCode)
    {

        Map<Field, Choice> returnValue = new HashMap<Field, Choice>();

        // Deal with the child objects via the collection.
        InternationalizedResponseChoice englishChoice = null;
        InternationalizedResponseChoice fallbackChoice = null;
        InternationalizedResponseChoice userChoice = null;

        Choice endResponse = new Choice(textResponse, textResponseLanguageCode);
        Choice endPrompt = new Choice(voicePrompt, voicePromptLanguageCode);
        Choice endDescription = new Choice(description, descriptionLanguageCode);

        if (internationalizedChoices != null)
        {
            for (InternationalizedResponseChoice choice : internationalizedChoices)
            {
                // Check rules. Check for the user choice (before and after de-dupes)
                if ((choice.getLanguageCode() != null) && choice.getLanguageCode().startsWith(DEFAULT_LANGUAGE_CODE))
                {
                    englishChoice = choice;
                }

                if ((choice.getLanguageCode() != null) && (fallbackLanguageCode != null) && choice.getLanguageCode().equalsIgnoreCase(fallbackLanguageCode))
                {
                    fallbackChoice = choice;
                }

                if ((choice.getLanguageCode() != null) && (currentLanguageCode != null) && choice.getLanguageCode().equalsIgnoreCase(currentLanguageCode))
                {
                    userChoice = choice;
                }

                // Check for non zero length values after trimming.
                if ((choice.getTextResponse() != null) && (choice.getTextResponse().trim().length() > 0))
                {
                    endResponse = new Choice(choice.getTextResponse(), choice.getLanguageCode());
                }

                if ((choice.getVoicePrompt() != null) && (choice.getVoicePrompt().trim().length() > 0))
                {
                    endPrompt = new Choice(choice.getVoicePrompt(), choice.getLanguageCode());
                }

                if ((choice.getDescription() != null) && (choice.getDescription().trim().length() > 0))
                {
                    endDescription = new Choice(choice.getDescription(), choice.getLanguageCode());
                }

            }
        }

        Choice userResponse = getPreferedChoiceWithFallback(Field.TEXT_RESPONSE, userChoice, fallbackChoice, englishChoice);
        Choice userPrompt = getPreferedChoiceWithFallback(Field.VOICE_PROMPT, userChoice, fallbackChoice, englishChoice);
        Choice userDescription = getPreferedChoiceWithFallback(Field.DESCRIPTION, userChoice, fallbackChoice, englishChoice);

        // Check for null fields and set to the defaults if not defined in the Internationalized choices.
        if (userResponse == null)
        {
            userResponse = endResponse;
        }

        if (userPrompt == null)
        {
            userPrompt = endPrompt;
        }

        if (userDescription == null)
        {
            userDescription = endDescription;
        }

        returnValue.put(Field.TEXT_RESPONSE, userResponse);
        returnValue.put(Field.VOICE_PROMPT, userPrompt);
        returnValue.put(Field.DESCRIPTION, userDescription);

        return returnValue;
    }


    public void setDefaultResponseChoiceFields(String currentLanguageCode, String userDefaultLanguageCode)
    {
        textResponse = "";
        voicePrompt = "";
        description = "";

        textResponseLanguageCode = "";
        voicePromptLanguageCode = "";
        descriptionLanguageCode = "";

        Map<Field, Choice> activeChoices = getPreferedChoicesWithFallback(currentLanguageCode, userDefaultLanguageCode);

        textResponse = activeChoices.get(Field.TEXT_RESPONSE).getValue();
        voicePrompt = activeChoices.get(Field.VOICE_PROMPT).getValue();
        description = activeChoices.get(Field.DESCRIPTION).getValue();

        textResponseLanguageCode = activeChoices.get(Field.TEXT_RESPONSE).getLanguageCode();
        voicePromptLanguageCode = activeChoices.get(Field.VOICE_PROMPT).getLanguageCode();
        descriptionLanguageCode = activeChoices.get(Field.DESCRIPTION).getLanguageCode();
    }

    /**
     * For the {@link Field} provided, return a map of the values per language code, if any. If there are no values an entry with the field's default value will be added.
     *
     * @param fieldToReturn the {@link Field} to return information on.
     * @param languageCodeExists the user's current language code.
     * @param allValidLanguageCodes language codes allowed to be displayed in the tool.
     * @return map of language codes and values per language.
     */
    public Map<String, String> getTranslationsForField(Field fieldToReturn, String languageCodeExists, Set<String> allValidLanguageCodes)
    {
        Map<String, String> returnMap = new HashMap<String, String>();

        boolean allEmpty = true;

        if (internationalizedChoices != null)
        {
            for (InternationalizedResponseChoice choice : internationalizedChoices)
            {
                switch (fieldToReturn)
                {

                    case TEXT_RESPONSE:
                    {
                        returnMap.put(choice.getLanguageCode(), choice.getTextResponse());

                        if ((choice.getTextResponse() != null) && (choice.getTextResponse().trim().length() > 0))
                        {
                            allEmpty = false;
                        }
                        break;
                    }

                    case VOICE_PROMPT:
                    {
                        returnMap.put(choice.getLanguageCode(), choice.getVoicePrompt());

                        if ((choice.getVoicePrompt() != null) && (choice.getVoicePrompt().trim().length() > 0))
                        {
                            allEmpty = false;
                        }
                        break;
                    }

                    case DESCRIPTION:
                    {
                        returnMap.put(choice.getLanguageCode(), choice.getDescription());

                        if ((choice.getDescription() != null) && (choice.getDescription().trim().length() > 0))
                        {
                            allEmpty = false;
                        }
                        break;
                    }
                } // End Switch
            } // End Foreach
        } // End null check

        String languageCodeToUse = DEFAULT_LANGUAGE_CODE;
        if ((languageCodeExists != null) && (languageCodeExists.trim().length() > 0))
        {
            languageCodeToUse = languageCodeExists;
        }

        addDefaultTranslationForField(returnMap, fieldToReturn, allEmpty, languageCodeToUse, allValidLanguageCodes);

        return returnMap;
    }

    private static final String[] STRINGS = {
        /* 0 */ "",
        /* 1 */ "",
        /* 2 */ "",
        /* 3 */ "",
        /* 4 */ "",
        /* 5 */ "",
        /* 6 */ "",
        /* 7 */ "",
        /* 8 */ "",
        /* 9 */ "",
        /* 10 */ ""
    };

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[2]).append(STRINGS[4]).append(getUuid()).append(STRINGS[7]).append(textResponse).append(STRINGS[5]).append(voicePrompt).append(STRINGS[0])
                .append(digit).append(STRINGS[6]).append(contribution).append(STRINGS[3]).append(action).append(STRINGS[10]).append(order)
                .append(STRINGS[1]).append(description).append(STRINGS[8]).append(isJoinConference).append('}');
        sb.append(STRINGS[9]);
        for (InternationalizedResponseChoice choice : internationalizedChoices)
        {
            sb.append(choice.toString()).append("\n");
        }

        return sb.toString();
    }

    /**
     * Private method for determining what is the prefered choice with any fallback if it isn't explicitly selected
     *
     * @param fieldToLoad the {@link Field} of interest.
     * @param currentLanguageChoice the choice for the user's current language.
     * @param fallbackLanguageChoice the fallback to best choice.
     * @param defaultLanguageChoice the default choice.
     * @return according to best choice, what is the correct {@link Choice} to use.
     */
    private Choice getPreferedChoiceWithFallback(Field fieldToLoad, InternationalizedResponseChoice currentLanguageChoice, InternationalizedResponseChoice fallbackLanguageChoice,
            InternationalizedResponseChoice defaultLanguageChoice)
    {
        Choice returnedModel = getInternationalizedChoice(fieldToLoad, currentLanguageChoice);

        if (returnedModel == null)
        {
            returnedModel = getInternationalizedChoice(fieldToLoad, fallbackLanguageChoice);
        }

        if (returnedModel == null)
        {
            returnedModel = getInternationalizedChoice(fieldToLoad, defaultLanguageChoice);
        }

        return returnedModel;
    }

    /**
     * Check if there is a valid internationalized value for the field requested.
     *
     * @param fieldToLoad the {@link Field} to load.
     * @param interested the {@link InternationalizedResponseChoice} to query on.
     * @return the {@link Choice} that matches the criteria if there is a valid one. null if one is not found.
     */
    private Choice getInternationalizedChoice(Field fieldToLoad, InternationalizedResponseChoice interested)
    {
        Choice returnModel = null;

        if (interested != null)
        {
            switch (fieldToLoad)
            {
                case TEXT_RESPONSE:
                {
                    if ((interested.getTextResponse() != null) && (interested.getTextResponse().trim().length() > 0))
                    {
                        returnModel = new Choice(interested.getTextResponse(), interested.getLanguageCode());
                    }
                    break;
                }

                case VOICE_PROMPT:
                {
                    if ((interested.getVoicePrompt() != null) && (interested.getVoicePrompt().trim().length() > 0))
                    {
                        returnModel = new Choice(interested.getVoicePrompt(), interested.getLanguageCode());
                    }
                    break;
                }

                case DESCRIPTION:
                {
                    if ((interested.getDescription() != null) && (interested.getDescription().trim().length() > 0))
                    {
                        returnModel = new Choice(interested.getDescription(), interested.getLanguageCode());
                    }
                    break;
                }
            }
        }

        return returnModel;
    }

    /**
     * If there are no translations set for the field, then output the details of the non-internationalized fields into the map for editing.
     *
     * @param returnMap the map to add any missing language entries into.
     * @param fieldToReturn the {@link Field} that is of interest.
     * @param allEmpty true if no translation has a value for the {@link Field}.
     * @param useLanguageCode language code to use if the field's own language code is not a valid one.
     * @param allValidLanguageCodes all the valid language codes for the field.
     */
    private void addDefaultTranslationForField(Map<String, String> returnMap, Field fieldToReturn, boolean allEmpty, String useLanguageCode, Set<String> allValidLanguageCodes)
    {
        if (allEmpty)
        {
            // Means no Internationalized values exist so use the defaults for the field.
            String fieldStore = "";
            String fieldLanguageCode = null;

            switch (fieldToReturn)
            {
                case TEXT_RESPONSE:
                {
                    fieldStore = getTextResponse();
                    fieldLanguageCode = getTextResponseLanguageCode();
                    break;
                }

                case VOICE_PROMPT:
                {
                    fieldStore = getVoicePrompt();
                    fieldLanguageCode = getVoicePromptLanguageCode();
                    break;
                }

                case DESCRIPTION:
                {
                    fieldStore = getDescription();
                    fieldLanguageCode = getDescriptionLanguageCode();
                    break;
                }
            }

            // Choose the language to associate the defaults with.
            String languageToAdd = useLanguageCode;
            if ((allValidLanguageCodes != null) && (fieldLanguageCode != null) && allValidLanguageCodes.contains(fieldLanguageCode))
            {
                languageToAdd = fieldLanguageCode;
            }

            returnMap.put(languageToAdd, fieldStore);
        }
    }

    /**
     * @return the textResponse
     */
    public String getTextResponse()
    {
        return textResponse;
    }

    /**
     * @param textResponse the textResponse to set
     */
    public void setTextResponse(String textResponse)
    {
        this.textResponse = textResponse;
    }

    /**
     * @return the voicePrompt
     */
    public String getVoicePrompt()
    {
        return voicePrompt;
    }

    /**
     * @param voicePrompt the voicePrompt to set
     */
    public void setVoicePrompt(String voicePrompt)
    {
        this.voicePrompt = voicePrompt;
    }

    /**
     * @return the digit
     */
    public int getDigit()
    {
        return digit;
    }

    /**
     * @param digit the digit to set
     */
    public void setDigit(int digit)
    {
        this.digit = digit;
    }

    /**
     * @return the contribution
     */
    public Contribution getContribution()
    {
        return contribution;
    }

    /**
     * @param contribution the contribution to set
     */
    public void setContribution(Contribution contribution)
    {
        this.contribution = contribution;
    }

    /**
     * @return the presentation
     */
    public Presentation getPresentation()
    {
        return presentation;
    }

    /**
     * @param presentation the presentation to set
     */
    public void setPresentation(Presentation presentation)
    {
        this.presentation = presentation;
    }

    /**
     * @return the order
     */
    public int getOrder()
    {
        return order;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(int order)
    {
        this.order = order;
    }


    /**
     * @return the action
     */
    public ResponseChoiceAction getAction()
    {
        return action;
    }


    /**
     * @param action the action to set
     */
    public void setAction(ResponseChoiceAction action)
    {
        this.action = action;
    }


    /**
     * @return description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return isJoinConference
     */
    public boolean isJoinConference()
    {
        return isJoinConference;
    }

    /**
     * @param isJoinConference the isJoinConference to set
     */
    public void setIsJoinConference(Boolean isJoinConference)
    {
        this.isJoinConference = isJoinConference;
    }

    /**
     * @return the localized choices
     */
    public Set<InternationalizedResponseChoice> getInternationalizedChoices()
    {
        return internationalizedChoices;
    }

    /**
     * @param internationalizedChoices the children to set.
     */
    public void setInternationalizedChoices(Set<InternationalizedResponseChoice> internationalizedChoices)
    {
        this.internationalizedChoices = internationalizedChoices;
    }

    /**
     * @return the voicePromptLanguageCode
     */
    public String getVoicePromptLanguageCode()
    {
        return voicePromptLanguageCode;
    }

    /**
     * @param voicePromptLanguageCode the voicePromptLanguageCode to set
     */
    public void setVoicePromptLanguageCode(String voicePromptLanguageCode)
    {
        this.voicePromptLanguageCode = voicePromptLanguageCode;
    }

    /**
     * @return the textResponseLanguageCode
     */
    public String getTextResponseLanguageCode()
    {
        return textResponseLanguageCode;
    }

    /**
     * @param textResponseLanguageCode the textResponseLanguageCode to set
     */
    public void setTextResponseLanguageCode(String textResponseLanguageCode)
    {
        this.textResponseLanguageCode = textResponseLanguageCode;
    }

    /**
     * @return the descriptionLanguageCode
     */
    public String getDescriptionLanguageCode()
    {
        return descriptionLanguageCode;
    }

    /**
     * @param descriptionLanguageCode the descriptionLanguageCode to set
     */
    public void setDescriptionLanguageCode(String descriptionLanguageCode)
    {
        this.descriptionLanguageCode = descriptionLanguageCode;
    }

    public String getRecordingPhrase()
    {
        return recordingPhrase;
    }

    public void setRecordingPhrase(String recordingPhrase)
    {
        this.recordingPhrase = recordingPhrase;
    }

    public boolean isRecordingInProgress()
    {
        return isRecordingInProgress;
    }

    public void setRecordingInProgress(boolean isRecordingInProgress)
    {
        this.isRecordingInProgress = isRecordingInProgress;
    }
}
