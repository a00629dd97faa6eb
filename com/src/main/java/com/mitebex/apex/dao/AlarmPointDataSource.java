package com.mitebex.apex.dao;

import javax.sql.DataSource;

/**
 * A data source of the server that tells the JDBC URL of its database.
 */
public interface AlarmPointDataSource extends DataSource {

    String getUrl();
}
