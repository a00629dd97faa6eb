/*
 * Serializable transfer object for one device's delivery result: its type, name, delivery status
 * and status time. A labels table, TEXT, is built once at class load by passing each stored string
 * and TEXT_KEY through unmask. toString then writes each field on its own line after one of those
 * labels.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import com.mitebex.apex.model.devices.DeviceType;

import java.io.Serializable;

public class PersonDeliveryDeviceDTO implements Serializable
{

    private static final long serialVersionUID = 7064723762420039300L;
    private DeviceType deviceType;
    private String deviceName;
    private PersonDeliveryStatus deliveryStatus;
    /**
     * Starts as an empty string, so an instance made with the no-argument constructor prints a
     * blank time rather than "null"; the four-argument constructor overwrites it, even with null.
     */
    private String deliveryStatusTime = "";

    private static final int[] TEXT_KEY = {19, 2, 77, 65, 79};
    private static final String[] TEXT = {
        unmask("", TEXT_KEY),
        unmask("", TEXT_KEY),
        unmask("", TEXT_KEY),
        unmask("", TEXT_KEY),
        unmask("", TEXT_KEY)
    };

    // Strings are stored XOR-masked with a repeating key
    private static String unmask(String masked, int[] key)
    {
        // Each char is XORed with the key entry at index i modulo the key length, so the
        // five-entry key repeats: the sixth char (i = 5) uses key[0] again. XOR with the same key
        // twice returns the input. The result is interned, so equal labels share one instance.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Leaves type, name and status null, so toString would fail on the null deviceType.
     */
    public PersonDeliveryDeviceDTO()
    {
        
    }
    
    public PersonDeliveryDeviceDTO(DeviceType deviceType, String deviceName, PersonDeliveryStatus deliveryStatus, String deliveryStatusTime)
    {
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.deliveryStatus = deliveryStatus;
        this.deliveryStatusTime = deliveryStatusTime;
    }
    
    @Override
    public String toString()
    {
        // Labels are used in the order 2, 4, 3, 0, 1, not in array order. deviceType.toString() is
        // called directly, so it needs a non-null type, while a null name or status prints as
        // "null".
        StringBuilder str = new StringBuilder(TEXT[2]);
        str.append(TEXT[4]).append(deviceType.toString()).append("\n");
        str.append(TEXT[3]).append(deviceName).append("\n");
        str.append(TEXT[0]).append(deliveryStatus).append("\n");
        str.append(TEXT[1]).append(deliveryStatusTime).append("\n");
        return str.toString();
    }

    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    public DeviceType getDeviceType()
    {
        return deviceType;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public PersonDeliveryStatus getDeliveryStatus()
    {
        return deliveryStatus;
    }

    public String getDeliveryStatusTime()
    {
        return deliveryStatusTime;
    }

}
