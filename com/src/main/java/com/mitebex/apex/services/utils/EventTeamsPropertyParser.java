/*
 * Splits a comma-separated text into trimmed, non-empty site names, keeping first-occurrence order
 * and dropping duplicates; null gives an empty list.
 */
package com.mitebex.apex.services.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the event teams property of an event: a comma separated list of site names.
 */
public class EventTeamsPropertyParser {

    public static List<String> parseSites(String eventTeams) {
        List<String> sites = new ArrayList<String>();
        if (eventTeams == null) {
            return sites;
        }
        for (String site : eventTeams.split(",")) {
            String name = site.trim();
            // For example " a, b,,a " gives [a, b]: the empty piece is skipped and the second a is
            // a duplicate.
            if (name.length() > 0 && !sites.contains(name)) {
                sites.add(name);
            }
        }
        return sites;
    }
}
