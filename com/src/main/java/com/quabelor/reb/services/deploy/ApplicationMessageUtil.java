package com.quabelor.reb.services.deploy;

import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.device.engine.phone.PlayType;
import com.mitebex.apex.component.device.engine.phone.VoiceLanguages;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.resource.ResourceItem;
import com.mitebex.apex.model.resource.ResourceItemDetail;
import com.mitebex.apex.model.resource.ResourceSetType;
import com.mitebex.apex.services.node.ResourceService;
import com.mitebex.foundation.utility.FileUtilities;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.panel.Choice;
import com.quabelor.reb.client.panel.InternationalizedResponseChoice;
import com.quabelor.reb.client.panel.PlayPersonPropertyStep;
import com.quabelor.reb.client.panel.PlayPhraseStep;
import com.quabelor.reb.client.panel.PlayPropertyStep;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.panel.VoiceScriptStep;
import com.quabelor.reb.client.properties.PropertyBaseType;
import com.quabelor.reb.client.properties.TextProperty;
import com.quabelor.reb.helper.ListUtil;
import com.quabelor.reb.helper.NullUtil;
import com.quabelor.reb.helper.xstream.voice.FormBlock;
import com.quabelor.reb.helper.xstream.voice.MenuChoice;
import com.quabelor.reb.helper.xstream.voice.SayAs;
import com.quabelor.reb.helper.xstream.voice.VoiceForm;
import com.quabelor.reb.helper.xstream.voice.VoiceMenu;
import com.quabelor.reb.helper.xstream.voice.VoicePrompt;
import com.quabelor.reb.helper.xstream.voice.VoiceXML;
import com.quabelor.reb.services.PresentationService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Utility class for common message handling
 */
public class ApplicationMessageUtil {

    private ApplicationMessageUtil() {
    } // hide the constructor

    public static final int INVALID_RESPONSE_MAX_RETRY_TIMES = 3;

    public static boolean flag;

    public static final int MAX_BROWSER_SUBJECT_CHARACTERS = 50;

    public static final String MESSAGE_DELETE_ACTION = "";

    public static final String QUABELOR_DELETE_ACTION = "";

    public static final int MAX_VOICE_RESPONSE_RETRY = 3;

    public static final String VOICE_KEY_TO_REPEAT = "";

    public static final String VOICE_KEY_TO_DELETE = "";

    public static final String VOICE_KEY_NO_DTMF = "";

    public static final String VOICE_KEY_NO_STOP_TONE = "";

    public static final String VOICE_REPEAT_ACTION = "";

    public static final String VOICE_MESSAGE_KEY_NOT_VALID = "";

    public static final String VOICE_MESSAGE_PROCESSED = "";

    public static final String VOICE_MESSAGE_REMOVED = "";

    public static final String VOICE_MESSAGE_NO_DEVICE_CONTENT = "";

    public static final String VOICE_MESSAGE_NODTMF = "";

    public static final String VOICE_MESSAGE_NOT_ASSOCIATED = "";

    public static final String VOICE_ERROR_TIME_OUT = "";

    public static final String[] VOICE_MESSAGE_PRESS_TO_DELETE = new String[]{"", ""};

    public static final String[] VOICE_MESSAGE_PRESS_TO_REPEAT = new String[]{"", ""};

    public static final String RESPONSE_MAPPING_AUDIT_MESSAGE = "";

    public static final String RESPONSE_MAPPING_AUDIT_DATA_PREFIX = "";

    public static final String RESPONSE_MAPPING_AUDIT_DATA_DELIMITER = "";

    public static final String RESPONSE_MAPPING_AUDIT_DATA = "";

    public static final String RESPONSE_MAPPING_AUDIT_DATA2 = "";

    public static final String MOBILE_MESSAGE_NO_DEVICE_CONTENT = "";

    private static final int MAX_FIELD_VALUE_SIZE = 2000;

    private static final Logger logger = Logger.getLogger(ApplicationMessageUtil.class);

    public static final String PROPERTY_TOKEN_PATTERN = "";
    private static final String ALL_HTML_TAG_PATTERN = "";
    private static final String ENGLISH = "";
    private static final List<String[][]> DEFAULT_VOICE_RESPONSE = new ArrayList<String[][]>();
    static {
        DEFAULT_VOICE_RESPONSE.add(new String[][]{VOICE_MESSAGE_PRESS_TO_DELETE, new String[]{VOICE_KEY_NO_DTMF},
                new String[]{QUABELOR_DELETE_ACTION}
                });
    }

    private static final List<String[][]> SHARED_VOICE_RESPONSE = new ArrayList<String[][]>();
    static {
        SHARED_VOICE_RESPONSE.add(new String[][]{VOICE_MESSAGE_PRESS_TO_REPEAT, new String[]{VOICE_KEY_NO_DTMF},
                new String[]{VOICE_REPEAT_ACTION}
                });
    }

    private static final Map<String, String> HTML_TAG_REPLACEMENTS = new HashMap<String, String>();
    static {
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", " ");
        HTML_TAG_REPLACEMENTS.put("", " ");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", " ");
        HTML_TAG_REPLACEMENTS.put("", " ");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", " ");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", " ");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", " ");
        HTML_TAG_REPLACEMENTS.put("", " ");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
        HTML_TAG_REPLACEMENTS.put("", "\n");
    }

    private static final String HTML_TAG_TOKEN_PATTERN = "";

    private static final String[] STRINGS = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "" };

    /**
     * Convert a list of voice scripts from the designer into one voiceXML object
     * the engine can process with phone. Each script step, or prompt, is
     * represented as a phrase in the form of <say-as speak="[phrase/tts]"></say-as>
     * 
     * @param scriptSteps
     *            List of voice scripts
     * @param properties
     *            map of properties related to the voice scripts
     * @return the voiceXML object
     */
    public static VoiceXML convertToVoiceXMLObject(List<VoiceScriptStep> scriptSteps, Map<String, String> properties) {
        VoiceXML voiceXML = new VoiceXML();

        if (scriptSteps == null || scriptSteps.isEmpty()) {
            return voiceXML;
        }
        // All script steps go into a single <voiceprompt>
        VoicePrompt voicePrompt = new VoicePrompt();

        for (VoiceScriptStep scriptStep : scriptSteps) {
            String text = null;
            String lang = null;
            String speak = scriptStep.getPlayType().name();

            switch (scriptStep.getVoiceScriptStepType()) {
                case PLAY_PHRASE :
                    text = ((PlayPhraseStep) scriptStep).getPhrase();
                    break;
                case PLAY_PROPERTY :
                    if (properties != null && !properties.isEmpty()) {
                        PlayPropertyStep propertyStep = (PlayPropertyStep) scriptStep;
                        String propertyName = propertyStep.getProperty().getName().toLowerCase();
                        text = properties.get(propertyName);
                        if (propertyStep.getProperty() instanceof TextProperty) {
                            boolean isPhraseType = false;
                            if (PlayType.PHRASE.equals(propertyStep.getPlayType())) {
                                // get the phrase text and language from properties
                                String nameOfPhraseProperty = STRINGS[2].toLowerCase() + propertyName;
                                String phraseText = properties.get(nameOfPhraseProperty);
                                if (!StringUtility.isEmptyString(phraseText)) {
                                    text = phraseText;
                                    isPhraseType = true;
                                    String nameofLanguageProperty = STRINGS[7]
                                            + STRINGS[2].toLowerCase() + propertyName;
                                    lang = properties.get(nameofLanguageProperty);
                                }
                            }
                            if (!isPhraseType) {
                                // fallback to TTS if can not find phrase recording
                                String nameofLanguageProperty = STRINGS[7] + propertyName;
                                String voiceLang = VoiceLanguages.getVoiceLanguageFromCode(properties.get(nameofLanguageProperty));
                                if (StringUtility.isEmptyString(voiceLang)) {
                                    voiceLang = STRINGS[1];
                                }
                                lang = voiceLang;
                            }
                        }

                        if (text != null && PropertyBaseType.HIERARCHY == propertyStep.getProperty().getBaseType()) {
                            text = text.replaceAll(STRINGS[21], STRINGS[22]);
                        }
                    } else {
                        text = "";
                    }
                    break;
                case PLAY_PERSON_PROPERTY :
                    if (properties != null && !properties.isEmpty()) {
                        PlayPersonPropertyStep propertyStep = (PlayPersonPropertyStep) scriptStep;
                        String propertyName = propertyStep.getPropertyName().toLowerCase();
                        text = properties.get(propertyName);
                    } else {
                        text = "";
                    }
                    break;
                default :
                    throw new IllegalArgumentException(STRINGS[23]
                            + scriptStep.getVoiceScriptStepType());
            }

            voicePrompt.addPhrase(new SayAs(speak, NullUtil.nullCleanString(text), lang));
        }

        VoiceForm voiceForm = new VoiceForm();
        FormBlock formBlock = new FormBlock();
        formBlock.addVoicePrompt(voicePrompt);
        voiceForm.addFormBlock(formBlock);
        voiceXML.addVoiceForm(voiceForm);

        return voiceXML;
    }

    /**
     * Add response voice XML into xml object representing voice message, using
     * only the default response. See
     * {@link #addResponseVoiceXML(Recipient, VoiceXML, List, boolean, ResourceService)}
     */
    public static VoiceXML addResponseVoiceXML(VoiceXML xml, boolean includeResponses) {
        return addResponseVoiceXML(null, xml, null, includeResponses, null);
    }

    /**
     * Add response voice XML into xml object representing voice message. If
     * includeRespones is true and there are response choices, add voice responses
     * from the design followed by the shared response; otherwise, add default and
     * shared responses.
     * <p/>
     * If only the default responses are to be used, make
     * <code>includeResponses</code> FALSE
     * 
     * @param recipient
     *            The recipient of the message
     * @param voiceXML
     *            The voice XML object that will be modified with the response
     *            choices
     * @param responseChoices
     *            The voice response choices
     * @param includeResponses
     *            If false, none of the voice responses from the voiceXML will
     *            be included
     * @param resourceService
     */
    public static VoiceXML addResponseVoiceXML(Recipient recipient, VoiceXML voiceXML, List<ResponseChoice> responseChoices,
            boolean includeResponses, ResourceService resourceService) {

        if (voiceXML == null) {
            return voiceXML;
        }

        Person person = getPersonFromRecipient(recipient);
        // Set language attribute for < menuchoice>
        String recipientVoiceLanguage = getRecipientVoiceLanguageWithFallback(person);

        VoiceMenu voiceMenu = new VoiceMenu();
        VoicePrompt voicePrompt = new VoicePrompt();
        voiceMenu.setPrompt(voicePrompt);

        // Add defined voice response choices to menu if includeResponses is true
        if (includeResponses && responseChoices != null && !responseChoices.isEmpty()) {
            for (ResponseChoice responseChoice : responseChoices) {
                Map<ResponseChoice.Field, Choice> choiceForResponse = getResponseChoiceWithFallback(recipient, responseChoice);
                if (choiceForResponse != null && choiceForResponse.size() > 0) {

                    String[] responseChoiceRecording
                            = getResponseChoiceRecordingWithFallback(person, responseChoice, resourceService);
                    String responseVoicePrompt = responseChoiceRecording[0];
                    String responseVoicePromptLanguageCode = responseChoiceRecording[1];
                    PlayType responseType = PlayType.valueOf(responseChoiceRecording[2]);

                    String[] phrases = new String[3];
                    phrases[0] = STRINGS[25];
                    phrases[1] = responseVoicePrompt;
                    phrases[2] = STRINGS[24]
                            + responseChoice.getDigit();

                    PlayType[] types = new PlayType[] {PlayType.PHRASE, responseType, PlayType.PHRASE};
                    String[] languages = new String[]{recipientVoiceLanguage, responseVoicePromptLanguageCode,
                        recipientVoiceLanguage};

                    String nextAction = choiceForResponse.get(ResponseChoice.Field.TEXT_RESPONSE).getValue();
                    voiceMenu = populateVoiceMenuChoice(voiceMenu, phrases, String.valueOf(responseChoice.getDigit()),
                            nextAction, languages, types);
                }
            }
        } else {
            // Add the default responses and their matching phrase based on recipient's language
            for (String[][] defaultResponse : DEFAULT_VOICE_RESPONSE) {
                voiceMenu = populateVoiceMenuChoice(voiceMenu, defaultResponse[0], defaultResponse[1][0], defaultResponse[2][0],
                        recipientVoiceLanguage);
            }
        }

        for (String[][] sharedResponse : SHARED_VOICE_RESPONSE) {
            voiceMenu = populateVoiceMenuChoice(voiceMenu, sharedResponse[0], sharedResponse[1][0], sharedResponse[2][0],
                    recipientVoiceLanguage);
        }
        voiceXML.addVoiceMenu(voiceMenu);

        return voiceXML;
    }

    /**
     * Do the token replacement of property values to the given string.
     * 
     * @param input The string in which the token replacement is performed
     * @param properties The map used for replacing tokens
     * 
     * @return The property value replaced string
     */
    public static String propertyTokenReplacement(String input, Map<String, String> properties) {
        return propertyTokenReplacement(input, properties, false);
    }
    
    /**
     * Do the token replacement of property values to the given string.
     * 
     * @param input The string in which the token replacement is performed
     * @param properties The map used for replacing tokens
     * @param htmlEscape If the tokens need to be html escaped
     * 
     * @return The property value replaced string
     */
    public static String propertyTokenReplacement(String input, Map<String, String> properties, boolean htmlEscape) {

        if (htmlEscape) {
            properties = escapeHtml(properties);
        }

        input = tokenReplacement(input, properties, PROPERTY_TOKEN_PATTERN);

        input = input.replaceAll("", "");
        return input;
    }

    /**
     * Prepare a client and email message where  
     *  1. HTML tag tokens are replaced by spaces or line breaks.
     *  2. Remaining HTML tags are stripped off and
     *  3. Escaped html part is unescaped.
     * 
     * @param message The message string to unescape and strip HTML. 
     * @return The prepared message.
     */
    public static String preparePlainTextMessage(String message) {
        message = tokenReplacement(message, HTML_TAG_REPLACEMENTS, HTML_TAG_TOKEN_PATTERN);
        message = message.replaceAll(ALL_HTML_TAG_PATTERN, "");
        message = StringEscapeUtils.unescapeHtml(message);
        
        if (message.length() == 0) {
            message = " ";
        }
        
        return message;
    }
    
    
    public static String tokenReplacement(String input, Map<String, String> map, String pattern) {
        return tokenReplacement(input, map, pattern, false);
    }

    /**
     * Replace each match of the pattern by the map value for its first group.
     * Matches without a value in the map are kept as they are.
     */
    public static String tokenReplacement(String input, Map<String, String> map, String pattern, boolean sensitive) {

        StringBuilder sb = new StringBuilder();
        if (input != null && map != null && pattern != null) {
            Pattern replacerPattern = Pattern.compile(pattern);
            Matcher matcher = replacerPattern.matcher(input);
            int end = 0;
            while (matcher.find()) {
                String key = matcher.group(0);
                String value = matcher.group(1);
                if (!sensitive) {
                    value = value.toLowerCase();
                }

                String replacement = map.get(value);
                sb.append(input.substring(end, matcher.start()));
                sb.append(replacement == null ? key : replacement);
                end = matcher.end();
            }
            sb.append(input.substring(end, input.length()));
        }
        return sb.toString();
    }

    public static boolean isTokenExist(String token, List<String> fields) {
        if (token != null && !fields.isEmpty()) {
            for (String field : fields) {
                if (field.contains(token)) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Construct response choices text from the falled reason message
     * 
     * @param msg
     *            The falled reason message
     * @param prefix
     *            The lead-in message for the response choices
     * @param keyToRetry
     *            The key to retry a operation
     * @return A combined string of responses choice.
     */
    public static String constructResponses(String msg, String prefix, String keyToRetry) {
        StringBuffer text = new StringBuffer();
        text.append(STRINGS[19]).append(keyToRetry)
                .append(STRINGS[16]).append(msg)
                .append(STRINGS[15]).append(msg)
                .append(STRINGS[17]);

        if (!StringUtility.isEmptyString(prefix)) {
            text.append(STRINGS[18]).append(prefix);
        }

        text.append(STRINGS[20]);
        return text.toString();
    }

    /**
     * Split a input message into small messages. The split is based on number of characters, which is MAX_FIELD_VALUE_SIZE.
     * 
     * @param input The message string that to be splitted.
     * @return The list of small messages
     */
    public static List<String> splitInChunks(String input) {
        NullUtil.assertNotNull(input, STRINGS[14]);
        input = input.trim();
        List<String> chunks = new ArrayList<String>();
        int i = 0;
        int keyValueLength = input.length();
        do {
            String segment = input.substring(i, Math.min(i + MAX_FIELD_VALUE_SIZE, keyValueLength));
            chunks.add(segment);
            i = i + MAX_FIELD_VALUE_SIZE;
        } while (i < keyValueLength);
        return chunks;
    }

    /**
     * Concatenate chunks to a single string
     * 
     * @param chunks list of string that will be concatenated.
     */
    public static String joinChunks(List<String> chunks) {
        NullUtil.assertNotNull(chunks, STRINGS[0]);
        StringBuilder sb = new StringBuilder();
        for (String d : chunks) {
            sb.append(d);
        }
        return sb.toString();
    }

    public static void deleteDirectories(String parentDir, List<String> dirs) {

        for (String dir : dirs) {
            if (!StringUtility.isEmptyString(dir)) {
                File dirToDelete = new File(parentDir + dir);
                try {
                    if (FileUtilities.delete(dirToDelete)) {
                        logger.info(STRINGS[10] + dir);
                    } else {
                        logger.warn(STRINGS[11] + dir);
                    }
                } catch (IOException e) {
                    logger.error(STRINGS[12] + dir, e);
                } catch (SecurityException e) {
                    logger.error(STRINGS[9] + dir, e);
                }
            } else {
                logger.warn(STRINGS[13] + dir);
            }
        }
    }

    public static Map<ResponseChoice.Field, Choice> getResponseChoiceWithFallback(Recipient recipient, ResponseChoice rpChoice) {

        Map<ResponseChoice.Field, Choice> choice = new HashMap<ResponseChoice.Field, Choice>();

        if (recipient != null) {
            Person person = getPersonFromRecipient(recipient);
            if (person != null) {
                choice
                        = getResponseChoiceWithFallback(person.getPreferredLanguageCode(), person.getSiteLanguageCode(), rpChoice);
            } else {
                choice = getResponseChoiceWithFallback(null, null, rpChoice);
            }
        }

        return choice;
    }

    public static Map<ResponseChoice.Field, Choice> getResponseChoiceWithFallback(String preferredLanguageCode,
            String siteLanguageCode, ResponseChoice rpChoice) {

        Map<ResponseChoice.Field, Choice> choice = new HashMap<ResponseChoice.Field, Choice>();

        if (rpChoice != null) {
            preferredLanguageCode = StringUtils.isBlank(preferredLanguageCode) ? ENGLISH : preferredLanguageCode;
            siteLanguageCode = StringUtils.isBlank(siteLanguageCode) ? ENGLISH : siteLanguageCode;
            choice = rpChoice.getPreferedChoicesWithFallback(preferredLanguageCode, siteLanguageCode);
        }

        return choice;
    }

    /**
     * Get person from message recipient. For persons, just try the user object. For devices, look up the owning person.
     * 
     * @param recipient A recipient instance
     *
     * @return A person instance or null if not able to determine from the passed in recipient instance
     */
    public static Person getPersonFromRecipient(Recipient recipient) {
        Person person = null;
        if (recipient != null) {
            if (recipient.isPerson()) {
                person = (Person) recipient;
            } else if (recipient.isDevice()) {
                person = ((Device) recipient).getOwner();
            }
        }

        return person;
    }

    private static Map<String, String> escapeHtml(Map<String, String> properties) {
        Map<String, String> escapedMap = new HashMap<String, String>();

        for (String key : properties.keySet()) {
            String pValue = properties.get(key);
            escapedMap.put(key, StringEscapeUtils.escapeHtml(pValue));
        }
        return escapedMap;
    }

    private static VoiceMenu populateVoiceMenuChoice(VoiceMenu voiceMenu
            , String[] phraseStrings, String dtmf, String nextAction, String language) {
        PlayType[] playTypes = new PlayType[phraseStrings.length];
        for (int i = 0; i < playTypes.length; i++) {
            playTypes[i] = PlayType.PHRASE;
        }
        String[] languages = new String[phraseStrings.length];
        for (int i = 0; i < languages.length; i++) {
            languages[i] = language;
        }
        return populateVoiceMenuChoice(voiceMenu, phraseStrings, dtmf, nextAction, languages, playTypes);
    }

    private static VoiceMenu populateVoiceMenuChoice(VoiceMenu voiceMenu, String[] phraseStrings, String dtmf, String nextAction
            , String[] languages, PlayType[] playTypes) {

        int nbPhrases = phraseStrings.length;
        for (int i = 0; i < nbPhrases; i++) {
            String phraseString = phraseStrings[i];
            PlayType type = playTypes[i];
            SayAs phrase = new SayAs(type.name(), phraseString, languages[i]);
            voiceMenu.getPrompt().addPhrase(phrase);
        }

        MenuChoice choice = new MenuChoice();
        choice.setDtmf(dtmf);
        choice.setNextAction(nextAction);
        voiceMenu.addMenuChoice(choice);

        return voiceMenu;
    }

    /**
     * Get the appropriate recording and its language for the given textPrompt and voicePrompts.
     * <p/>
     * Language precedence, where for each language a phrase recording is preferred over TTS:
     * <ol>
     * <li>Recipient's preferred language</li>
     * <li>Recipient's site's language</li>
     * <li>English</li>
     * <li>Any other language (in arbitrary order)</li>
     * </ol>
     * 
     * 
     * @param person
     *            The person recipient who will receive the Text property
     * @param textPrompt
     *            The Text Type or Super Type
     * @param voicePrompts
     *            Map of languageCode -> Voice Prompt
     * @return A String array conveying the prompt as follows: PROMPT[0] = "Recording" PROMPT[1] = "language code"
     *         PROMPT[2] = "[PhraseType / TTS]"
     */

    public static String[] getTextPropertyRecordingWithFallback(Person person, String textPrompt
            , Map<String, String> voicePrompts, ResourceService resourceService) {

        Map<String, String> vPrompts = new HashMap<String, String>();
        if (voicePrompts != null) {
            for (String langCode : voicePrompts.keySet()) {
                String voiceLangCode = VoiceLanguages.getVoiceLanguageFromCode(langCode);
                String voicePrompt = voicePrompts.get(langCode);
                if (!StringUtility.isEmptyString(voicePrompt) && !StringUtility.isEmptyString(voiceLangCode)) {
                    vPrompts.put(voiceLangCode, voicePrompt);
                }
            }
        }
        return getRecordingWithFallback(person, textPrompt, vPrompts, resourceService);
    }

    /**
     * Get the appropriate recording and its language for the given response choice.
     * 
     * @param person
     *            The person recipient who will receive the Text property
     * @param choice
     *            The ResponseChoice instance.
     * @param resourceService
     *            The resource service instance
     * @return A String array conveying the prompt as follows PROMPT[0] = "Recording" PROMPT[1] = "language code" PROMPT[2] =
     *         "[PhraseType / TTS]"
     */

    private static String[] getResponseChoiceRecordingWithFallback(Person person, ResponseChoice choice
            , ResourceService resourceService) {

        Map<String, String> vPrompts = new HashMap<String, String>();
        for (InternationalizedResponseChoice iChoice : choice.getInternationalizedChoices()) {
            String vPrompt = iChoice.getVoicePrompt();
            String langCode = VoiceLanguages.getVoiceLanguageFromCode(iChoice.getLanguageCode());

            if (!StringUtility.isEmptyString(vPrompt) && !StringUtility.isEmptyString(langCode)) {
                vPrompts.put(langCode, vPrompt);
            }
        }
        String[] recording = getRecordingWithFallback(person, choice.getRecordingPhrase(), vPrompts, resourceService);
        // fall back to the choice's own voice prompt as TTS
        if (recording[0] == null) {
            String langCode = choice.getVoicePromptLanguageCode();
            String vPrompt = choice.getVoicePrompt();
            String vLangCode = VoiceLanguages.getVoiceLanguageFromCode(langCode);
            vLangCode = vLangCode != null ? vLangCode : STRINGS[1];

            recording[0] = vPrompt;
            recording[1] = vLangCode;
            recording[2] = PlayType.TTS.name();
        }
        return recording;
    }

    /**
     * Get the appropriate recording and its language for the given textPrompt and voicePrompts. This supports text properties
     * and internationalized response choices.
     * <p/>
     * Language precedence, where for each language a phrase recording is preferred over TTS:
     * <ol>
     * <li>Recipient's preferred language</li>
     * <li>Recipient's site's language</li>
     * <li>English</li>
     * <li>Any other language (in arbitrary order)</li>
     * </ol>
     * 
     * 
     * @param person
     *            The person recipient who will receive the Text property
     * @param textPrompt
     *            The Text Type or Super Type
     * @param voicePrompts
     *            Map of languageCode -> Voice Prompt
     * @param resourceService
     *            The resourceService for getting TextType phrases
     * @return A String array conveying the prompt as follows: PROMPT[0] = "Recording" PROMPT[1] = "language code"
     *         PROMPT[2] = "[PhraseType / TTS]"
     */
    private static String[] getRecordingWithFallback(Person person, String textPrompt
            , Map<String, String> voicePrompts, ResourceService resourceService) {

        String[] result = new String[3];
        String resultPrompt = null;
        String resultLanguage = null;
        PlayType resultType = PlayType.TTS;

        if (person != null && resourceService != null) {

            String prefProdLangCode = VoiceLanguages.getVoiceLanguageFromCode(person.getPreferredLanguageCode());
            String defProdLangCode = VoiceLanguages.getVoiceLanguageFromCode(person.getSiteLanguageCode());
            String ENG_LANG_CODE = STRINGS[1];

            // Get the resource details associated with the text property
            long organizationId = person.getOrganization().getId();

            Set<String> otherVPromptLanguages = voicePrompts.keySet();
            Set<String> otherPhraseLanguages = new HashSet<String>();
            if (!StringUtility.isEmptyString(textPrompt)) {
                for (ResourceItemDetail detail
                        : resourceService.getResourceDetailsWithFallback(organizationId, STRINGS[8], textPrompt)) {
                    // Collect the voice languages that have a recording
                    for (ResourceItem item : detail.getItems()) {
                        if (item.getVersion() > ResourceItem.VERSION_ITEM_DELETED) {
                            if (item.getValue().getValue() != null) {
                                ResourceSetType type = ResourceSetType.valueOf(item.getResourceSet().getType());
                                if (type.getVoiceLanguage() != null) {
                                    otherPhraseLanguages.add(type.getVoiceLanguage());
                                }
                            }
                        }
                    }
                }
            }

            if (!StringUtility.isEmptyString(prefProdLangCode)) {
                if (otherPhraseLanguages.contains(prefProdLangCode)) {
                    resultPrompt = textPrompt;
                    resultLanguage = prefProdLangCode;
                    resultType = PlayType.PHRASE;
                } else if (otherVPromptLanguages.contains(prefProdLangCode)) {
                    resultPrompt = voicePrompts.get(prefProdLangCode);
                    resultLanguage = prefProdLangCode;
                    resultType = PlayType.TTS;
                }
            }
            if (resultPrompt == null && !StringUtility.isEmptyString(defProdLangCode)) {

                if (otherPhraseLanguages.contains(defProdLangCode)) {
                    resultPrompt = textPrompt;
                    resultLanguage = defProdLangCode;
                    resultType = PlayType.PHRASE;
                } else if (otherVPromptLanguages.contains(defProdLangCode)) {
                    resultPrompt = voicePrompts.get(defProdLangCode);
                    resultLanguage = defProdLangCode;
                    resultType = PlayType.TTS;
                }
            }
            if (resultPrompt == null) {

                if (otherPhraseLanguages.contains(ENG_LANG_CODE)) {
                    resultPrompt = textPrompt;
                    resultLanguage = ENG_LANG_CODE;
                    resultType = PlayType.PHRASE;
                } else if (otherVPromptLanguages.contains(ENG_LANG_CODE)) {
                    resultPrompt = voicePrompts.get(ENG_LANG_CODE);
                    resultLanguage = ENG_LANG_CODE;
                    resultType = PlayType.TTS;
                }
            }
            if (resultPrompt == null) {

                if (!otherPhraseLanguages.isEmpty()) {
                    resultPrompt = textPrompt;
                    resultLanguage = otherPhraseLanguages.iterator().next();
                    resultType = PlayType.PHRASE;
                } else if (!otherVPromptLanguages.isEmpty()) {
                    resultLanguage = otherVPromptLanguages.iterator().next();
                    resultPrompt = voicePrompts.get(resultLanguage);
                    resultType = PlayType.TTS;
                }
            }

            result[0] = resultPrompt;
            result[1] = resultLanguage;
            result[2] = resultType.name();
        }
        return result;
    }

    /**
     * Determine the language of the recipient for the purpose of determining the language value of the <menuchoice>
     * attribute.
     * 
     * @param person
     *            The message recipient
     * @return language in a string format (falls back to a default language, if it could not be figured out)
     */
    private static String getRecipientVoiceLanguageWithFallback(Person person) {

        String recipientLanguage = STRINGS[1];

        if (person != null) {

            String prefProdLangCode = VoiceLanguages.getVoiceLanguageFromCode(person.getPreferredLanguageCode());
            String defProdLangCode = VoiceLanguages.getVoiceLanguageFromCode(person.getSiteLanguageCode());
            if (prefProdLangCode != null) {
                recipientLanguage = prefProdLangCode;
            } else if (defProdLangCode != null) {
                recipientLanguage = defProdLangCode;
            }
        }

        return recipientLanguage;
    }

    /**
     * Build the property map of a message, with properties translated for the recipient.
     * 
     * @param event The event of the message.
     * @param recipient The recipient instance of the message.
     * @param resourceService The resource service instance used for messaging.
     * @return The map of property names and values.
     */
    @SuppressWarnings("deprecation")
    public static Map<String, String> getNonConferencePropertyMap(Event event, Recipient recipient, ResourceService resourceService) {

        Map<String, String> nonConferenceProperties = new HashMap<String, String>();

        Person person = getPersonFromRecipient(recipient);

        // Add first and last name of the person (only if recipient is a person).
        // Event variables with the same name override these values.
        if (person != null) {
            nonConferenceProperties.put(STRINGS[6].toLowerCase(), person.getFirstName());
            nonConferenceProperties.put(STRINGS[5].toLowerCase(), person.getLastName());
        }

        Iterator<CommodityField> eventVars = event.getVariables();
        LinkedHashMap<String, Map<String, String>> propertyLanguageMap = new LinkedHashMap<String, Map<String, String>>();
        Map<String, String> propertiesToTranslate = new LinkedHashMap<String, String>();
        while (eventVars != null && eventVars.hasNext()) {
            CommodityField eventVar = eventVars.next();
            if (eventVar.getName() != null && eventVar.getValues() != null) {
                String key = eventVar.getName().toLowerCase();
                // Collect per-language values
                if (key.startsWith(STRINGS[3].toLowerCase())) {
                    collectLanguageTokens(propertyLanguageMap, key.substring(STRINGS[3].length()), ListUtil.getStringValueInList(
                            eventVar.getValues(), 0));
                }

                // Collect properties to translate
                if (key.startsWith(STRINGS[2].toLowerCase())) {
                    key = key.substring(STRINGS[2].length());
                    propertiesToTranslate.put(key, ListUtil.getStringValueInList(eventVar.getValues(), 0));
                } else if (key.startsWith(STRINGS[4].toLowerCase())) {
                    // Include all other parameter properties
                    key = key.substring(STRINGS[4].length());
                    nonConferenceProperties.put(key, ListUtil.getStringValueInList(eventVar.getValues(), 0));
                }
            }
        }

        for (Map.Entry<String, Map<String, String>> lanuageProperty : propertyLanguageMap.entrySet()) {
            String[] property = getValueInRecipientLanguage(lanuageProperty.getValue(), person);
            String propValue = property[0];
            String language = property[1];
            String key = lanuageProperty.getKey();
            nonConferenceProperties.put(key, propValue);
            nonConferenceProperties.put(STRINGS[7] + key, language);
        }

        for (Map.Entry<String, String> textProproperty : propertiesToTranslate.entrySet()) {
            String key = textProproperty.getKey();
            String[] prompt = getTextPropertyRecordingWithFallback(person, textProproperty.getValue(), propertyLanguageMap.get(key), resourceService);
            if (prompt != null && prompt.length > 0) {
                String text = prompt[0];
                String lang = prompt[1];
                String qualifiedKey = STRINGS[2] + key;
                qualifiedKey = qualifiedKey.toLowerCase();
                nonConferenceProperties.put(qualifiedKey, text);
                nonConferenceProperties.put(STRINGS[7] + qualifiedKey, lang);
            }
        }

        return nonConferenceProperties;

    }

    private static void collectLanguageTokens(LinkedHashMap<String, Map<String, String>> propertyLanguageMap, String text, String property) {
        String key = "";
        String language = "";
        int i = text.lastIndexOf("");
        if (i > 0) {
            key = text.substring(0, i);
            language = text.substring(i + 1);
        }

        Map<String, String> map = propertyLanguageMap.get(key);
        if (map == null) {
            map = new HashMap<String, String>();
            propertyLanguageMap.put(key, map);
        }
        map.put(language, property);
    }

    private static String[] getValueInRecipientLanguage(Map<String, String> propertyLanguageMap, Person recipient) {

        String value = null;
        String language = null;

        if (recipient != null) {
            language = recipient.getPreferredLanguage().getCode().toLowerCase();
            value = propertyLanguageMap.get(language);
            if (value == null || value.isEmpty()) {
                language = recipient.getCurrentSite().getLanguage().getCode().toLowerCase();
                value = propertyLanguageMap.get(language);
            }
        }

        if (value == null || value.isEmpty()) {
            language = ENGLISH;
            value = propertyLanguageMap.get(language);
        }

        if (value == null || value.isEmpty()) {
            for (Map.Entry<String, String> e : propertyLanguageMap.entrySet()) {
                String entryValue = e.getValue();
                if (entryValue != null && !entryValue.isEmpty()) {
                    language = e.getKey();
                    value = entryValue;
                    break;
                }
            }
        }

        String[] item = new String[2];
        item[0] = value == null ? "" : value;
        item[1] = language;

        return item;
    }

    /**
     * This method takes a property map in which keys are property names and values are property values
     * and changes the keys from property names to corresponding property section item UUIDs.
     * 
     * @param event The event 
     * @param properties Map of conference property names and values
     * @param pService The presentation service
     * @param presentation The presentation
     * @return A map where the keys are property section item UUIDs and the values are property values
     */
    public static Map<String, String> convertPropertyMapToUuid(Event event, Map<String, String> properties
            , PresentationService pService, Presentation presentation) {

        Map<String, String> newProperties = properties;
        if (presentation != null && !properties.isEmpty()) {
            newProperties = new HashMap<String, String>();
            Map<String, String> nameUuidMap
                    = pService.getPropertySectionItemUUIDsFromPropertyNames(presentation.getId(), properties.keySet());
            for (Map.Entry<String, String> entry : nameUuidMap.entrySet()) {
                newProperties.put(entry.getKey(), properties.get(entry.getValue()));
            }
            // Just in case there are some keys that are real UUIDs, these were
            // not in the above reverse name -> UUID map, so add them to the new map
            for (Map.Entry<String, String> multicastChoice : properties.entrySet()) {
                if (!nameUuidMap.containsValue(multicastChoice.getKey())) {
                    newProperties.put(multicastChoice.getKey(), multicastChoice.getValue());
                }
            }
        }

        return newProperties;
    }
}
