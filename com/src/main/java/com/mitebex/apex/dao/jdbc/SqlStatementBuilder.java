/*
 * Builds one SQL statement by appending fragments from a static table, column names and literals
 * to a text buffer, and collects bind values in a parallel list in the same order as their
 * placeholders. Conditional methods skip both the text and the value when their input is null or
 * empty, which keeps the two in step. getPreparedStatement prepares the text, optionally rewritten
 * by a BuilderInterceptor, and binds every collected value by position. Both buffers are mutable
 * instance state, so each instance serves a single statement.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.model.time.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;

/**
 * Internal helper class used to assist with the building of SQL statements.
 * 
 * Note that this is not thread-safe.
 */
public class SqlStatementBuilder {

    /**
     * Accumulates the SQL text; builder methods only ever append to it.
     */
    private final StringBuilder builder = new StringBuilder();
    /**
     * Bind values in placeholder order; internalBuildPreparedStatement binds element k at
     * parameter index k+1, so a method that appends placeholders must add the matching values here
     * in the same order.
     */
    private final List<Object> values = new ArrayList<Object>();

	/**
	 * Fragment table indexed by the builder methods and filled once by the static block below.
	 */
	private static final String[] strings;
	// Decodes the XOR-masked SQL fragments used by the builder.
	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// The mask key repeats every five characters and is chosen by i % 5, so character
				// 7 takes the case 2 key.
				switch (i % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 2;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			// Interning lets equal fragments share one String instance.
			strings[n] = new String(chars).intern();
		}
	}

    /**
     * Pairs a column with a sort direction for the list form of orderBy; the package-private
     * constructor limits creation to this package.
     */
    public static class OrderByColumn {

        private final String columnName;
        private final boolean ascending;

        OrderByColumn(String columnName, boolean ascending) {
            this.columnName = columnName;
            this.ascending = ascending;
        }

        public boolean isAscending() {
            return ascending;
        }

        private String getSortString() {
            return columnName + (ascending ? "" : "");
        }
    }

    /**
     * The rewritten SQL is prepared, but the collected values are bound unchanged, so a rewrite
     * must keep the same placeholders in the same order.
     */
    interface BuilderInterceptor {

        /**
         * Allow the interceptor to rewrite the SQL used for the prepared statement.
         * 
         * @param preparedStatement the SQL built so far
         * @return the SQL to prepare
         */
        public String createPreparedStatementSql(String preparedStatement);
    }
    
    SqlStatementBuilder select(String columns) {
    	builder.append(strings[17]).append(columns);
    	return this;
    }
    
    SqlStatementBuilder from(String table) {
    	builder.append(strings[3]).append(table).append(strings[4]);
    	return this;
    }

    public SqlStatementBuilder addILikeCondition(String column, String value) {
    	builder.append(strings[1]).append(column).append(strings[2]);
    	// The value is wrapped before it is bound as one parameter; a null value becomes the text
    	// "null" through string concatenation.
    	values.add("" + value + "");
    	return this;
    }

    public SqlStatementBuilder addNotNullEqualCondition(String column, Object value) {
        // A null value adds neither text nor value, so the filter is simply left out.
        if (value != null) {
        	builder.append(strings[1]).append(column).append(strings[13]);
            values.add(value);
        }
        return this;
    }

    public SqlStatementBuilder offset(long offset) {
        // Offsets of zero or less add nothing; the number goes into the text as a literal and is
        // not bound.
        if (offset > 0) {
        	builder.append(strings[5]).append(offset);
        }
        return this;
    }

    public SqlStatementBuilder limit(int limit) {
    	// The limit is always appended as a literal, even when it is zero.
    	builder.append(strings[12]).append(limit);
        return this;
    }

    public SqlStatementBuilder orderBy(String column, boolean ascending) {
    	builder.append(strings[8]).append(column).append(ascending ? strings[7] : strings[6]);
        return this;
    }

    /**
     * Each column is turned into its sort string and the results are joined; no values are added,
     * and an empty list still appends the leading fragment.
     */
    public SqlStatementBuilder orderBy(List<OrderByColumn> columns) {
    	builder.append(strings[8]).append(StringUtils.join(CollectionUtils.collect(columns, new Transformer() {

            public Object transform(Object input) {
                return ((OrderByColumn) input).getSortString();
            }
        }), ""));
        return this;
    }

    /**
     * Raw text with no value; because getValues returns the live list, callers can add any values
     * the text needs.
     */
    public SqlStatementBuilder appendString(String str) {
    	builder.append(str);
    	return this;
    }

    public SqlStatementBuilder addDateRange(String column, Date startDate, Date endDate) {
        // With both bounds null, nothing is appended, so the range filter is skipped.
        if (startDate == null && endDate == null) {
            return this;
        }
        builder.append(strings[1]).append(column);

        if (startDate != null && endDate != null) {
            // If DateUtil treats both bounds as the same date, one equality placeholder with one
            // value replaces the two-value range.
            if (DateUtil.getInstance().sameDate(startDate, endDate)) {
                builder.append(strings[13]);
                values.add(startDate);
                return this;
            }
            builder.append(strings[16]);
            values.add(startDate);
            values.add(endDate);
            return this;
        } 
        
        // Only one bound is set, so one open-ended comparison with a single value is used.
        if( startDate != null ) {
        	builder.append(strings[15]);
        	values.add(startDate); 
        } else {
            	builder.append(strings[14]);
                values.add(endDate);
            }
        
        return this;
    }

    public SqlStatementBuilder addTimestampRange(String column, Date startDate, Date endDate) {
        if (startDate == null && endDate == null) {
            return this;
        }
        builder.append(strings[1]).append(column);

        if (startDate != null && endDate != null) {
            // Unlike addDateRange, exact Date.equals is used, so the equality form applies only
            // when both instants match to the millisecond.
            if (startDate.equals(endDate)) {
                builder.append(strings[13]);
                values.add(startDate);
                return this;
            }
            builder.append(strings[16]);
            values.add(startDate);
            values.add(endDate);
            return this;
        } 
        
        if( startDate != null ) {
        	builder.append(strings[15]);
        	values.add(startDate);        	
        } else {
            	builder.append(strings[14]);
                values.add(endDate);
            }               
        return this;
    }

    /**
     * Add a relative time condition on a column.
     * 
     * @param column        The column to filter on
     * @param relativeUnit  The relative unit
     * @param relativeVal   The relative value
     */
    public SqlStatementBuilder addRelativeTime(String column, String relativeUnit, long relativeVal) {
    	// relativeUnit goes into the text unbound; only relativeVal is bound, boxed as a Long.
    	builder.append(strings[1]).append(column).append(" ").append(relativeUnit).append(strings[10]);
    	values.add(relativeVal);
    	
        return this;
    }

    public SqlStatementBuilder groupBy(String...columns) {
        // Columns are joined into the text; empty varargs append only the leading fragment.
        builder.append(strings[9]).append(StringUtils.join(columns, ""));
        return this;
    }

    public SqlStatementBuilder addValuesIn(String column, Collection<? extends Object> values) {
        // An empty collection adds nothing; a null collection throws NullPointerException here.
        if (!values.isEmpty()) {
        	// Each element maps to the same constant piece, so the text grows by one entry per
        	// element, matching the values added below.
        	builder.append(strings[1]).append(column).append(strings[0]).append(StringUtils.join(CollectionUtils.collect(values, new Transformer() {

                public Object transform(Object input) {
                    return "";
                }
            }), "")).append("");
            // The parameter shadows the field, so this.values names the instance list.
            for (final Object value : values) {
                this.values.add(value);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
    
    public PreparedStatement getPreparedStatement(Connection connection) throws SQLException {
        return internalBuildPreparedStatement(connection, builder.toString());
    }

    public PreparedStatement getPreparedStatement(Connection connection, BuilderInterceptor builderInterceptor) throws SQLException {
        return internalBuildPreparedStatement(connection, builderInterceptor.createPreparedStatementSql(builder.toString()));
    }
    
    /**
     * Returns the live list rather than a copy.
     */
    public List<Object> getValues(){
        return values;
    }

    private PreparedStatement internalBuildPreparedStatement(Connection connection, String sql) throws SQLException {
        PreparedStatement pstmt = connection.prepareStatement(sql);
        int i = 1;
        
        for (final Object value : values) {
            // java.sql date and time subclasses also match here; the calendar fixes the zone the
            // driver uses for the conversion.
            if (value instanceof Date) {
                // Dates are bound as timestamps so the time part is kept.
                pstmt.setTimestamp(i, new Timestamp(((Date) value).getTime()), Calendar.getInstance(TimeZone.getTimeZone(strings[11])));
            } else {
                pstmt.setObject(i, value);
            }
            
            // Parameter indexes start at 1, as JDBC requires.
            i++;
        }

        return pstmt;
    }
}
