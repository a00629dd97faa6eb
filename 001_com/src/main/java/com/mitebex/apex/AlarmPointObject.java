package com.mitebex.apex;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Common base of the server objects: logging of the keyed log messages and
 * equality over the values a subclass registers in {@link #registerMyEquates()}.
 */
public class AlarmPointObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public static boolean z;
    public static boolean flag;
    public static boolean alarmPointFlag;
    private static boolean privateFlag;

    private transient Logger logger;

    public static boolean privateFlag() {
        return privateFlag;
    }

    public static void setPrivateFlag(boolean value) {
        privateFlag = value;
    }

    public Logger getLogger() {
        if (logger == null) {
            logger = Logger.getLogger(getClass());
        }
        return logger;
    }

    /** Text of a log message key: its getLogMessage() where it has one, else the key itself. */
    protected static String messageText(Object key) {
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

    public String logString(Object key, Object... args) {
        String text = messageText(key);
        if (text == null) {
            return null;
        }
        if (args == null || args.length == 0) {
            return text;
        }
        if (text.indexOf('{') < 0) {
            return text + " " + Arrays.toString(args);
        }
        try {
            return MessageFormat.format(text, args);
        } catch (IllegalArgumentException e) {
            return text + " " + Arrays.toString(args);
        }
    }

    private void log(Level level, Throwable t, Object key, Object... args) {
        Logger log = getLogger();
        if (log.isEnabledFor(level)) {
            log.log(level, logString(key, args), t);
        }
    }

    public void logTrace(Object key, Object... args) {
        log(Level.TRACE, null, key, args);
    }

    public void logDebug(Object key, Object... args) {
        log(Level.DEBUG, null, key, args);
    }

    public void logInfo(Object key, Object... args) {
        log(Level.INFO, null, key, args);
    }

    public void logWarn(Object key, Object... args) {
        log(Level.WARN, null, key, args);
    }

    public void logError(Object key, Object... args) {
        log(Level.ERROR, null, key, args);
    }

    public void logThrowable(Throwable t, Object key, Object... args) {
        log(Level.ERROR, t, key, args);
    }

    public void logStackTrace(Throwable t) {
        getLogger().error(t == null ? null : t.toString(), t);
    }

    protected List<Object> createEquatesList(Object... values) {
        return values == null ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(values));
    }

    /** The values a subclass lists as required. */
    protected List<Object> createRequiredList(Object... values) {
        return createEquatesList(values);
    }

    /** The values that make two objects of the same class equal; null compares by identity. */
    public List<Object> registerMyEquates() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(getClass().isInstance(obj) || obj.getClass().isInstance(this))) {
            return false;
        }
        List<Object> mine = registerMyEquates();
        if (mine == null) {
            return false;
        }
        return mine.equals(((AlarmPointObject) obj).registerMyEquates());
    }

    @Override
    public int hashCode() {
        List<Object> mine = registerMyEquates();
        // without equates, equal objects are the same object; one hash per class keeps
        // the contract also for subclasses that define equality but build on this hash
        return mine == null ? getClass().getName().hashCode() : mine.hashCode();
    }
}
