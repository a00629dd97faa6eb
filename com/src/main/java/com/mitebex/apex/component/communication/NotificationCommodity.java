/*
 * Copies notification content by building an empty commodity and passing this one to
 * addData(Commodity), which clones each field, so the copy and the original share no value list.
 */
package com.mitebex.apex.component.communication;

/** The content of a notification: named fields the device engines read. */
public class NotificationCommodity extends Commodity implements Cloneable
{
    private static final long serialVersionUID = 1L;

    /** A copy of this content whose fields can be changed without changing this one. */
    @Override
    public NotificationCommodity clone()
    {
        NotificationCommodity copy = new NotificationCommodity();
        copy.addData(this);
        return copy;
    }
}
