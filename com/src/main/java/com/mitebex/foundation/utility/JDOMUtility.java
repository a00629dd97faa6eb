package com.mitebex.foundation.utility;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class JDOMUtility
{
    private JDOMUtility()
    {
    }

    /** An outputter that indents the XML when pretty is true, else writes it compact. */
    public static XMLOutputter getXMLOutputter(boolean pretty)
    {
        return new XMLOutputter(pretty ? Format.getPrettyFormat() : Format.getCompactFormat());
    }
}
