package com.mitebex.apex.dao;

/**
 * The order in which a person's active notifications are listed; its text is appended to the query.
 */
public enum ResponseOrder {
}
