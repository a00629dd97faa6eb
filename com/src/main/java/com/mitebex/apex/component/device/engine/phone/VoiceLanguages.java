/*
 * Translates between locale codes and the display names of supported voice languages, in both
 * directions. The static block fills a code-to-name map from Locale constants and from locales
 * built out of decoded string constants, then inverts it into a name-to-code map; both maps are
 * filled once at class load and afterwards only read through the two static getters.
 */
package com.mitebex.apex.component.device.engine.phone;

import com.mitebex.apex.AlarmPointObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VoiceLanguages extends AlarmPointObject
{

    /**
     * Encoded string constants, decoded at class load.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // <editor-fold defaultstate="collapsed" desc="Fields">

    private static final Map<String, String> CODE_TO_VOICE_LANGUAGE;

    /**
     * Filled only by inverting CODE_TO_VOICE_LANGUAGE, so it holds exactly the pairs that map ends
     * up with.
     */
    private static final Map<String, String> VOICE_LANGUAGE_TO_CODE;

    public static final String ENGLISH = "English";

    public static final String ENGLISH_GB = "English UK";

    public static final String FRENCH = "French";

    public static final String GERMAN = "German";

    public static final String ITALIAN = "Italian";

    public static final String SPANISH = "Spanish";

    public static final String CANTONESE = "Cantonese";

    public static final String JAPANESE = "Japanese";

    public static final String KOREAN = "Korean";

    public static final String MANDARIN = "Mandarin";

    public static final String RUSSIAN = "Russian";

    public static final String BRAZILIAN_PORTUGUESE = "Brazilian Portuguese";

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Static Initialization">
    static
    {
        // STRINGS is declared above this block, so its initializer has already run; declared below
        // it, STRINGS would still be null here.
        CODE_TO_VOICE_LANGUAGE = new HashMap<String, String>();
        VOICE_LANGUAGE_TO_CODE = new HashMap<String, String>();

        // Keys use the Locale.toString() form, so Locale.ENGLISH gives "en" and Locale.UK gives
        // "en_GB", which keeps plain and UK English apart.
        CODE_TO_VOICE_LANGUAGE.put(Locale.ENGLISH.toString(), ENGLISH);
        CODE_TO_VOICE_LANGUAGE.put(Locale.UK.toString(), ENGLISH_GB);
        CODE_TO_VOICE_LANGUAGE.put(Locale.FRENCH.toString(), FRENCH);
        CODE_TO_VOICE_LANGUAGE.put(Locale.GERMAN.toString(), GERMAN);
        CODE_TO_VOICE_LANGUAGE.put(Locale.ITALIAN.toString(), ITALIAN);

        // With an empty country and variant the key is the language alone; with a country it is
        // the language, an underscore, then the country.
        CODE_TO_VOICE_LANGUAGE.put(
                new Locale(STRINGS[5], "", "").toString(),
                SPANISH);

        CODE_TO_VOICE_LANGUAGE.put(
                new Locale(STRINGS[2], STRINGS[0], "").toString(),
                CANTONESE);

        CODE_TO_VOICE_LANGUAGE.put(Locale.JAPANESE.toString(), JAPANESE);
        CODE_TO_VOICE_LANGUAGE.put(Locale.KOREAN.toString(), KOREAN);
        CODE_TO_VOICE_LANGUAGE.put(Locale.SIMPLIFIED_CHINESE.toString(), MANDARIN);

        CODE_TO_VOICE_LANGUAGE.put(
                new Locale(STRINGS[4], "", "").toString(),
                RUSSIAN);

        CODE_TO_VOICE_LANGUAGE.put(
                new Locale(STRINGS[1], STRINGS[3], "").toString(),
                BRAZILIAN_PORTUGUESE);

        // Should two puts above share a key, the later language replaces the earlier one, which
        // then appears in neither map.
        for (Map.Entry<String, String> entry : CODE_TO_VOICE_LANGUAGE.entrySet())
        {
            VOICE_LANGUAGE_TO_CODE.put(entry.getValue(), entry.getKey());
        }
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Public Static Methods">
    public static String getVoiceLanguageFromCode(String aLangCode)
    {
        // Exact, case-sensitive lookup: "en_GB" returns "English UK", while "en_gb" or an unknown
        // code returns null.
        String voiceLang = CODE_TO_VOICE_LANGUAGE.get(aLangCode);
        return voiceLang;
    }

    public static String getCodeFromVoiceLanguage(String aLang)
    {
        // Reverse exact lookup, e.g. "Mandarin" returns "zh_CN"; any other spelling returns null.
        String code = VOICE_LANGUAGE_TO_CODE.get(aLang);
        return code;
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Private Methods">
    /**
     * Reverses the XOR encoding of a string constant.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            // The mask depends on the index modulo 5, so it cycles every five characters, and XOR
            // with the same mask is its own inverse.
            switch (i % 5)
            {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 24;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    // </editor-fold>
}
