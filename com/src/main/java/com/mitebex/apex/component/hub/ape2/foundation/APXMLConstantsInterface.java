package com.mitebex.apex.component.hub.ape2.foundation;

/** Marks the classes that work with the names of the APEX XML format. */
public interface APXMLConstantsInterface
{
}
