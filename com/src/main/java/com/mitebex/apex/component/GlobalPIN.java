/*
 * Holds a pager's address as a phone number and a PIN, each set on its own and null until set.
 */
package com.mitebex.apex.component;

import java.io.Serializable;

import com.mitebex.apex.model.devices.PhoneNumber;

/** How a pager is reached: by its phone number or by its PIN. */
public class GlobalPIN implements Serializable
{
    private static final long serialVersionUID = 1L;

    private PhoneNumber phoneNumber;
    private String pin;

    public void setPhoneNumber(PhoneNumber phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public void setPin(String pin)
    {
        this.pin = pin;
    }
}
