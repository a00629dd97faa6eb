/*
 * Reports exceptions to the user through Swing dialogs and, for fatal errors, also to stdout and
 * an appended log file before ending the JVM. The static initializer first gives every dialog text
 * a decoded default and then replaces each from a resource bundle, so the dialogs still have text
 * if a later lookup fails. nonfatalInform shows an editor pane with a help hyperlink for
 * authentication, permission and webservice failures, and shows ErrorDialog for anything else.
 * fatal shows ErrorDialog, calls log, then exits with status -1. Every literal is produced by
 * running xorChars and then decodeString on it.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AuthenticationException;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.PermissionException;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.WebserviceException;
import com.mitebex.apex.toolkit.scriptide.gui.help.HelpController;

import java.awt.Component;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

/**
 * Handles exceptions.
 * 
 * 
 */
public class ErrorHandler {

    /**
     * Used only to warn when the bundle lookups in the static initializer fail.
     */
    private static final Logger LOGGER = Logger.getLogger(ErrorHandler.class);

    /**
     * Texts for the non-fatal ErrorDialog; each gets a decoded default before the bundle is read,
     * so it is never left unset.
     */
    private static String /* @Localizable */NON_FATAL_TITLE;
    private static String /* @Localizable */NON_FATAL_HEADER;
    private static String /* @Localizable */NON_FATAL_FOOTER;
    private static String /* @Localizable */FATAL_TITLE;
    private static String /* @Localizable */FATAL_HEADER;
    private static String /* @Localizable */FATAL_FOOTER;

    /**
     * Package-visible labels, initialized the same way as the dialog texts above.
     */
    static String /* @Localizable */OK;
    static String /* @Localizable */DETAILS;
    static String /* @Localizable */HIDE;

    /** The resources. */
    private static final ResourceBundle RESOURCE;

    /** Strings used by the dialogs and the log. */
    private static final String[] strings = { decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")) };

    static {
        // defaults, replaced by the bundle's values below
        NON_FATAL_TITLE = decodeString(xorChars(""));
        NON_FATAL_HEADER = decodeString(xorChars(""));
        NON_FATAL_FOOTER = decodeString(xorChars(""));
        FATAL_TITLE = decodeString(xorChars(""));
        FATAL_HEADER = decodeString(xorChars(""));
        FATAL_FOOTER = decodeString(xorChars(""));
        OK = decodeString(xorChars(""));
        DETAILS = decodeString(xorChars(""));
        HIDE = decodeString(xorChars(""));
        // getBundle sits outside the try, so a missing bundle throws from class initialization and
        // the class fails to load.
        RESOURCE = ResourceBundle.getBundle(decodeString(xorChars("")));
        // Lookups run in order; the first missing key jumps to the catch, so fields before it hold
        // bundle values and fields after it keep their defaults.
        try {
            NON_FATAL_TITLE = RESOURCE.getString(decodeString(xorChars("")));
            NON_FATAL_HEADER = RESOURCE.getString(decodeString(xorChars("")));
            NON_FATAL_FOOTER = RESOURCE.getString(decodeString(xorChars("")));
            FATAL_TITLE = RESOURCE.getString(decodeString(xorChars("")));
            FATAL_HEADER = RESOURCE.getString(decodeString(xorChars("")));
            FATAL_FOOTER = RESOURCE.getString(decodeString(xorChars("")));
            OK = RESOURCE.getString(decodeString(xorChars("")));
            DETAILS = RESOURCE.getString(decodeString(xorChars("")));
            HIDE = RESOURCE.getString(decodeString(xorChars("")));
        } catch (Throwable t) {
            LOGGER.warn(decodeString(xorChars("")), t);
        }
    }

    /**
     * Show an error message for non-fatal error.
     * 
     * @param e The non-fatal error.
     */
    public static void nonfatalInform(final Component parent, final Throwable e) {

        // The first matching instanceof check wins; pane stays null for any other throwable, which
        // selects ErrorDialog below.
        JEditorPane pane = null;
        if (e instanceof AuthenticationException) {
            pane = new JEditorPane(strings[7], RESOURCE.getString(strings[3]));
        } else if (e instanceof PermissionException) {
            pane = new JEditorPane(strings[7], RESOURCE.getString(strings[2]));
        } else if (e instanceof WebserviceException) {
            final WebserviceException we = (WebserviceException)e;
            String status = we.getStatus();
            String message = RESOURCE.getString(strings[6]);
            // String.replace substitutes every occurrence of the placeholder strings[5] with the
            // status text.
            message = message.replace(strings[5], status);
            pane = new JEditorPane(strings[7], message);
        }

        if (pane != null) {
            // Copies the parent's background so the pane blends into the dialog, which requires a
            // non-null parent on this branch.
            pane.setBackground(parent.getBackground());
            pane.setEditable(false);
            // Any activated link opens the user setup help whatever its target; hover enter and
            // exit events are ignored.
            pane.addHyperlinkListener(new HyperlinkListener() {
                @Override
                public void hyperlinkUpdate(final HyperlinkEvent event) {
                    final HyperlinkEvent.EventType type = event.getEventType();
                    if (type == HyperlinkEvent.EventType.ACTIVATED) {
                        /* now take some action to handle the selection */
                        new HelpController(parent).openUserSetupHelp();
                    }
                }
            });
            JOptionPane.showMessageDialog(parent, pane, RESOURCE.getString(strings[4]),
                    JOptionPane.ERROR_MESSAGE);
        } else {
            final ErrorDialog ed = new ErrorDialog(parent, NON_FATAL_TITLE, NON_FATAL_HEADER,
                    NON_FATAL_FOOTER);
            ed.setException(e);
            ed.setVisible(true);
        }
    }

    /**
     * Show an error message for fatal error. Also logs the exception.
     * 
     * @param e The fatal error.
     */
    public static void fatal(final Component parent, final Throwable e) {

        // The exception is logged only after setVisible returns, and System.exit then ends the
        // JVM, so no caller code runs after fatal.
        final ErrorDialog ed = new ErrorDialog(parent, FATAL_TITLE, FATAL_HEADER, FATAL_FOOTER);
        ed.setException(e);
        ed.setVisible(true);

        log(e);
        System.exit(-1);
    }

    /* Log the exception. */
    private static void log(final Throwable e) {
        // Prints to stdout first, so the trace is visible even if writing the file below fails.
        e.printStackTrace(System.out);
        PrintWriter out = null;
        try {
            // Opens in append mode, so repeated fatal errors accumulate as blocks: header, date,
            // message and stack trace, each followed by a blank line.
            out = new PrintWriter(new FileOutputStream(strings[0], true));
            out.println(strings[1]);
            out.println();
            out.println(new Date());
            out.println();
            out.println(e.getMessage());
            out.println();
            e.printStackTrace(out);
            out.println();
        } catch (Throwable ee) {
            // A failure while opening or writing is reported as a non-fatal error with no parent
            // component.
            nonfatalInform(null, ee);
        } finally {
            // out stays null when the stream constructor threw, so it is closed only if it was
            // opened.
            if (out != null) {
                out.close();
            }
        }
    }

    /** First decoding step: flips the only character of a one-character string. */
    private static char[] xorChars(String strings2) {
        // The nested checks pass only a string of exactly one character, whose character is XORed
        // with 23; empty and longer strings are returned unchanged.
        char[] chars = strings2.toCharArray();
        if (chars.length < 2)
            if (chars.length > 0)
                chars[0] ^= 23;
        return chars;
    }
    
    /** Second decoding step: XORs each character with a rotating key. */
    private static String decodeString(char[] chars) {
        // The key depends on the index modulo 5: 91, 4, 64, 54, 23 for remainders 0 to 4, so index
        // 7 gives remainder 2 and key 64. The array is changed in place, and XOR with the same key
        // undoes itself.
        for (int i = 0, xorLen = chars.length; i < xorLen; i++) {
            int x = i % 5;
            int xor = 23;
            switch (x) {
            case 0:
                xor = 91;
                break;
            case 1:
                xor = 4;
                break;
            case 2:
                xor = 64;
                break;
            case 3:
                xor = 54;
                break;
            default:
                xor = 23;
                break;
            }
            chars[i] ^= xor;
        }

        // Interning returns the canonical instance, so equal decoded texts share one String
        // object.
        return new String(chars).intern();
    }
}
