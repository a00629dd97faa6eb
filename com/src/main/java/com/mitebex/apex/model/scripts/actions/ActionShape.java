/*
 * DIAMOND is the only shape, and IfAction's template is drawn with it.
 */
package com.mitebex.apex.model.scripts.actions;

/**
 * The shape an action is drawn with.
 */
public enum ActionShape {
    DIAMOND
}
