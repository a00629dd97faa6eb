/*
 * Java TimeZone subclass whose rules come from a standard zone that is built on first use and
 * looked up by the stored name, which also serves as the zone id. Equality and hashing go by name
 * alone, so two records with different ids but the same name are equal.
 */
package com.mitebex.apex.model.location;

import java.util.Date;

/**
 * A time zone the users pick from, stored by its zone id (e.g. America/Toronto);
 * its rules are those of the Java time zone of that id.
 */
public class TimeZone extends java.util.TimeZone {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    /**
     * Transient cache, rebuilt on first use after deserialization, setName or clone.
     */
    private transient java.util.TimeZone zone;

    public TimeZone() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.zone = null;
    }

    @Override
    public String getID() {
        return name;
    }

    private java.util.TimeZone zone() {
        if (zone == null) {
            // A null name falls back to GMT, and java.util.TimeZone.getTimeZone also returns GMT
            // for ids it does not know.
            zone = java.util.TimeZone.getTimeZone(name == null ? "GMT" : name);
        }
        return zone;
    }

    @Override
    public int getOffset(int era, int year, int month, int day, int dayOfWeek, int milliseconds) {
        return zone().getOffset(era, year, month, day, dayOfWeek, milliseconds);
    }

    @Override
    public int getOffset(long date) {
        return zone().getOffset(date);
    }

    @Override
    public void setRawOffset(int offsetMillis) {
        // Changes only the cached zone, so the offset is lost once setName or clone drops the
        // cache.
        zone().setRawOffset(offsetMillis);
    }

    @Override
    public int getRawOffset() {
        return zone().getRawOffset();
    }

    @Override
    public int getDSTSavings() {
        return zone().getDSTSavings();
    }

    @Override
    public boolean useDaylightTime() {
        return zone().useDaylightTime();
    }

    @Override
    public boolean inDaylightTime(Date date) {
        return zone().inDaylightTime(date);
    }

    @Override
    public Object clone() {
        TimeZone copy = (TimeZone) super.clone();
        // Clears the copy's cache, so the copy builds its own zone instead of sharing this one.
        copy.zone = null;
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimeZone)) {
            return false;
        }
        TimeZone other = (TimeZone) obj;
        return name == null ? other.name == null : name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
