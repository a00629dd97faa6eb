package com.mitebex.foundation.log;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Logs the keyed log messages (the LogMessages enums) for the class it is made for.
 */
public class LogProxy implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Class<?> owner;
    private transient Logger logger;

    public LogProxy(Class<?> owner)
    {
        this.owner = owner;
    }

    private Logger getLogger()
    {
        if (logger == null) {
            logger = Logger.getLogger(owner);
        }
        return logger;
    }

    /** Text of a log message key: its getLogMessage() where it has one, else the key itself. */
    private static String messageText(Object key)
    {
        if (key == null) {
            return null;
        }
        try {
            Method m = key.getClass().getMethod("getLogMessage");
            Object text = m.invoke(key);
            if (text != null) {
                return text.toString();
            }
        } catch (Exception e) {
            // not a message key with a text
        }
        return key.toString();
    }

    public String logString(Object key, Object... args)
    {
        String text = messageText(key);
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        return MessageFormat.format(text, args);
    }

    private void log(Level level, Object key, Object... args)
    {
        if (getLogger().isEnabledFor(level)) {
            getLogger().log(level, logString(key, args));
        }
    }

    public void logDebug(Object key, Object... args)
    {
        log(Level.DEBUG, key, args);
    }

    public void logInfo(Object key, Object... args)
    {
        log(Level.INFO, key, args);
    }

    public void logWarn(Object key, Object... args)
    {
        log(Level.WARN, key, args);
    }

    public void logError(Object key, Object... args)
    {
        log(Level.ERROR, key, args);
    }

    public void logStackTrace(Throwable t)
    {
        getLogger().error(t == null ? null : t.toString(), t);
    }
}
