/*
 * Serializable cluster with no state of its own; nodes refer to it.
 */
package com.mitebex.apex.model.location;

import java.io.Serializable;

/**
 * A cluster of server nodes.
 */
public class Cluster implements Serializable {

    private static final long serialVersionUID = 1L;
}
