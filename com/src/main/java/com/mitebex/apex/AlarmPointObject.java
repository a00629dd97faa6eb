/*
 * Gives server objects logging and value-based equality. Loggers are transient and created on
 * first use, so they come back after deserialization. Every log method formats its key and
 * arguments through LogProxy.logString. A subclass returns the values that identify it from
 * registerMyEquates, and equals and hashCode both work from that list, so the two always agree.
 */
package com.mitebex.apex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

import com.mitebex.foundation.log.LogProxy;

/**
 * Common base of the server objects: logging of the keyed log messages and
 * equality over the values a subclass registers in {@link #registerMyEquates()}.
 */
public class AlarmPointObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so one value is shared by every instance in the class loader, and it is not written
     * when an object is serialized.
     */
    public static boolean z;
    public static boolean flag;
    public static boolean alarmPointFlag;
    private static boolean privateFlag;

    /**
     * Transient and null until first use; after deserialization, getLogger builds it again for the
     * runtime class.
     */
    private transient Logger logger;
    private transient LogProxy logProxy;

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

    private LogProxy getLogProxy() {
        if (logProxy == null) {
            logProxy = new LogProxy(getClass());
        }
        return logProxy;
    }

    public String logString(Object key, Object... args) {
        return getLogProxy().logString(key, args);
    }

    public void logTrace(Object key, Object... args) {
        // The level is checked first so the message is not formatted when trace is off.
        if (getLogger().isTraceEnabled()) {
            getLogger().trace(logString(key, args));
        }
    }

    public void logDebug(Object key, Object... args) {
        getLogProxy().logDebug(key, args);
    }

    public void logInfo(Object key, Object... args) {
        getLogProxy().logInfo(key, args);
    }

    public void logWarn(Object key, Object... args) {
        getLogProxy().logWarn(key, args);
    }

    public void logError(Object key, Object... args) {
        getLogProxy().logError(key, args);
    }

    public void logThrowable(Throwable t, Object key, Object... args) {
        // Goes to the Logger, not the proxy, so the throwable is passed along with the formatted
        // message at error level.
        getLogger().error(logString(key, args), t);
    }

    public void logStackTrace(Throwable t) {
        getLogProxy().logStackTrace(t);
    }

    protected List<Object> createEquatesList(Object... values) {
        // A null array gives an empty list. Otherwise the list is a resizable copy, so callers may
        // add to it; createEquatesList(name, id) gives [name, id].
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
        // Accepts obj when either class is an instance of the other, so a subclass and its
        // superclass can compare equal both ways; the cast below relies on this check.
        if (obj == null || !(getClass().isInstance(obj) || obj.getClass().isInstance(this))) {
            return false;
        }
        List<Object> mine = registerMyEquates();
        // With no registered values, two different objects are never equal.
        if (mine == null) {
            return false;
        }
        // The lists are compared element by element, so both must hold equal values in the same
        // order.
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
