/*
 * Serializable holder for a report's sort settings, built through its no-argument constructor.
 */
package com.quabelor.reb.helper.sorting;

import java.io.Serializable;

/**
 * The field a report is sorted by and the direction.
 */
public class SortingInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public SortingInfo() {
    }
}
