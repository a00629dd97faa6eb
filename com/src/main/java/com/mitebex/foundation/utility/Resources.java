package com.mitebex.foundation.utility;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up strings in a list of resource bundles, the first bundle holding
 * the key wins. The bundles are loaded on first use.
 */
public class Resources {

    private final String[] bundleNames;
    private ResourceBundle[] bundles;

    /**
     * @param bundleNames the base names of the bundles, searched in order
     */
    public Resources(String[] bundleNames) {
        this.bundleNames = bundleNames.clone();
    }

    /**
     * @param key the key of the string
     * @return the string of the first bundle that holds the key
     * @throws MissingResourceException if a bundle is missing or no bundle holds the key
     */
    public synchronized String getString(String key) {
        if (bundles == null) {
            ResourceBundle[] loaded = new ResourceBundle[bundleNames.length];
            for (int i = 0; i < bundleNames.length; i++) {
                loaded[i] = ResourceBundle.getBundle(bundleNames[i]);
            }
            bundles = loaded;
        }
        for (ResourceBundle bundle : bundles) {
            if (bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        }
        throw new MissingResourceException("No resource for key " + key, getClass().getName(), key);
    }
}
