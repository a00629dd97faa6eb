package com.mitebex.apex.dao.jdbc;

import static org.junit.Assert.assertEquals;

import java.sql.Types;
import java.util.Arrays;

import org.junit.Test;

public class PostgreSqlUtilTest {

    @Test
    public void countStatementQuotesTheQueryText() {
        StringBuilder sql = new StringBuilder("SELECT 1 FROM summary.notifications sn");
        PostgreSqlUtil.addCondition(sql, "sn.sender", "O'Neil");
        PostgreSqlUtil.addValuesIn(sql, "sn.org_id", Arrays.asList(1L, 2L));
        assertEquals("SELECT 1 FROM summary.notifications sn WHERE sn.sender = 'O''Neil' AND sn.org_id IN (1, 2)",
            sql.toString());
        assertEquals("SELECT count_estimate('SELECT ''a''')", PostgreSqlUtil.getEstimatedCountSql("SELECT 'a'"));
    }

    @Test
    public void functionArgumentsAndHstorePairs() {
        StringBuilder sql = new StringBuilder();
        PostgreSqlUtil.addParameter(sql, null, Types.VARCHAR, true);
        PostgreSqlUtil.addParameter(sql, 5, Types.INTEGER, true);
        PostgreSqlUtil.addParameter(sql, "x'y", Types.VARCHAR, false);
        assertEquals("NULL, 5, 'x''y'", sql.toString());

        StringBuilder hstore = new StringBuilder();
        PostgreSqlUtil.addKeyValueToHStore(hstore, "k\"1", "it's", PostgreSqlUtil.EscapeString.SINGLE,
            PostgreSqlUtil.EscapeString.DOUBLE);
        assertEquals("\"k\\\"1\"=>\"it''s\"", hstore.toString());
    }
}
