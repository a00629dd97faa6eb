/*
 * Adds primary key generation to Spring's NamedParameterJdbcDaoSupport. On its first call,
 * newPrimaryKey picks the Spring incrementer that matches the data source's database product, then
 * reuses it for every later key.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.database.AlarmPointSupportedDBMS;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.jdbc.support.incrementer.DB2SequenceMaxValueIncrementer;
import org.springframework.jdbc.support.incrementer.DataFieldMaxValueIncrementer;
import org.springframework.jdbc.support.incrementer.OracleSequenceMaxValueIncrementer;
import org.springframework.jdbc.support.incrementer.PostgreSQLSequenceMaxValueIncrementer;
import org.springframework.jdbc.support.incrementer.SqlServerMaxValueIncrementer;

/**
 * Base class of the Spring JDBC DAOs: a data source, its JDBC templates, and new primary keys
 * drawn from the database sequence that the Hibernate mappings share.
 */
public class SpringJDBCDAOImpl extends NamedParameterJdbcDaoSupport {

    public static boolean z;

    private static final String sequenceName = "hibernate_sequence";
    /**
     * Created lazily, on first use rather than at construction, and under the method's lock, so
     * two threads never build it twice.
     */
    private DataFieldMaxValueIncrementer incrementer;

    /**
     * The next value of the primary key sequence.
     * @return a new primary key
     */
    public synchronized long newPrimaryKey() {
        if (incrementer == null) {
            AlarmPointSupportedDBMS dbms = AlarmPointSupportedDBMS.getDBType(getDataSource());
            switch (dbms) {
                case ORACLE:
                    incrementer = new OracleSequenceMaxValueIncrementer(getDataSource(), sequenceName);
                    break;
                case DB2:
                    incrementer = new DB2SequenceMaxValueIncrementer(getDataSource(), sequenceName);
                    break;
                case SQLSERVER:
                    // The SQL Server incrementer works on a table with an identity column, here
                    // hibernate_sequence with column id, instead of a sequence.
                    incrementer = new SqlServerMaxValueIncrementer(getDataSource(), sequenceName, "id");
                    break;
                // Every product not matched above, PostgreSQL included, gets the PostgreSQL
                // sequence incrementer.
                default:
                    incrementer = new PostgreSQLSequenceMaxValueIncrementer(getDataSource(), sequenceName);
                    break;
            }
        }
        // Each call asks the database for the next value, so keys stay unique across all users of
        // the same sequence.
        return incrementer.nextLongValue();
    }
}
