/*
 * Holds a group record as a serializable value with an int id, name, a separately stored
 * formattedName, and selection and visibility flags. No constructor checks its arguments, so name
 * and formattedName may be null. Ordering is by numeric id, and toString lists each field on its
 * own labelled line under a header string.
 */
package com.quabelor.reb.client.deploy;

import java.io.Serializable;

/**
 * Device Name Group holds a group's id, name and formatted name together with its selection and visibility state
 */
public class DeviceNameGroup
    implements Serializable,
               Comparable<DeviceNameGroup>
{
    
    private static final String[] strings;


    static {
    	// The six entries are read by fixed index in toString: 4 is the header, and 0, 3, 2, 5 and
    	// 1 label id, name, formattedName, selected and visible.
    	String[] encoded = { "", "", "", "", "", "" };
    	strings = new String[encoded.length];
    	for (int i = 0; i < encoded.length; i++) {
    		strings[i] = decode(encoded[i]);
    	}
    }

    // Strings are stored XOR-masked with a repeating five-character key
    private static String decode(String str) {
    	char[] charArray = str.toCharArray();
    	for (int pos = 0; pos < charArray.length; pos++) {
    		charArray[pos] = (char) (charArray[pos] ^ "nhWNM".charAt(pos % 5));
    	}
    	return new String(charArray).intern();
    }

    private static final long serialVersionUID = -1509999948011152155L;
    
    private int id;
    private String name;
    /**
     * formattedName is stored independently of name and is never recomputed from it.
     */
    private String formattedName;
    private boolean selected;
    private boolean visible;
  
    public DeviceNameGroup() {
    }
    
    
    public DeviceNameGroup(int id, String name, String formattedName, boolean selected, boolean visible) {
        this.id = id;
        this.name = name;
        this.formattedName = formattedName;
        this.selected = selected;
        this.visible = visible;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(strings[4]);
        sb.append(strings[0]).append(this.id).append("\n");
        sb.append(strings[3]).append(this.name).append("\n");
        sb.append(strings[2]).append(this.formattedName).append("\n");
        sb.append(strings[5]).append(this.selected).append("\n");
        sb.append(strings[1]).append(this.visible).append("\n");
        return sb.toString();
    }

    public String getName() {
        return this.name;
    }

    
    public void setName(String name) {
        this.name = name;
    }
    
    public int getId() {
        return this.id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public String getFormattedName() {
        return this.formattedName;
    }
    
    public void setFormattedName(String formattedName) {
        this.formattedName = formattedName;
    }
    
    public boolean isSelected() {
        return this.selected;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public boolean isVisible() {
        return this.visible;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int compareTo(DeviceNameGroup other) {
        // Starts at -1, which stays the result for a null other and for a smaller own id, e.g. id
        // 3 against 5.
        int compareCode = -1;
        
        if (other != null) {
            // Ids are compared directly rather than subtracted, so extreme values such as
            // Integer.MIN_VALUE against 1 cannot overflow the result.
            if (this.id > other.getId()) {
                compareCode = 1;
                // When DeviceFilter.z is nonzero, control falls through to the equality test,
                // which cannot match after a greater id, so the result stays 1.
                if (DeviceFilter.z == 0) {
                    return compareCode;
                }
            }
            
            // Equal ids give 0, e.g. 7 against 7, whatever the names or formatted names are.
            if (this.id == other.getId()) {
                compareCode = 0;
            }
        }
        
        return compareCode;
    }
}
