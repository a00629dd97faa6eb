package com.mitebex.apex.toolkit.scriptide.gui.help;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;

/** Manage help dialogs. */
public class HelpController {
    private static final String KEY_NO_WEB_HELP = decode("");
    
    private static final String[] helpPaths = {decode(""), decode("")};  
    private static final String WEB_HELP = decode("") + System.getProperty(decode("")) + decode("");
    
    private Component parent;
    private AboutDialog aboutDialog;

    public static int helpCount=0;
    /**
     * Construct a HelpController relative to the given parent component.
     * 
     * @param parent the relative parent
     */
    public HelpController(Component parent) {
        Validator.nonnull(parent);
        this.parent = parent;
    }
    
    /** Open general help topics using the web browser. */
    public void webHelp() {
        openUrl(WEB_HELP + helpPaths[0], "");
    }
    
    /** Open user setup help topics using the web browser. */
    public void openUserSetupHelp() {
        openUrl(WEB_HELP + helpPaths[1], "");
        if(Node.z)  helpCount+=1;
    }
    
    /**
     * Open the given URL in the default internet browser.
     * 
     * @param urlStr the URL to open
     * @param strPostData text appended to the URL when it is opened
     */
    private void openUrl(final String urlStr, final String strPostData) {
        try {
            if (urlStr == null) {
                throw StandardExceptions.newInstance(IOException.class, KEY_NO_WEB_HELP, urlStr);
            }
            URL u = new URL(urlStr);
            
            final BrowserLauncher launcher = new BrowserLauncher(null);
            
            Thread browserThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        launcher.openURLinBrowser( u.toString() + strPostData);
                    } catch (Exception e1) {
                        ErrorHandler.nonfatalInform(parent, e1);
                    }
                }
            });
            browserThread.start();
        } catch (Exception e) {
            ErrorHandler.nonfatalInform(parent, e);
        }
    }
    
    public void about() {
        if (aboutDialog == null) {
            aboutDialog = new AboutDialog(parent);
        }
        aboutDialog.setVisible(true);
    }
    
    /** Unmask a string constant; a single character gets an extra mask before the repeating five-value key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x74;
        }
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 79;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
