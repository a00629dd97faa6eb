/*
 * Base class that gives subclasses keyed logging through a LogProxy created lazily for the runtime
 * class, plus a helper that copies required values into a list.
 */
package com.mitebex.foundation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.mitebex.foundation.log.LogProxy;

/**
 * Common base of the foundation objects: logging of the keyed log messages.
 */
public class FoundationObject
{
    /**
     * Created on first use for getClass(), so each subclass logs under its own class, and a
     * deserialized object makes a new proxy because the field is transient.
     */
    private transient LogProxy logProxy;

    protected LogProxy getLogProxy()
    {
        if (logProxy == null) {
            logProxy = new LogProxy(getClass());
        }
        return logProxy;
    }

    public String logString(Object key, Object... args)
    {
        return getLogProxy().logString(key, args);
    }

    public void logError(Object key, Object... args)
    {
        getLogProxy().logError(key, args);
    }

    public void logStackTrace(Throwable t)
    {
        getLogProxy().logStackTrace(t);
    }

    /** The values that must be present before the object is saved. */
    protected List<Object> createRequiredList(Object... values)
    {
        // The ArrayList wrapper lets the result grow, unlike Arrays.asList alone; a null varargs
        // array gives an empty list, and so does a call with no arguments.
        return values == null ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(values));
    }
}
