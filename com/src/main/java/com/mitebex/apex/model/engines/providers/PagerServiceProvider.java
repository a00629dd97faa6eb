/*
 * Holds the length limits of a text provider and cuts messages into the parts that are sent. A
 * missing limit is -1 in the int accessors and null in the Web accessors, and each converts to the
 * other in both directions. Both optimize methods finish by calling split.
 */
package com.mitebex.apex.model.engines.providers;

import java.util.ArrayList;
import java.util.List;

import com.mitebex.foundation.utility.StringUtility;

/**
 * A provider that sends text to pagers and phones: the limits a message must fit
 * (-1 where there is none) and the cutting of a message into the parts it is sent as.
 */
public abstract class PagerServiceProvider extends ProtocolServiceProviderImpl {

    private static final long serialVersionUID = 1L;

    /** No limit set. */
    protected static final int NO_LIMIT = -1;

    /** Septets the header of one part of a concatenated short message takes. */
    private static final int UDH_SEPTETS = 7;
    /** Characters the header of one part of a concatenated short message takes in UCS-2. */
    private static final int UDH_UCS2_CHARS = 3;

    private int maxMessageLength = NO_LIMIT;
    private int splitSize = NO_LIMIT;
    private int maxPINLength = NO_LIMIT;
    private boolean splitLongMessages;

    public int getMaxMessageLength() {
        return maxMessageLength;
    }

    public void setMaxMessageLength(int maxMessageLength) {
        this.maxMessageLength = maxMessageLength;
    }

    public Integer getWebMaxMessageLength() {
        return maxMessageLength == NO_LIMIT ? null : Integer.valueOf(maxMessageLength);
    }

    public void setWebMaxMessageLength(Integer maxMessageLength) {
        this.maxMessageLength = maxMessageLength == null ? NO_LIMIT : maxMessageLength.intValue();
    }

    public int getSplitSize() {
        return splitSize;
    }

    public void setSplitSize(int splitSize) {
        this.splitSize = splitSize;
    }

    public Integer getWebSplitSize() {
        return splitSize == NO_LIMIT ? null : Integer.valueOf(splitSize);
    }

    public void setWebSplitSize(Integer splitSize) {
        this.splitSize = splitSize == null ? NO_LIMIT : splitSize.intValue();
    }

    public int getMaxPINLength() {
        return maxPINLength;
    }

    public boolean isMaxPINLengthSet() {
        // Only -1 counts as unset; any other negative value given to setMaxPINLength reads as set.
        return maxPINLength != NO_LIMIT;
    }

    public void setMaxPINLength(int maxPINLength) {
        this.maxPINLength = maxPINLength;
    }

    public Integer getWebMaxPINLength() {
        return isMaxPINLengthSet() ? Integer.valueOf(maxPINLength) : null;
    }

    public void setWebMaxPINLength(Integer maxPINLength) {
        this.maxPINLength = maxPINLength == null ? NO_LIMIT : maxPINLength.intValue();
    }

    public boolean isSplitLongMessages() {
        return splitLongMessages;
    }

    @Override
    public void checkProtocolData() {
    }

    /**
     * The parts a message is sent as: cut to the maximum message length and
     * split by the split size of this provider.
     */
    public List<String> optimizeMessage(String originalMessage, boolean allowMultiple, boolean destPrepend,
            int extraSpace) {
        // Forwards with fixedLength false, so the maximum message length applies, and uses this
        // provider's split size.
        return optimizeMessage(false, originalMessage, allowMultiple, destPrepend, getSplitSize());
    }

    /**
     * The parts a message is sent as.
     *
     * @param fixedLength true: every part is at most <code>size</code> long; false: the
     *        message is first cut to the maximum message length, then split every
     *        <code>size</code> characters (where size is set)
     * @param allowMultiple false keeps the first part only
     * @param destPrepend whether the destination gets a prefix; the text is not changed by it
     */
    protected List<String> optimizeMessage(boolean fixedLength, String originalMessage, boolean allowMultiple,
            boolean destPrepend, int size) {
        String message = originalMessage == null ? "" : originalMessage;
        int maxLength = getMaxMessageLength();
        // A maximum of 0 or less, including -1, cuts nothing. Example: with a maximum of 300 and a
        // split size of 160, a 400-character message is cut to 300 and split into parts of 160 and
        // 140; with allowMultiple false, only the first 160 is kept.
        if (!fixedLength && maxLength > 0 && message.length() > maxLength) {
            message = message.substring(0, maxLength);
        }
        List<String> parts = split(message, size);
        if (!allowMultiple && parts.size() > 1) {
            parts = parts.subList(0, 1);
        }
        // Copies into a new list because subList returns a view backed by the original list; the
        // caller gets a list it can change on its own.
        return new ArrayList<String>(parts);
    }

    /**
     * The parts of a concatenated short message: the whole message where it fits one
     * message of <code>extraSpace</code> characters (fewer in UCS-2), else parts that
     * leave room for the concatenation header.
     */
    protected List<String> optimizeUDHMessage(String originalMessage, boolean destPrepend,
            StringUtility.Encoding encoding, int extraSpace) {
        String message = originalMessage == null ? "" : originalMessage;
        // Only UNICODE counts as UCS-2; any other encoding, including null, uses the septet count.
        boolean unicode = StringUtility.Encoding.UNICODE.equals(encoding);
        // Takes 7/16 of the room as the UCS-2 length, multiplying before dividing. For example,
        // 160 gives 1120 / 16 = 70 characters.
        int single = unicode ? extraSpace * 7 / 16 : extraSpace;
        if (single <= 0 || message.length() <= single) {
            List<String> parts = new ArrayList<String>();
            parts.add(message);
            return parts;
        }
        // Each part leaves room for the header. Example: 160 septets and a 200-character message
        // give parts of 153 and 47; in UCS-2 with 160, a 150-character message gives parts of 67,
        // 67 and 16.
        return split(message, single - (unicode ? UDH_UCS2_CHARS : UDH_SEPTETS));
    }

    private static List<String> split(String message, int size) {
        List<String> parts = new ArrayList<String>();
        // A size of 0 or less, such as -1 for no split size, or a message that already fits,
        // returns the message as a single part. A null message arrives here as the empty string
        // and so gives one empty part.
        if (size <= 0 || message.length() <= size) {
            parts.add(message);
            return parts;
        }
        // The last part holds whatever remains and may be shorter; Math.min keeps its end within
        // the message.
        for (int start = 0; start < message.length(); start += size) {
            parts.add(message.substring(start, Math.min(message.length(), start + size)));
        }
        return parts;
    }
}
