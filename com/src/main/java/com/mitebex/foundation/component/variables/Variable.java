/*
 * Abstract, named, serializable base whose constructor sets the name. Subclasses implement
 * createElement to produce their jdom Element, as StringVariable and ListVariable do.
 */
package com.mitebex.foundation.component.variables;

import java.io.Serializable;

import org.jdom.Element;

/**
 * A named variable that is written as an XML element of its name.
 */
public abstract class Variable implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;

    protected Variable(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /** The element of this variable: named after it, holding its value(s). */
    public abstract Element createElement();
}
