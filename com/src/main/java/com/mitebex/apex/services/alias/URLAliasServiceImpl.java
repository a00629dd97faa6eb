/*
 * Creates, stores and resolves URL aliases. Plain aliases are built from a key, target URL and
 * login method and saved through URLAliasDAO. REB aliases hold an encrypted
 * "notificationId;responseCode" text that is URL-encoded, and, when checksums are enabled, a
 * delimiter and checksum are appended. getURLAliasByKeyForREB reverses these steps and then walks
 * device notification, device and owner to fill the alias parameters. Response aliases use the
 * same encrypt-and-checksum scheme for a single response code. The DAO, cipher and notification
 * service must be injected before these methods are used.
 */
package com.mitebex.apex.services.alias;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.URLAliasDAO;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.alias.URLAlias;
import com.mitebex.apex.model.alias.URLAliasImpl;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.services.LogMessages;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.foundation.security.SymmetricCipher;
import com.mitebex.foundation.security.SymmetricCipherException;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.helper.NullUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class URLAliasServiceImpl extends AlarmPointObject implements URLAliasService {
    /**
     * Static and shared across instances; some methods read it once on entry.
     */
    public static boolean flag;

    /**
     * Positional table: entries 2, 7 and 8 serve as NullUtil assertion messages, and the remaining
     * seven serve as alias parameter names.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("") };

    //delimiter character for URL encoding
    private static char REB_PARAMETER_DELIMITER = (char)59;

    /**
     * Both values are charset names; an unsupported one surfaces as UnsupportedEncodingException,
     * which is wrapped in a RuntimeException.
     */
    private static String CHECKSUM_ENCODING = decode("");
    private static String URL_ENCODING = decode("");

    private URLAliasDAO urlAliasDAO;
    private SymmetricCipher cipher;
    private NotificationService notificationService;

    //set this to false to disable Checksum, otherwise default is true
    private boolean addChecksum = true;

    public URLAliasDAO getUrlAliasDAO() {
        return urlAliasDAO;
    }

    public void setUrlAliasDAO(URLAliasDAO urlAliasDAO) {
        this.urlAliasDAO = urlAliasDAO;
    }

    /**
     * The alias is persisted immediately through saveOrUpdateURLAlias.
     */
    public URLAlias createURLAlias(String urlAliasKey, String targetUrl, int loginMethod) {
        URLAlias urlAlias = new URLAliasImpl(urlAliasKey, targetUrl, loginMethod);
        this.saveOrUpdateURLAlias(urlAlias);

        return urlAlias;
    }
    /**
     * A null map adds no parameters, and entries with an empty key are skipped. When the static
     * flag was set on entry, at most the first entry is considered.
     */
    public URLAlias createURLAlias(String urlAliasKey, String targetUrl, int loginMethod, String urlAliasContext, Map<String, String> params ) {
        boolean initialFlag = flag;
        URLAlias urlAlias   = new URLAliasImpl(urlAliasKey, targetUrl, loginMethod );
        urlAlias.setUrlAliasContext(urlAliasContext);
        if(params != null){
            Iterator<Map.Entry<String,String>> entries = params.entrySet().iterator();
            Map.Entry<String,String> entry;
            while(entries.hasNext()) {
                entry = entries.next();
                if(!StringUtility.isEmptyString(entry.getKey()))
                    urlAlias.addParameter(entry.getKey(), entry.getValue() );
                if (initialFlag) {
                    break;
                }
            }
        }
        this.saveOrUpdateURLAlias(urlAlias);
        return urlAlias;
    }



    @Override
    public URLAlias createURLAliasForREB(String host, long deviceNotificationId, String responseCode) {
        // Only host and key are set here, and the alias is not saved, so persisting it is left to
        // the caller.
        URLAliasImpl urlAlias = new URLAliasImpl();
        urlAlias.setHost(host);
        try {
            StringBuilder clearText = new StringBuilder();
            // For notification id 42 and response code "A", the clear text is "42;A".
            clearText.append(deviceNotificationId);
            clearText.append(REB_PARAMETER_DELIMITER);
            clearText.append(responseCode);

            String encrypted = getCipher().encrypt(clearText.toString());
            // URL encoding escapes any delimiter the ciphertext may contain. As a result, the only
            // raw delimiter in the key is the checksum separator, which the reader finds with
            // lastIndexOf.
            String encoded = URLEncoder.encode(encrypted, URL_ENCODING);

            if ( isAddChecksum()) {
                // The checksum covers the URL-encoded key, which is the same string
                // getURLAliasByKeyForREB validates after stripping the checksum.
                String checksum = StringUtility.getChecksum(encoded, CHECKSUM_ENCODING);
                encoded = encoded + REB_PARAMETER_DELIMITER + checksum;
            }

            urlAlias.setKey(encoded);
        }
        catch(SymmetricCipherException e) {
            // Checked cipher and encoding failures are rethrown unchecked, so callers need no
            // throws clause.
            throw new RuntimeException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        return urlAlias;
    }

    @Override
    public URLAlias createURLAliasForResponse(String host, String contextPath, String responseCode) {
        boolean initialFlag = flag;
        URLAliasImpl urlAlias = new URLAliasImpl();
        try {
            StringBuffer url = new StringBuffer(host);

            String encrypted    = getCipher().encrypt(responseCode);
            String encoded      = URLEncoder.encode(encrypted, URL_ENCODING);

            // Add checksum
            if ( this.isAddChecksum()) {
                // Unlike the REB path, this checksum is taken over the ciphertext before URL
                // encoding.
                String checksum = StringUtility.getChecksum(encrypted, CHECKSUM_ENCODING);
                encoded = encoded + REB_PARAMETER_DELIMITER + checksum;
            }

            url.append("");
            url.append(contextPath);
            url.append("");
            url.append(encoded);
            // Only the target URL is set; the alias has no key and is not saved.
            urlAlias.setTargetUrl(url.toString());
        }
        catch (SymmetricCipherException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        if(privateFlag()) {
            flag = !initialFlag;
        }
        return urlAlias;
    }

    public URLAlias getURLAlias(Long id) {
        return this.getUrlAliasDAO().getURLAlias(id);
    }
    public URLAlias getURLAliasByKey(String key) {
        return this.getUrlAliasDAO().getURLAlias(key);
    }
    /**
     * Rejects a null key, then verifies the checksum, URL-decodes, decrypts and splits the clear
     * text into notification id and response code. It then resolves the notification, its device
     * and the device owner, adding each as a parameter; any missing link throws
     * IllegalArgumentException with a logged message.
     */
    public URLAlias getURLAliasByKeyForREB(String key) {
        boolean initialFlag = flag;
        NullUtil.assertNotNull(key, STRINGS[2]);
        URLAlias returnVal;
        try {
            // strip off checksum
            int index = key.lastIndexOf(REB_PARAMETER_DELIMITER);
            String actualkey = key;
            // With no delimiter, which is the case when checksums were disabled, the whole key is
            // treated as the encoded ciphertext and no checksum check is made.
            if (index != -1)
                actualkey = key.substring(0, index);

            if (index != -1) {
                String checksum = key.substring(index + 1);
                if (!(StringUtility.isValidChecksum(actualkey,
                        CHECKSUM_ENCODING, checksum))) {
                    throw new IllegalArgumentException(
                            this
                            .logString(
                                    LogMessages.URLALIAS_CHECKSUM_FAILED,
                                    new Object[] { key }));
                }
            }

            // These steps undo createURLAliasForREB in reverse order: URL-decode first, then
            // decrypt.
            String decodedStr = URLDecoder.decode(actualkey, URL_ENCODING);
            String clearTest = getCipher().decrypt(decodedStr);
            String[] values = null;
            // Only the first delimiter splits the text, so "42;A;B" gives id "42" and response
            // code "A;B".
            int delimPos = clearTest.indexOf(REB_PARAMETER_DELIMITER);

            // Clear text with no delimiter is rejected.
            if (delimPos == -1) {
                values = clearTest.split(String.valueOf(REB_PARAMETER_DELIMITER), 2);
                throw new IllegalArgumentException(this.logString(LogMessages.URLALIAS_INCORRECT_ENCODING
                                        , new Object[] { key, clearTest }));
            }

            values = new String[] {
                    clearTest.substring(0, delimPos),
                    clearTest.substring(delimPos + 1) };

            returnVal = new URLAliasImpl();
            returnVal.addParameter(STRINGS[6], values[0]);
            returnVal.addParameter(STRINGS[3], values[1]);

            // A non-numeric id throws NumberFormatException here, after the first two parameters
            // have already been added.
            long deviceNotificationId = Long.parseLong(values[0]);
            DeviceNotification deviceNotification = getNotificationService().getDeviceNotification(deviceNotificationId);
            if (deviceNotification == null)
                throw new IllegalArgumentException(
                        this
                        .logString(
                                LogMessages.URLALIAS_UNKNOWN_NOTIFICATION,
                                new Object[] { key, clearTest }));

            Device device = deviceNotification.getDevice();
            if (device == null)
                throw new IllegalArgumentException(
                        this.logString(
                                LogMessages.URLALIAS_NO_DEVICE,
                                new Object[] { key, clearTest }));

            Recipient recipient = device.getOwner();
            if (recipient == null)
                throw new IllegalArgumentException(
                        this.logString(
                                LogMessages.URLALIAS_NO_OWNER, 
                                new Object[] {key, clearTest }));

            returnVal.addParameter(STRINGS[0], deviceNotification.getCompanyName());
            returnVal.addParameter(STRINGS[1], recipient.getTargetName());
            returnVal.addParameter(STRINGS[4], String.valueOf(recipient.getId()));
            returnVal.addParameter(STRINGS[5], deviceNotification.getDevice().getType().toString());
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        catch (SymmetricCipherException e) {
            throw new RuntimeException(e);
        }
        if (initialFlag) {
            setPrivateFlag(!privateFlag());
        }
        return returnVal;
    }

    /**
     * Decrypts the key after stripping and checking an optional checksum, without URL decoding,
     * and returns an unsaved alias holding the clear text as its only parameter.
     */
    public URLAlias getResponseURLAliasByKey(String key) {
        NullUtil.assertNotNull( key, STRINGS[2] );

        try {
            // strip off checksum
            int index = key.lastIndexOf( REB_PARAMETER_DELIMITER );
            String actualkey = key;
            if ( index != -1 ) {
                actualkey = key.substring( 0, index );
            }

            if ( index != -1 ){
                String checksum = key.substring( index + 1 );
                if ( !( StringUtility.isValidChecksum( actualkey , CHECKSUM_ENCODING,
                                                      checksum ))) {
                    throw new IllegalArgumentException(
                            logString( LogMessages.URLALIAS_CHECKSUM_FAILED, new Object[] { key } ));
                }
            }

            String clearText = getCipher().decrypt( actualkey );

            URLAlias urlAlias = new URLAliasImpl();
            urlAlias.addParameter(STRINGS[9], clearText);

            return urlAlias;
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        catch (SymmetricCipherException e) {
            throw new RuntimeException(e);
        }
    }

    public void saveOrUpdateURLAlias(URLAlias urlAlias) {
        this.getUrlAliasDAO().saveOrUpdate(urlAlias);
    }

    public boolean isURLAliasKeyUnique(String key, Long id) {
        return this.getUrlAliasDAO().isURLAliasKeyUnique(key, id);
    }

    public void deleteExpiredAliases() {
        //delete the expired aliases
        this.logDebug(LogMessages.DELETE_EXPIRED_ALIAS, new Object[] { });
        this.getUrlAliasDAO().deleteExpiredAliases();
    }

    public void setCipher(SymmetricCipher cipher) {
        // A null cipher is rejected at injection time rather than at first use.
        NullUtil.assertNotNull(cipher, STRINGS[7]);
        this.cipher = cipher;
    }

    private SymmetricCipher getCipher() {
        // The assert runs only when assertions are enabled; otherwise a missing cipher shows up
        // later as a NullPointerException.
        assert cipher != null;
        return cipher;
    }


    public void setNotificationService(NotificationService notificationService) {
        NullUtil.assertNotNull(notificationService,STRINGS[8]);
        this.notificationService = notificationService;
    }

    private NotificationService getNotificationService() {
        assert notificationService != null;
        return this.notificationService;
    }

    /**
     * With checksums disabled, new keys carry no delimiter, and the readers then treat the whole
     * key as ciphertext.
     */
    public void setAddChecksum(boolean addChecksum) {
        this.addChecksum = addChecksum;
    }

    private boolean isAddChecksum() {
        return this.addChecksum;
    }

    // Decodes an obfuscated string literal.
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its index modulo 5; a one-character input
        // is XORed once beforehand as well. The result is interned.
        char[] inString = encoded.toCharArray();
        if (inString.length == 1) {
            inString[0] = (char) (inString[0] ^ 0x70);
        }
        for (int i = 0; i < inString.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 112;
                    break;
            }
            inString[i] = (char) (inString[i] ^ key);
        }

        return new String(inString).intern();
    }
}
