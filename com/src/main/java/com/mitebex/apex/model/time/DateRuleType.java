/*
 * Names the two kinds of stored date rule; DateRuleImpl.compareTo orders rules by this declaration
 * order.
 */
package com.mitebex.apex.model.time;

/**
 * The kinds of date rule: a collection of date ranges or a repeating pattern.
 */
public enum DateRuleType {
    RANGES, REPEATINGPATTERN;
}
