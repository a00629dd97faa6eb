/*
 * Builds the node's bootstrap configuration through the ConfigurationCipher, either from a
 * property file or, when no file is set, from JVM system properties. It then answers node-id
 * queries for the primary and secondary database slots. The cipher must be set before initialize,
 * and initialize must run before any lookup, since getNodeId and isDatabaseFailoverConfigured read
 * the loaded configuration.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.hibernate.ConfigurationCipher;
import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.ConfigurationParameter;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

import java.util.List;
import java.util.Properties;

public class NodeBootstrapConfigurationImpl extends AlarmPointObject implements NodeBootstrapConfiguration {
    public static final int PRIMARY_CONNECTION = 0;
    public static final int SECONDARY_CONNECTION = 1;

    /**
     * Encoded property names, decoded once when the class is loaded.
     */
    private static final String[] TEXTS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private ConfigurationCipher nodeConfigurationCipher;
    private Configuration nodeBootstrapConfiguration;
    private String nodePropertyFile;

    /**
     * Reverses the XOR encoding of a property name.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key that cycles through five values by position, so
        // applying the routine twice restores the input.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public void initialize() {
        if(getNodePropertyFile() == null) {
            // Without a property file the bootstrap values come from system properties
            Properties props = new Properties();
            // Each entry maps a configuration name to the system property named by another entry;
            // every mapped system property must be set, because Properties rejects null values
            // with NullPointerException.
            props.put(TEXTS[11], System.getProperty(TEXTS[6]));
            props.put(TEXTS[7], System.getProperty(TEXTS[1]));
            props.put(TEXTS[2], System.getProperty(TEXTS[5]));
            props.put(TEXTS[3], System.getProperty(TEXTS[8]));
            props.put(TEXTS[9], System.getProperty(TEXTS[0]));
            props.put(TEXTS[10], System.getProperty(TEXTS[4]));

            // The cipher turns the assembled properties into the same Configuration type that the
            // file branch produces.
            setNodeBootstrapConfiguration(getNodeConfigurationCipher().parseProperties(props));
        }
        else {
            // The file branch ignores system properties entirely.
            setNodeBootstrapConfiguration(getNodeConfigurationCipher().loadBootstrapConfiguration(getNodePropertyFile()));
        }
    }

    @Override
    public long getNodeId(int connectionIndex) {
        long nodeId;
        // Only 1 reads the second node id; any other index reads the first. With ids ["5","7"],
        // index 1 gives 7 and index 0 gives 5. A non-numeric id throws NumberFormatException.
        if(connectionIndex == SECONDARY_CONNECTION) {
            nodeId = Long.parseLong(getNodeConfig(ConfigurationParameterKey.NODE_ID).getValues().get(1));
        }
        else {
            nodeId = Long.parseLong(getNodeConfig(ConfigurationParameterKey.NODE_ID).getValues().get(0));
        }
        return nodeId;
    }

    @Override
    public boolean isDatabaseFailoverConfigured() {
        if(!getNodeBootstrapConfiguration().containsKey(ConfigurationParameterKey.NODE_ID)) {
            return false;
        }

        List<String> nodeIds = getNodeConfig(ConfigurationParameterKey.NODE_ID).getValues();
        // Fewer than two ids means there is no secondary node id to fail over to.
        if(nodeIds.size() < 2) {
            return false;
        }

        // The non-short-circuit OR evaluates both null checks, and the method returns true only
        // when both of the first two ids are non-null; ["5", null] gives false.
        boolean isConfigured = nodeIds.get(0) == null | nodeIds.get(1) == null;
        return !isConfigured;
    }

    @Override
    public Configuration getNodeBootstrapConfiguration() {
        return nodeBootstrapConfiguration;
    }

    public void setNodeBootstrapConfiguration(Configuration nodeBootstrapConfiguration) {
        this.nodeBootstrapConfiguration = nodeBootstrapConfiguration;
    }

    public ConfigurationCipher getNodeConfigurationCipher() {
        return nodeConfigurationCipher;
    }

    public void setNodeConfigurationCipher(ConfigurationCipher nodeConfigurationCipher) {
        this.nodeConfigurationCipher = nodeConfigurationCipher;
    }

    public String getNodePropertyFile() {
        return nodePropertyFile;
    }

    public void setNodePropertyFile(String nodePropertyFile) {
        this.nodePropertyFile = nodePropertyFile;
    }
    
    /**
     * Returns null for an absent key; callers other than isDatabaseFailoverConfigured do not check
     * containsKey first.
     */
    private ConfigurationParameter getNodeConfig(ConfigurationParameterKey key) {
        return getNodeBootstrapConfiguration().get(key);
    }
}
