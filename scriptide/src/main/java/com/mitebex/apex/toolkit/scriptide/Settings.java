/*
 * Loads one resource bundle of preferences when the class initializes and serves its values
 * through static getters. Static fields initialize in declaration order: first the key table, then
 * the bundle in the static block, then the cached values below it, which read the bundle and so
 * need it loaded first. Paths are resolved by getFile against an optional system-property
 * directory. Sizes and colors are parsed by TextUtilities. Keys pass through scramble and then
 * unscramble before use.
 */
package com.mitebex.apex.toolkit.scriptide;

import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.TextUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * User preferences.
 */
public class Settings
{
    public static boolean flag = false;

    /**
     * Twelve keys, indices 0 to 11, which the getters pick by fixed index, so reordering entries
     * changes which setting each getter returns; declared before the static block because its
     * recovery path reads index 10.
     */
    private static final String[] strings = new String[] {
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble(""))};

    /**
     * Assigned only in the static block; if loading fails and no copy is made, class
     * initialization fails instead of leaving this null.
     */
    private static ResourceBundle settings;

    /**
     * Loads the settings bundle. If that fails, the user may copy a
     * bundled resource to a file, after which the program exits.
     */
    static
    {
        try
        {
            // getBundle throws MissingResourceException when no bundle with that base name is
            // found, which leads into the recovery dialog.
            settings = ResourceBundle.getBundle(
                unscramble(scramble("")));
        }
        catch (Exception e)
        {
            try
            {
                String acceptLabel = Localization.getLabel(
                    unscramble(scramble("")));
                String rejectLabel = Localization.getLabel(
                    unscramble(scramble("")));
                String message =
                    StandardMessages.newInstance(
                        unscramble(scramble("")),
                        e.getMessage());
                // showOptionDialog returns the index of the chosen button, so 0 is the accept
                // label; reject or closing the dialog (-1) takes the else branch.
                int option = JOptionPane.
                    showOptionDialog(null, message,
                        StandardMessages.newInstance(
                            unscramble(scramble(""))),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE, null,
                        new Object[] {acceptLabel, rejectLabel},
                        rejectLabel);
                if (option == 0)
                {
                    // The bundled resource is copied to the path at strings[10], which is used as
                    // given, relative to the working directory, not resolved through getFile.
                    ClassLoader loader =
                        ClassLoader.getSystemClassLoader();
                    InputStream stream = loader.
                        getResourceAsStream(unscramble(scramble("")));
                    try
                    {
                        FileUtilities.copy(stream,
                            new File(strings[10]));
                    }
                    finally
                    {
                        // Runs even if the copy throws, so the resource stream is closed on both
                        // paths.
                        stream.close();
                    }
                    // Exits instead of continuing, because settings is still unset and every field
                    // initializer below would fail.
                    System.exit(0);
                }
                else
                {
                    // Rethrowing hands the original failure to the outer catch, which also
                    // receives any failure from the dialog or copy.
                    throw e;
                }
            }
            catch (Exception x)
            {
                // Keeps only the message, not the cause; after this error the JVM marks the class
                // as failed, and later uses throw NoClassDefFoundError.
                throw new ExceptionInInitializerError(x.getMessage());
            }
        }
    }

    /** 
     * Minimum tile size.
     */
    private static final Dimension minTileSize =
        TextUtilities.parseDimension(
            settings.getString(unscramble(scramble(""))));

    /**
     * Every caller gets the same mutable Dimension instance, so changing it changes it for all
     * callers.
     */
    public static Dimension getMinTileSize()
    {
        return minTileSize;
    }

    public static String getHelpSet()
    {
        // Unlike the cached fields, this reads the bundle on every call; getString throws
        // MissingResourceException if the key is absent.
        return settings.getString(strings[2]);
    }

    /**
     * Resolved once at class initialization; getFile depends on strings and settings, both already
     * set because they are declared earlier.
     */
    private static final File configFile = getFile(unscramble(scramble("")));;

    public static File getConfigFile()
    {
        return configFile;
    }

    private static File getFile(String key)
    {
        // With the property set to /home/u and a bundle value of conf/app.xml, the result is
        // /home/u/conf/app.xml; without it, the value is made absolute against the working
        // directory.
        String path = System.getProperty(strings[0]);
        if (path == null)
        {
            return new File(settings.getString(key)).
                getAbsoluteFile();
        }
        else
        {
            return new File(path, settings.getString(key)).
                getAbsoluteFile();
        }
    }

    public static String getConfigEncoding()
    {
        return settings.getString(strings[8]);
    }

    private static final File connectionsFile = getFile(unscramble(scramble("")));;

    public static File getConnectionsFile()
    {
        return connectionsFile;
    }

    public static String getConnectionsEncoding()
    {
        return settings.getString(strings[9]);
    }

    private static final File workspaceDir = getFile(unscramble(scramble("")));;

    public static File getWorkspaceDir()
    {
        return workspaceDir;
    }

    private static final File workspaceFile = getFile(unscramble(scramble("")));;

    public static File getWorkspaceFile()
    {
        return workspaceFile;
    }

    public static String getWorkspaceEncoding()
    {
        return settings.getString(strings[3]);
    }

    public static String getScriptPrefix()
    {
        return settings.getString(strings[5]);
    }

    public static String getScriptSuffix()
    {
        return settings.getString(strings[1]);
    }

    public static DateFormat getTimestampFormat()
    {
        // Builds a new SimpleDateFormat on each call, so callers never share one formatter
        // instance; an invalid pattern throws IllegalArgumentException here, on each call, not at
        // class initialization.
        return new SimpleDateFormat(
            settings.getString(strings[7]));
    }

    public static DateFormat getExportTimestampFormat()
    {
        return new SimpleDateFormat(
            settings.getString(strings[6]));
    }

    public static String getExportEncoding()
    {
        return settings.getString(strings[4]);
    }

    /**
     * Both tree fonts use the family at strings[11] and size 12; they differ only in style, plain
     * here and bold below.
     */
    private static final Font workspaceTreeFont =
        new Font(strings[11], Font.PLAIN, 12);

    public static Font getWorkspaceTreeFont()
    {
        return workspaceTreeFont;
    }

    private static final Font workspaceTreeOutdatedFont =
        new Font(strings[11], Font.BOLD, 12);

    public static Font getWorkspaceTreeOutdatedFont()
    {
        return workspaceTreeOutdatedFont;
    }

    /**
     * Color to indicate that the code is validated.
     */
    private static final Color validatedColor =
        TextUtilities.parseColor(
            settings.getString(unscramble(scramble(""))));

    public static Color getValidatedColor()
    {
        return validatedColor;
    }

    /**
     * Color to indicate that the code is not validated.
     */
    private static final Color unvalidatedColor =
        TextUtilities.parseColor(
            settings.getString(unscramble(scramble(""))));

    public static Color getUnvalidatedColor()
    {
        return unvalidatedColor;
    }

    /**
     * Proposed frame size.
     */
    private static final Dimension frameSize =
        TextUtilities.parseDimension(
            settings.getString(unscramble(scramble(""))));

    public static Dimension getFrameSize()
    {
        return frameSize;
    }

    /** 
     * Desktop frame delta.
     */
    private static final Dimension desktopFrameDelta =
        TextUtilities.parseDimension(
            settings.getString(unscramble(scramble(""))));

    public static Dimension getDesktopFrameDelta()
    {
        return desktopFrameDelta;
    }

    /** 
     * Proposed desktop frame size.
     */
    private static final Dimension desktopFrameSize =
        TextUtilities.parseDimension(
            settings.getString(unscramble(scramble(""))));

    public static Dimension getDesktopFrameSize()
    {
        return desktopFrameSize;
    }

    /** 
     * Exception trace size.
     */
    private static final Dimension exceptionTraceSize =
        TextUtilities.parseDimension(
            settings.getString(unscramble(scramble(""))));

    public static Dimension getExceptionTraceSize()
    {
        return exceptionTraceSize;
    }

    /** 
     * Default text field size.
     */
    private static final Integer textFieldSize =
        Integer.parseInt(
            settings.getString(unscramble(scramble(""))));

    public static int getTextFieldSize()
    {
        return textFieldSize.intValue();
    }

    /** 
     * Default text area size.
     */
    private static final Dimension textAreaSize =
        TextUtilities.parseDimension(
            settings.getString(unscramble(scramble(""))));

    public static Dimension getTextAreaSize()
    {
        return textAreaSize;
    }

    /**
     * Cached at initialization, unlike the encoding getters, which read the bundle on each call.
     */
    private static final String revisionPrefix =
        settings.getString(unscramble(scramble("")));

    public static String getRevisionPrefix()
    {
        return revisionPrefix;
    }

    /**
     * First decoding step: a single character is XORed with a fixed value.
     */
    private static char[] scramble(String string)
    {
        // Only a one-character string is changed, its character XORed with 10 (65 becomes 75);
        // empty and longer strings come back unchanged.
        char[] data = string.toCharArray();
        switch (data.length)
        {
            case 0:
                break;
            case 1:
                data[0] ^= 10;
                break;
        }
        return data;
    }

    /**
     * Second decoding step: every character is XORed with a repeating
     * five-value key.
     */
    private static String unscramble(char[] data)
    {
        // An empty array returns the interned empty string without entering the loop.
        switch (data.length)
        {
            case 0:
                return "".intern();
            default:
                // Steps by two but handles positions i and i + 1 in each pass, so each character
                // is XORed exactly once with the key value chosen by its position modulo 5: 57,
                // 108, 56, 12, 10, then repeating.
                for (int i = 0, n = data.length; i < n; i += 2)
                {
                    // For a one-character input the total change is 10 from scramble and then 57
                    // here, a net XOR of 51.
                    switch (i % 5)
                    {
                        case 0:
                            data[i] ^= 57;
                            break;
                        case 1:
                            data[i] ^= 108;
                            break;
                        case 2:
                            data[i] ^= 56;
                            break;
                        case 3:
                            data[i] ^= 12;
                            break;
                        case 4:
                            data[i] ^= 10;
                            break;
                    }
                    // With an odd length, the last pass has no partner at i + 1; with length 3,
                    // positions 0 and 1 are handled, then position 2 is XORed with 56 and the loop
                    // ends.
                    if ((i + 1) < n)
                    {
                        switch ((i + 1) % 5)
                        {
                            case 0:
                                data[i + 1] ^= 57;
                                break;
                            case 1:
                                data[i + 1] ^= 108;
                                break;
                            case 2:
                                data[i + 1] ^= 56;
                                break;
                            case 3:
                                data[i + 1] ^= 12;
                                break;
                            case 4:
                                data[i + 1] ^= 10;
                                break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
                // Interning makes equal results share one String instance.
                return new String(data).intern();
        }
    }
}
