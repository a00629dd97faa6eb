/*
 * Declares an enum with no constants, so it has no values.
 */
package com.quabelor.epic;

/**
 * The kinds of data of an upload to the data synchronizer.
 */
public enum EpicUploadDataType {
    ;
}
