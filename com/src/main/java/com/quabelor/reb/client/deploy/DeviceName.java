/*
 * Represents one device as a serializable value with an id, name, a separate lowerName value,
 * description, type, and selection and visibility flags, exposed through plain getters and
 * setters. Both value-taking constructors pass the name to NullUtil.assertNotNull before storing
 * it, while the no-arg constructor and setName do no such check. Ordering is by name ignoring
 * case, and toString prints every field on its own labelled line.
 */
package com.quabelor.reb.client.deploy;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.devices.DeviceType;
import com.quabelor.reb.helper.NullUtil;

import java.io.Serializable;

/**
 * DeviceName holds a device's name, description and type together with its selection and visibility state
 */
public class DeviceName
    implements Serializable,
               Comparable<DeviceName>
{
    /**
     * Entries are read by fixed index: 0 goes with the name check, and the rest supply toString's
     * header and field labels.
     */
    private static final String[] strings;

    static {
    	String[] encoded = { "", "", "", "", "", "", "", "", "" };
    	strings = new String[encoded.length];
    	for (int i = 0; i < encoded.length; i++) {
    		strings[i] = decode(encoded[i]);
    	}
    }

    // Strings are stored XOR-masked with a repeating five-character key
    private static String decode(String str) {
    	char[] charArray = str.toCharArray();
    	for (int pos = 0; pos < charArray.length; pos++) {
    		charArray[pos] = (char) (charArray[pos] ^ "7\u001e(\"5".charAt(pos % 5));
    	}
    	return new String(charArray).intern();
    }

    private static final long serialVersionUID = -3499566227464057062L;
    
    private long id;
    private String name;
    /**
     * lowerName is set only through the full constructor or setLowerName and is never derived from
     * name, so changing name leaves it as it was; compareTo uses name, not this field.
     */
    private String lowerName;
    private String description;
    private DeviceType type;
    private boolean selected;
    private boolean visible;
  
    public DeviceName() {
    }
    
    /**
     * Create DeviceName with only the name set.
     * 
     * @param name the name of the device name
     */
    public DeviceName(String name) {
        NullUtil.assertNotNull(name, strings[0]);
        this.name = name;
    }
    
   
    /**
     * Only name is checked; every other argument, including a null description or type, is stored
     * as given.
     */
    public DeviceName(long id, String name, String lowerName, String description, DeviceType type, boolean selected, boolean visible) {
        NullUtil.assertNotNull(name, strings[0]);
        this.id = id;
        this.name = name;
        this.lowerName = lowerName;
        this.description = description;
        this.type = type;
        this.selected = selected;
        this.visible = visible;
    }

    @Override
    public String toString() {
        int flag = DeviceFilter.z;
        // After header entry 2, labels are taken out of index order (3, 4, 7, 5, 1, 8, 6) so the
        // output reads id, name, lowerName, description, type, selected, visible; this holds only
        // while those indices stay fixed.
        StringBuilder sb = new StringBuilder(strings[2]);
        sb.append(strings[3]).append(this.id).append("\n");
        sb.append(strings[4]).append(this.name).append("\n");
        sb.append(strings[7]).append(this.lowerName).append("\n");
        sb.append(strings[5]).append(this.description).append("\n");
        sb.append(strings[1]).append(this.type).append("\n");
        sb.append(strings[8]).append(this.selected).append("\n");
        sb.append(strings[6]).append(this.visible).append("\n");
        String result = sb.toString();
        if (AlarmPointObject.z) {
            flag++;
            DeviceFilter.z = flag;
        }
        return result;
    }
    
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public String getName() {
        return this.name;
    }

    
    public void setName(String name) {
        this.name = name;
    }

    
    public String getLowerName() {
        return this.lowerName;
    }
    
    public void setLowerName(String lowerName) {
        this.lowerName = lowerName;
    }

    
    public String getDescription() {
        return this.description;
    }

    
    public void setDescription(String description) {
        this.description = description;
    }

    
    public DeviceType getType() {
        return this.type;
    }

    
    public void setType(DeviceType type) {
        this.type = type;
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
    public int compareTo(DeviceName other) {
        // -1 is the fallback: a null other, or a null name on either side, makes this instance
        // compare as smaller.
        int compareCode = -1;
        
        if ((other != null) && (this.name != null) && (other.getName() != null)) {
            // Case is ignored, so "Pump" and "pump" compare as 0 and "alpha" sorts before "Beta".
            compareCode = this.name.compareToIgnoreCase(other.getName());
        }
        
        return compareCode;
    }
}
