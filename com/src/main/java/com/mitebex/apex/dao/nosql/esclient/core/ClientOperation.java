/*
 * Each action reports its kind through getOperation, returning one of these constants.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

/**
 * The kinds of Elasticsearch requests, each read back into its own result type.
 */
public enum ClientOperation {
    Search, Index, NodesInfo, Bulk, Delete;

    public static boolean z;
}
