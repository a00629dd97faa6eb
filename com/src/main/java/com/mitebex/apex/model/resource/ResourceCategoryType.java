/*
 * An enum declaring no constants, so values() returns an empty array.
 */
package com.mitebex.apex.model.resource;

public enum ResourceCategoryType {
    ;
}
