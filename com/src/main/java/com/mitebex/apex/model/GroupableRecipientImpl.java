package com.mitebex.apex.model;

/**
 * The common state of the recipients that can be grouped.
 */
public class GroupableRecipientImpl extends RecipientImpl implements GroupableRecipient
{
}
