/*
 * Sorts strings by their position in the key order of a response map taken at construction: listed
 * keys come first, and all other strings follow in String natural order.
 */
package com.mitebex.apex.services.messaging;

import com.mitebex.apex.model.messaging.EnhancedMessageResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Orders response names the way the message lists its responses; names the message doesn't
 * list come after them, in their natural order.
 */
public class EnhancedMessageComparator implements Comparator<String> {

    private final List<String> order;

    public EnhancedMessageComparator(Map<String, EnhancedMessageResponse> responses) {
        // The keys are copied once, in the map's own iteration order, so later changes to the map
        // are not seen; a null map leaves every string unlisted.
        order = responses == null ? new ArrayList<String>() : new ArrayList<String>(responses.keySet());
    }

    @Override
    public int compare(String first, String second) {
        int firstIndex = order.indexOf(first);
        int secondIndex = order.indexOf(second);
        if (firstIndex >= 0 && secondIndex >= 0) {
            // Both indexes are small non-negative list positions, so the subtraction cannot
            // overflow; with order [yes, no], compare("no", "yes") gives 1.
            return firstIndex - secondIndex;
        }
        if (firstIndex >= 0) {
            return -1;
        }
        if (secondIndex >= 0) {
            return 1;
        }
        // Two unlisted strings fall back to String.compareTo, so compare("b", "a") is positive.
        return first.compareTo(second);
    }
}
