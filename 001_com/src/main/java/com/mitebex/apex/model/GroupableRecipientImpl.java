package com.mitebex.apex.model;

/**
 * GroupableRecipientImpl.
 */
public class GroupableRecipientImpl extends RecipientImpl implements GroupableRecipient
{
}
