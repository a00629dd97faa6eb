/*
 * Holds the handling options for a notification (device-rest and escalation overrides, phone intro
 * and password flags, voice option, priority and expiration) plus flags for which of them are
 * shown. The constructor either applies fixed defaults or reads defaults from a panel section.
 * Item defaults are first copied into a static map keyed by property name, then each option is
 * looked up by a key prefix joined to the section's message panel id, and the visible voice
 * choices are collected from the matching list property. getOptionHandlingMap flattens the current
 * values into string pairs and converts the expiration to seconds.
 */
package com.quabelor.reb.client.deploy;

import com.mitebex.apex.model.messaging.DurationDisplayType;
import com.mitebex.apex.model.notifications.NotificationPriority;
import com.mitebex.apex.services.node.VoiceMailOptions;
import com.quabelor.reb.client.panel.PanelSection;
import com.quabelor.reb.client.panel.PanelSectionItem;
import com.quabelor.reb.client.properties.ListPossibleValue;
import com.quabelor.reb.client.properties.ListTextProperty;
import com.quabelor.reb.client.properties.PropertyBaseType;
import com.quabelor.reb.client.scenario.RebScenarioOptionHandling;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OptionHandling implements Serializable{
    private static final long serialVersionUID = 5705823055008107011L;


    private boolean overrideDeviceRest;
    private boolean bypassPhoneIntro;
    private boolean requirePhonePassword;

    /**
     * Holds a voice option event value; whether it is null decides if getOptionHandlingMap exports
     * the four boolean options.
     */
    private String voiceOptions;

    private boolean escalationOverride;

    private String priority;
    private String expiration;
    private DurationDisplayType expirationUnit;

    /**
     * Filled by populatePossibleVoiceOptions with only the options whose list values are visible;
     * the set drops duplicates.
     */
    private Set<VoiceMailOptions> possibleVoiceOptions = new HashSet<VoiceMailOptions>();
    /**
     * Static, so it is shared by every instance and is not part of the serialized state; entries
     * from earlier panel sections stay, and a later write for the same property name replaces the
     * earlier one.
     */
    private static Map<String, String> defaultValueMap = new HashMap<String, String>();

    /**
     * No constructor sets these visibility flags, so they start false and change only through
     * their setters.
     */
    private boolean priorityVisible;
    private boolean expirationVisible;
    private boolean voiceOptionsVisible;
    private boolean overrideDeviceRestVisible;
    private boolean escalationOverrideVisible;
    private boolean bypassPhoneIntroVisible;
    private boolean requirePhonePasswordVisible;

    /**
     * Stays null after construction and is only assigned through setStoredOptionHandling.
     */
    private RebScenarioOptionHandling storedOptionHandling;

    //XOR mask applied to the string table, cycled by character position
    private static final int[] KEY = {48, 54, 80, 63, 97};

    /**
     * Map keys, lookup prefixes and toString labels, built once at class load; each use picks its
     * text by index.
     */
    private static final String[] TEXT;

    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        TEXT = new String[encoded.length];
        for(int i = 0; i < encoded.length; i++)
        {
            // Each entry is decoded on its own, so TEXT[i] always corresponds to encoded[i].
            TEXT[i] = decode(encoded[i]);
        }
    }

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            // The key repeats every five characters, so the sixth character is XORed with KEY[0]
            // again; applying the same XOR twice restores the input.
            chars[i] = (char)(chars[i] ^ KEY[i % KEY.length]);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }
    
    public OptionHandling()
    {
        this(null);
    }

    public OptionHandling(PanelSection panelSection)
    {
        // With no section, fixed defaults apply and the method returns early, so no map lookup
        // happens and possibleVoiceOptions stays empty.
        if(panelSection == null)
        {
            priority = NotificationPriority.MEDIUM.toPriority().getName();
            expiration = String.valueOf(3); //default to 3
            expirationUnit = DurationDisplayType.HOURS; //default to 3 hours
            requirePhonePassword = false;
            voiceOptions = VoiceMailOptions.getEventValue(VoiceMailOptions.CALLBACK);   //default to callback
            return;
        }
        // This must run before populateDefaultValues, which reads its results from the static map.
        populateDefaultHandlingValueMap(panelSection.getItems());
        populateDefaultValues(panelSection);
        populatePossibleVoiceOptions(panelSection);
    }
    
    /**
     * Copies each item's default into the shared static map under the property name and returns
     * that same map, not a copy. A null or empty list leaves the map unchanged.
     */
    public static Map<String, String> populateDefaultHandlingValueMap(List<PanelSectionItem> items)
    {
        if(items != null && items.size() > 0)
        {
            for(PanelSectionItem item : items)
            {

                // Single-select lists keep their default in a flagged possible value rather than
                // in the property's own default string.
                if(item.getProperty().getBaseType() == PropertyBaseType.LIST_TEXT_SINGLE_SELECT)
                {
                    ListTextProperty ltp = (ListTextProperty)item.getProperty();
                    for(ListPossibleValue lpv : ltp.getPossibleValues())
                    {
                        // If several values are flagged default, the last one wins; if none is
                        // flagged, no entry is written and any older value for that name stays.
                        if(lpv.isDefault())
                            defaultValueMap.put(item.getProperty().getName(), lpv.getValue());
                    }
                }
                else
                {
                    defaultValueMap.put(item.getProperty().getName(), item.getProperty().getDefaultValueAsString());
                }

            }
        }
        return defaultValueMap;
    }

    /**
     * Builds a new map on each call, so later changes to this object do not alter maps already
     * returned.
     */
    public Map<String,String> getOptionHandlingMap()
    {
        Map<String,String> optionHandlingMap = new HashMap<String, String>();

        if(voiceOptions != null)
        {
            optionHandlingMap.put(TEXT[13], String.valueOf(overrideDeviceRest));
            optionHandlingMap.put(TEXT[12], String.valueOf(bypassPhoneIntro));
            optionHandlingMap.put(TEXT[11], String.valueOf(requirePhonePassword));
            optionHandlingMap.put(TEXT[15], String.valueOf(escalationOverride));
        }
        // Voice option, priority and expiration are always put, and the voice value may be null.
        optionHandlingMap.put(TEXT[10], voiceOptions);
        optionHandlingMap.put(TEXT[14], priority);
        // Expiration is sent in seconds: for example, "3" with a multiplier of 3600 gives 10800. A
        // non-numeric expiration throws NumberFormatException, and a null unit throws
        // NullPointerException.
        optionHandlingMap.put(TEXT[9], String.valueOf(Integer.parseInt(expiration) * expirationUnit.getSecondsMultiplier()));

        return optionHandlingMap;
    }

    @Override
    public String toString(){
        // Writes one labelled line per option, each ending in a newline.
        StringBuilder sb = new StringBuilder(TEXT[1]);
       
        sb.append(TEXT[5]).append(overrideDeviceRest).append("\n");
        sb.append(TEXT[3]).append(bypassPhoneIntro).append("\n");
        sb.append(TEXT[2]).append(requirePhonePassword).append("\n");
        sb.append(TEXT[8]).append(escalationOverride).append("\n");        
        sb.append(TEXT[4]).append(priority).append("\n");        
        sb.append(TEXT[6]).append(expiration).append("\n");
        sb.append(TEXT[7]).append(expirationUnit).append("\n");
        sb.append(TEXT[0]).append(voiceOptions).append("\n");

        return sb.toString();
    }

    /**
     * Each option is read from the static map under a TEXT prefix plus the section's message panel
     * id. A missing entry falls back to the same defaults the no-section constructor uses, or to
     * false for the booleans.
     */
    private void populateDefaultValues(PanelSection panelSection) {
        //start with Priority
        String priority = defaultValueMap.get(TEXT[18] + panelSection.getMessagePanelId());
        this.priority = (priority == null ? NotificationPriority.MEDIUM.toPriority().getName() : priority);    //default to Medium

        //now Expiration
        String exp = defaultValueMap.get(TEXT[17] + panelSection.getMessagePanelId());
        if(exp != null) {
            // The stored value is split here into a count and a unit name. The unit is upper-cased
            // to match a DurationDisplayType constant, and valueOf throws IllegalArgumentException
            // if nothing matches.
            int splitIndex = exp.indexOf("");
            expiration = exp.substring(0, splitIndex);
            expirationUnit = DurationDisplayType.valueOf(exp.substring(splitIndex + 1).toUpperCase());
        } else {
            expiration = String.valueOf(3); //default to 3
            expirationUnit = DurationDisplayType.HOURS; //default to 3 hours
        }

        //now password
        String password = defaultValueMap.get(TEXT[20] + panelSection.getMessagePanelId());
        // Boolean.valueOf yields true only for "true" in any letter case; any other text gives
        // false.
        this.requirePhonePassword = (password == null ? false : Boolean.valueOf(password));

        //now voice
        String voiceOption = defaultValueMap.get(TEXT[16] + panelSection.getMessagePanelId());
        this.voiceOptions = (voiceOption == null ? VoiceMailOptions.getEventValue(VoiceMailOptions.CALLBACK) : voiceOption);   //default to callback

        //now the rest
        String overrideDeviceRest = defaultValueMap.get(TEXT[22] + panelSection.getMessagePanelId());
        this.overrideDeviceRest = (overrideDeviceRest == null ? false : Boolean.valueOf(overrideDeviceRest));
        String bypassRec = defaultValueMap.get(TEXT[21] + panelSection.getMessagePanelId());
        this.bypassPhoneIntro = (bypassRec == null ? false : Boolean.valueOf(bypassRec));
        String overrideEscRest = defaultValueMap.get(TEXT[19] + panelSection.getMessagePanelId());
        this.escalationOverride = (overrideEscRest == null ? false : Boolean.valueOf(overrideEscRest));

    }

    /**
     * Finds the first item whose property name is the voice key for this panel and casts it to
     * ListTextProperty. A property of another type there throws ClassCastException.
     */
    private void populatePossibleVoiceOptions(PanelSection panelSection){
        ListTextProperty prop = null;
        for(PanelSectionItem psi: panelSection.getItems()){
            if(psi.getProperty().getName().equals(TEXT[16] + panelSection.getMessagePanelId()))
            {
                prop = (ListTextProperty)psi.getProperty();
                break;
            }
        }
        if(prop != null){
            for(ListPossibleValue lpv : prop.getPossibleValues()){
                if(lpv.isVisible()){
                    VoiceMailOptions vmo = VoiceMailOptions.getValue(lpv.getValue());
                    // Values that getValue cannot map are skipped, and values are added to the
                    // existing set rather than replacing it.
                    if(vmo != null) possibleVoiceOptions.add(vmo);
                }

            }
        }
    }
    
    public boolean isOverrideDeviceRest() {
        return overrideDeviceRest;
    }

    public void setOverrideDeviceRest(boolean overrideDeviceRest) {
        this.overrideDeviceRest = overrideDeviceRest;
    }

    public boolean isBypassPhoneIntro() {
        return bypassPhoneIntro;
    }

    public void setBypassPhoneIntro(boolean bypassPhoneIntro) {
        this.bypassPhoneIntro = bypassPhoneIntro;
    }

    public boolean isRequirePhonePassword() {
        return requirePhonePassword;
    }

    public void setRequirePhonePassword(boolean requirePhonePassword) {
        this.requirePhonePassword = requirePhonePassword;
    }

    public String getVoiceOptions() {
        return voiceOptions;
    }

    public void setVoiceOptions(String voiceOptions) {
        this.voiceOptions = voiceOptions;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public boolean isEscalationOverride() {
        return escalationOverride;
    }

    public void setEscalationOverride(boolean escalationOverride) {
        this.escalationOverride = escalationOverride;
    }
    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public DurationDisplayType getExpirationUnit() {
        return expirationUnit;
    }

    public void setExpirationUnit(DurationDisplayType expirationUnit) {
        this.expirationUnit = expirationUnit;
    }

    /**
     * Returns the live set, so a caller's changes to it change this object.
     */
    public Set<VoiceMailOptions> getPossibleVoiceOptions() {
        return possibleVoiceOptions;
    }

    public boolean isPriorityVisible() {
        return priorityVisible;
    }

    public void setPriorityVisible(boolean priorityVisible) {
        this.priorityVisible = priorityVisible;
    }

    public boolean isExpirationVisible() {
        return expirationVisible;
    }

    public void setExpirationVisible(boolean expirationVisible) {
        this.expirationVisible = expirationVisible;
    }

    public boolean isVoiceOptionsVisible() {
        return voiceOptionsVisible;
    }

    public void setVoiceOptionsVisible(boolean voiceOptionsVisible) {
        this.voiceOptionsVisible = voiceOptionsVisible;
    }

    public boolean isOverrideDeviceRestVisible() {
        return overrideDeviceRestVisible;
    }

    public void setOverrideDeviceRestVisible(boolean overrideDeviceRestVisible) {
        this.overrideDeviceRestVisible = overrideDeviceRestVisible;
    }

    public boolean isEscalationOverrideVisible() {
        return escalationOverrideVisible;
    }

    public void setEscalationOverrideVisible(boolean escalationOverrideVisible) {
        this.escalationOverrideVisible = escalationOverrideVisible;
    }

    public boolean isBypassPhoneIntroVisible() {
        return bypassPhoneIntroVisible;
    }

    public void setBypassPhoneIntroVisible(boolean bypassPhoneIntroVisible) {
        this.bypassPhoneIntroVisible = bypassPhoneIntroVisible;
    }

    public boolean isRequirePhonePasswordVisible() {
        return requirePhonePasswordVisible;
    }

    public void setRequirePhonePasswordVisible(boolean requirePhonePasswordVisible) {
        this.requirePhonePasswordVisible = requirePhonePasswordVisible;
    }

    /**
     * Replaces the set reference outright; the given set is stored as is.
     */
    public void setPossibleVoiceOptions(Set<VoiceMailOptions> possibleVoiceOptions) {
        this.possibleVoiceOptions = possibleVoiceOptions;
    }

    public RebScenarioOptionHandling getStoredOptionHandling() {
        return storedOptionHandling;
    }

    public void setStoredOptionHandling(RebScenarioOptionHandling storedOptionHandling) {
        this.storedOptionHandling = storedOptionHandling;
    }
}
