/*
 * A plain bean for one row of the meta table. COLUMNS lists the column names in the order parent
 * table, table name, primary key, for statements that select them.
 */
package com.mitebex.apex.dao.jdbc;

/**
 * A row of a meta table that lists the archive or revision tables: the table, the table it is
 * kept for, and its primary key column.
 */
public class DatabaseManagementMetaTableEntry {

    public static final String PARENT_TABLE_COLUMN = "parent_table";
    public static final String TABLE_NAME_COLUMN = "table_name";
    public static final String PRIMARY_KEY_COLUMN = "primary_key";
    /**
     * Built from the three constants above, so renaming a column constant also changes this list.
     */
    public static final String[] COLUMNS = { PARENT_TABLE_COLUMN, TABLE_NAME_COLUMN, PRIMARY_KEY_COLUMN };

    private String parentTable;
    private String tableName;
    private String primaryKey;

    public void setParentTable(String parentTable) {
        this.parentTable = parentTable;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
}
