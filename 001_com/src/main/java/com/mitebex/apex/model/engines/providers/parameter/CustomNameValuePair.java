package com.mitebex.apex.model.engines.providers.parameter;

import org.apache.commons.httpclient.NameValuePair;

/** Custom name value pair, to track which values are system-forced.
 *
 */
public class CustomNameValuePair extends NameValuePair
{
    public CustomNameValuePair(String s, String s1, boolean flag)
    {
        super(s, s1);
        system = flag;
    }

    public CustomNameValuePair(String s, String s1)
    {
        this(s, s1, false);
    }

    public CustomNameValuePair()
    {
    }

    private boolean system;

    /** Gets system parameter value.
     * @return true if this is a system parameter, false otherwise.
     */
    public boolean isSystem()
    {
        return system;
    }

    /** Gets system parameter value.
     * @return true if this is a system parameter, false otherwise.
     */
    public boolean getSystem()
    {
        return system;
    }

    /** Sets system parameter value.
     * @param flag true if system parameter, false otherwise.
     */
    public void setSystem(boolean flag)
    {
        system = flag;
    }

    private static final long serialVersionUID = -9119621258282359117L;
}
