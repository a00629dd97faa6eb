/*
 * A Variable holding one string, which createElement writes as the text of a new element named
 * after the variable; each call builds a fresh element.
 */
package com.mitebex.foundation.component.variables;

import org.jdom.Element;

/** A variable with one text value: {@code <name>value</name>}. */
public class StringVariable extends Variable
{
    private static final long serialVersionUID = 1L;

    private String value;

    public StringVariable(String name, String value)
    {
        super(name);
        this.value = value;
    }

    @Override
    public Element createElement()
    {
        return new Element(getName()).setText(value);
    }
}
