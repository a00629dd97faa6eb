/*
 * Enumerates delivery protocols; getName returns the constant's exact name, such as "SNPP".
 */
package com.mitebex.apex.component;

/** The protocols that messages are delivered over. */
public enum MessageProtocol
{
    APPLEPUSH, BES, DTMF, GEN, GSM, PSTN, PUCP, SIP, SNPP, SUCP, TAP, TAPL, VOXEO, WCTP;

    public String getName()
    {
        return name();
    }
}
