/*
 * Declares no constants, so a variable of this type can only hold null.
 */
package com.mitebex.apex.model.dataimport;

public enum ErrorClassification {
    ;
}
