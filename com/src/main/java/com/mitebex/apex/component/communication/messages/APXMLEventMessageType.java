/*
 * Only declares the three methods; no values or behavior are attached to them.
 */
package com.mitebex.apex.component.communication.messages;

/** The methods of an APXML event message. */
public enum APXMLEventMessageType
{
    ADD, DELETE_EVENT, DELETE_INCIDENT
}
