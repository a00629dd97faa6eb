package com.mitebex.apex.model.engines.providers.parameter;

import org.apache.commons.httpclient.NameValuePair;

/** Custom name value pair, to track which values are system-forced.
 *
 */
public class CustomNameValuePair extends NameValuePair
{
    public CustomNameValuePair(String name, String value, boolean system)
    {
        super(name, value);
        this.system = system;
    }

    public CustomNameValuePair(String name, String value)
    {
        this(name, value, false);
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
     * @param system true if system parameter, false otherwise.
     */
    public void setSystem(boolean system)
    {
        this.system = system;
    }

    private static final long serialVersionUID = -9119621258282359117L;
}
