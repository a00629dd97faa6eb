/*
 * A Variable that holds an ordered list of StringVariables and writes them as children of one
 * element named after itself.
 */
package com.mitebex.foundation.component.variables;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/** A variable with a list of values, each written as a child element. */
public class ListVariable extends Variable
{
    private static final long serialVersionUID = 1L;

    /**
     * Child elements appear in the order of the add calls, and duplicates are kept.
     */
    private List<StringVariable> values = new ArrayList<StringVariable>();

    public ListVariable(String name)
    {
        super(name);
    }

    /** Adds a value, written as the child element {@code <elementName>value</elementName>}. */
    public void add(String elementName, String value)
    {
        values.add(new StringVariable(elementName, value));
    }

    @Override
    public Element createElement()
    {
        // Example: a variable named sites with add("site","a") and add("site","b") gives
        // <sites><site>a</site><site>b</site></sites>; with no values it gives an empty sites
        // element.
        Element element = new Element(getName());
        for (StringVariable value : values) {
            element.addContent(value.createElement());
        }
        return element;
    }
}
