/*
 * Three states, with failure kept apart from a plain STOPPED.
 */
package com.mitebex.apex.component.node.manager;

/** Whether a node or a component runs. */
public enum ActivityStatus
{
    STARTED, STOPPED, FAILED
}
