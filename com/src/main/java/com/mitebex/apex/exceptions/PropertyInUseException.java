/*
 * Checked through AlarmPointException. The message is the string forms of both lists joined by a
 * space, for example "[a] [b]", with "null" for a null list.
 */
package com.mitebex.apex.exceptions;

import java.util.List;

public class PropertyInUseException extends AlarmPointException
{
    private static final long serialVersionUID = 1L;

    public PropertyInUseException(List<String> panelNames, List<String> profileNames)
    {
        super(String.valueOf(panelNames) + " " + String.valueOf(profileNames));
    }
}
