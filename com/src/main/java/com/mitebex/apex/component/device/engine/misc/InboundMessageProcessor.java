package com.mitebex.apex.component.device.engine.misc;

import com.mitebex.apex.component.device.LogMessages;
import com.mitebex.foundation.utility.StringUtility;

/**
 * Processes incoming messages to APE
 */
public final class InboundMessageProcessor extends MessageProcessor
{

    /**
     * Encoded string constants, decoded at class load.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Check a text message for a notification id.
     *
     * @param text    the text.
     * @param key     the text id key.
     * @param padChar substitute spaces for this character instead (no substitution if it is a space (' ')).
     * @return true if a notification key is found in the text, false (0) otherwise.
     */
    public boolean isAPEReplyMessag(String text, String key, char padChar)
    {
        long[] id = new long[1];
        boolean result = extractNotificatinId(text, key, padChar, id);
        if (!result)
        {
            // did not find the notification key.
            logDebug(LogMessages.COULD_NOT_LOCATE_NOTIFICATION_KEY, key,
                     text);
        }

        return result;
    }

    /**
     * Extract a notification id from text
     *
     * @param text    the text
     * @param key     the key
     * @param padChar substitue spaces for this character
     * @return the notification id (0 indicates nothing found)
     */
    public long extractNotifiationId(String text, String key, char padChar)
    {
        long[] id = new long[1];
        extractNotificatinId(text, key, padChar, id);

        return id[0];
    }

    /**
     * Extract a response from an email subject.
     *
     * @param subject  the email subject to extract it from.
     * @param stripKey optional start text to strip off.
     * @return The remaining text after the strip key.
     */
    public String extractResponseFromSubject(String subject, String stripKey)
    {
        String response = "";

        if (StringUtility.isEmptyString(subject))
        {
            // no subject.
            logInfo(LogMessages.EMPTY_REPLY_SUBJECT);
            return response.trim();
        }

        if (!StringUtility.isEmptyString(stripKey))
        {
            stripKey += " ";
            int keyPos = subject.toUpperCase().indexOf(stripKey.toUpperCase());
            if ((keyPos >= 0) && (subject.length() > keyPos + stripKey.length()))
            {
                if (!Character.isWhitespace(subject.charAt(keyPos + stripKey.length())))
                {
                    int endPos = subject.indexOf("\n", keyPos + stripKey.length());
                    if (endPos < 0)
                    {
                        endPos = subject.length() - 1;
                        response = subject.substring(keyPos + stripKey.length());
                    }
                    else
                    {
                        response = subject.substring(keyPos + stripKey.length(),
                                endPos);
                    }
                }
            }
        }
        return response.trim();
    }

    /**
     * Extract the response from the body
     *
     * @param body        the email body content.
     * @param stripKey    strip off the text after this string.
     * @param endStripKey text that must not be taken as the response.
     * @return the parsed response.
     */
    public String extractResponse(String body, String stripKey, String endStripKey)
    {
        String response = "";
        if (StringUtility.isEmptyString(body))
        {
            // no body
            logInfo(LogMessages.EMPTY_REPLY_BODY);
        }
        else if (!StringUtility.isEmptyString(stripKey))
        {
            stripKey += " ";
            int keyPos = body.toUpperCase().indexOf(stripKey.toUpperCase());
            if ((keyPos >= 0) && (body.length() > keyPos + stripKey.length()))
            {
                if (!Character.isWhitespace(body.charAt(keyPos + stripKey.length())))
                {
                    int endPos = body.indexOf("\n", keyPos + stripKey.length());
                    if (endPos < 0)
                    {
                        endPos = body.length() - 1;
                        response = body.substring(keyPos + stripKey.length());
                    }
                    else
                    {
                        response = body.substring(keyPos + stripKey.length(),
                                endPos);
                    }
                }
            }
        }


        if (endStripKey != null && !StringUtility.isEmptyString(response))
        {
            // check to see if the response is actually the end key.
            if (endStripKey.toUpperCase().indexOf(response.toUpperCase().trim()) >= 0)
            {
                response = "";
            }
        }

        // if we still have a blank response, take the body text before the separator
        if (StringUtility.isEmptyString(response))
        {
            String splits[] = body.split(STRINGS[3]);
            if (splits != null && splits.length >= 0)
            {
                response = splits[0];
            }
        }

        return response.trim();
    }

    /**
     * Extract a notification id from text
     *
     * @param text    the text to extract.
     * @param key     the text keys to search on.
     * @param padChar substitue spaces for this character
     * @param id      the resulting notification id (will be updated by this method as a result).
     * @return true if a notification key is found in the text, false (0) otherwise.
     */
    private boolean extractNotificatinId(String text, String key, char padChar,
                                         long[] id)
    {
        boolean result = false;
        String searchText = text;

        final String[] keys;
        if (StringUtility.isEmptyString(key))
        {
            keys = new String[2];
            keys[0] = STRINGS[2];
            keys[1] = STRINGS[1];
        }
        else
        {
            keys = new String[1];
            keys[0] = key;
        }

        // substitue the pad character with spaces.
        if (padChar != ' ')
        {
            searchText = searchText.replace(padChar, ' ');
        }

        // flush extra space to make life easier
        searchText = StringUtility.removeExtraSpaces(searchText);

        for (int i = 0; keys != null && i < keys.length; i++)
        {
            if (!StringUtility.isEmptyString(searchText))
            {
                // search text is not empty...

                // flush the key too
                keys[i] = StringUtility.removeExtraSpaces(keys[i]);

                // get the text between the key and textId
                String strId = getNotificationId(searchText, keys[i]);
                if (strId != null)
                {
                    // extracted the notification id from the message.
                    try
                    {
                        // check that it is actually a number
                        id[0] = Long.parseLong(strId.trim());
                        if (id[0] != 0)
                        {
                            result = true;
                            break;
                        }
                    }
                    catch (NumberFormatException nfe)
                    {
                        // could not convert the result to a long, the user must have typed something we could not parse...
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Get the notification id from the text
     *
     * @param text the text.
     * @param key  the text keys.
     * @return the notification id.
     */
    private String getNotificationId(String text, String key)
    {
        String retVal = null;
        String searchText = text.toLowerCase();
        String[] keys = key.toLowerCase().split(STRINGS[0]);

        if (keys != null && keys.length > 0)
        {
            for (int i = 0; i < keys.length; i++)
            {
                keys[i] = keys[i].trim();
            }
            int start = searchText.indexOf(keys[0]);
            if (start > -1)
            {
                start += keys[0].length();
                int end = -1;
                if (keys.length > 1 && start > -1)
                {
                    end = searchText.indexOf(keys[1], start);
                }
                else
                {
                    end = searchText.indexOf("\n", start);
                }

                if (end > 0)
                {
                    retVal = text.substring(start, end);
                }
                else
                {
                    retVal = text.substring(start);
                }
            }
        }
        else
        {
            // get the first word
            int pos = text.indexOf(" ");
            if (pos > 0)
            {
                retVal = text.substring(0, pos);
            }
            else
            {
                retVal = text;
            }
        }

        return retVal;
    }

    /**
     * Reverses the XOR encoding of a string constant.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 66;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
