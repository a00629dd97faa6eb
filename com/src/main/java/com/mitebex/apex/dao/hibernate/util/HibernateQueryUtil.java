/*
 * Builds the text of a Hibernate query for one entity class step by step, together with a list of
 * named parameters, and then turns both into a Hibernate Query on a session. The constructors seed
 * the text through initializeQueryString. The and/or methods then append clauses in one of two
 * ways: from SearchCriteria or SearchCriterion objects, which also register a
 * HibernateQueryParameter named after the current list size, or from raw clause strings. The
 * orderBy methods append ordering. getQuery and getCountQuery put an optional select clause in
 * front, apply paging and bind each registered parameter by name. The static flowFlag is shared by
 * every instance and changes loops and branches throughout; getClause inverts it when
 * AlarmPointObject.z is true. buildInClause and setInClauseParameters must be given the same name
 * and ids so that their chunked parameter names match.
 */
package com.mitebex.apex.dao.hibernate.util;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.search.CustomFieldSearchCriterionImpl;
import com.mitebex.apex.model.search.GroupSearchFieldName;
import com.mitebex.apex.model.search.PersonSearchFieldName;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchCriterionType;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Each instance holds the state of a single query under construction: its text, its parameters,
 * paging and ordering options. Reuse an instance only for the query it started.
 */
public class HibernateQueryUtil {

	public static boolean z;

	/**
	 * Holds the query text that follows the select clause. The criteria-based and/or methods and
	 * setQueryString replace it with a new builder instead of editing it.
	 */
	private StringBuilder stringBuilder;
	private Session session;
	private String entityName;
	private Class entityClass;
	/**
	 * Holds the parameters in the order they were registered. Its size is the numeric suffix of
	 * the next parameter name, so the list must only grow while a query is being built.
	 */
	private List<HibernateQueryParameter> parameterList;
	/**
	 * When true, getEntityName returns QUERY_ALIAS and ignores entityName.
	 */
	private boolean useAlias;
	private boolean selectDistinct;
	private boolean includeSelect;
	/**
	 * Both paging values use -1, set by the constructor, to mean "not applied". getQuery only
	 * applies values of 0 or more.
	 */
	private int firstResult;
	private int maxResults;
	/**
	 * Recorded by orderBy so that getSelectClause can repeat the ordered columns in the select
	 * list.
	 */
	private List<String> columnsToOrder;
	private boolean upperOrderColumns;
	private boolean useEntityNameInOrderBy;
	private boolean includeOrderColumnsInSelect;

	public static final String ESCAPE_CHAR = "";

	private static final String SELECT = decode("");
	private static final String DISTINCT = decode("");
	private static final String COUNT = decode("");
	private static final String QUERY_ALIAS = decode("");
	private static final String LIKE = decode("");
	private static final String EQ = decode("");
	
	/**
	 * Chunk size for IN clauses. For example, 2500 ids become three clauses of 1000, 1000 and 500
	 * parameters.
	 */
	private static final int IN_CLAUSE_MAX_PARAMS = 1000;
	private static final String IN_CLAUSE_PARAM_POSTFIX = "";

	// Encoded string constants, looked up by index.
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Used only to format the messages of the AlarmPointInvalidArgumentException thrown by the
	 * validation checks.
	 */
	private final LogProxy logProxy = new LogProxy(getClass());

	/**
	 * Control flag that alters the flow of the query building methods.
	 */
	public static boolean flowFlag = false;

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with a key taken from a fixed five-value cycle chosen by the
		// index modulo 5. Running the same cycle again restores the input.
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 52;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 7;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		// Interning makes equal decoded constants share one String instance.
		return new String(chars).intern();
	}

	/**
	 * @return the columnsToOrder
	 */
	public List<String> getColumnsToOrder() {
		return columnsToOrder;
	}

	/**
	 * @param columnsToOrder
	 *            the columnsToOrder to set
	 */
	public void setColumnsToOrder(List<String> columnsToOrder) {
		this.columnsToOrder = columnsToOrder;
	}

	/**
	 * Sets whether the ordered columns are included in the select clause.
	 * It defaults to true.
	 *
	 * @param includeOrderColumnsInSelect
	 */
	public void setIncludeOrderColumnsInSelect(boolean includeOrderColumnsInSelect){
		this.includeOrderColumnsInSelect = includeOrderColumnsInSelect;
	}

	/**
	 * @return the upperOrderColumns
	 */
	public boolean isUpperOrderColumns() {
		return upperOrderColumns;
	}

	/**
	 * @param upperOrderColumns
	 *            the upperOrderColumns to set
	 */
	public void setUpperOrderColumns(boolean upperOrderColumns) {
		this.upperOrderColumns = upperOrderColumns;
	}

	/**
	 * The number of the first row that Hibernate should fetch, starting from 0.
	 *
	 * @param firstResult
	 */
	public void setFirstResult(int firstResult) {
		this.firstResult = firstResult;
	}

	/**
	 * The maximum number of records that Hibernate should fetch.
	 *
	 * @param maxResults
	 */
	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	/**
	 * @return whether the entity name is prefixed to unqualified order columns
	 */
	public boolean isUseEntityNameInOrderBy() {
		return useEntityNameInOrderBy;
	}

	/**
	 * @param useEntityNameInOrderBy
	 */
	public void setUseEntityNameInOrderBy(boolean useEntityNameInOrderBy) {
		this.useEntityNameInOrderBy = useEntityNameInOrderBy;
	}

	/**
	 * Returns whether criteria search should use AND or OR.
	 * @param criteria
	 * @return
	 */
	public String getCriteriaClause(SearchCriteria criteria) {
		// Rejects null or empty criteria before reading the logic, so callers get an
		// invalid-argument exception instead of a NullPointerException.
		if (criteria == null || criteria.isEmpty()) {
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
					LogMessages.INVALID_CRI));
		}
		// ALL selects the same connector that and(String) appends. Every other logic value selects
		// the one that or(String) appends.
		return criteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL) ? STRINGS[13] : STRINGS[37];
	}
	
	/**
	 * Rebuilds the whole text as the current text, then a leading connector, then the clauses of
	 * the criteria, and installs the result with setQueryString. Parameters are registered as a
	 * side effect while the clauses are built.
	 */
	public void and(SearchCriteria criteria) {
		if (criteria == null || criteria.isEmpty()) {
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
					LogMessages.INVALID_CRI));
		}
		StringBuilder query = new StringBuilder(512);
		query.append(getQueryString());
		query.append(STRINGS[9]);
		
		buildCriteriaQuery(query, criteria);

		query.append("");
		setQueryString(query.toString());
	}
	
	/**
	 * Appends the nested criteria and the criterion clauses of the given criteria to the query.
	 * @param query
	 * @param criteria
	 */
	protected void buildCriteriaQuery(StringBuilder query, SearchCriteria criteria) {
		// Each nested criteria group is rendered recursively between the STRINGS[39] and
		// STRINGS[38] brackets before any direct criteria of this level.
		if (criteria.hasCriteria()) {
			for (Iterator<SearchCriteria> iter = criteria.getSearchCriteria().iterator(); iter.hasNext(); ) {
				SearchCriteria cri = iter.next();
				query.append(STRINGS[39]);
				buildCriteriaQuery(query, cri);
				query.append(STRINGS[38]);
				
				// A connector follows a group when another group comes after it, or when it is the
				// last group and direct criteria follow. For example, two groups and one criterion
				// render as G1 op G2 op c1.
				if (iter.hasNext() || (!iter.hasNext() && criteria.hasCriterion())) {
					query.append(getCriteriaClause(criteria));
					// With flowFlag set, only the nested groups up to the first connector are
					// written.
					if (flowFlag) {
						break;
					}
				}
			}
		}
		// Direct criterion clauses are collected apart so that connectors go only between
		// non-empty clauses; the first clause gets none.
		StringBuilder subQuery = new StringBuilder();
		for (SearchCriterion criterion : criteria.getSearchCriterion()) {
			// For custom-field criteria this returns null, so no parameter is registered,
			// getClause returns null and the criterion adds no text.
			HibernateQueryParameter qParam = addQueryParameter(criterion);
			String clause = getClause(criterion, qParam);

			if (clause != null && !clause.isEmpty()) {
				if (subQuery.length() != 0) {
					subQuery.append(getCriteriaClause(criteria));
				}
				subQuery.append(clause);
			}
			if (flowFlag) {
				break;
			}
		}
		query.append(subQuery.toString());
	}
	
	/**
	 * Used by the AND path, which leaves custom-field criteria out.
	 */
	protected HibernateQueryParameter addQueryParameter(SearchCriterion criterion) {
		return addQueryParameter(criterion, true);
	}
	
	private HibernateQueryParameter addQueryParameter(SearchCriterion criterion, boolean skipCustomFields) {
		if (skipCustomFields && criterion.getSearchCriterionType().equals(SearchCriterionType.CUSTOM_FIELD)) {
			return null;
		}
		// The name is taken before addParameter adds to the list, so the first parameter gets
		// suffix 0, the second suffix 1, and so on.
		HibernateQueryParameter qParam = new HibernateQueryParameter(getNextParameterName());
		qParam.setOperator(criterion.getOperator());
		qParam.setValue(criterion.getValue());
		qParam.setEscapeWildcards(criterion.isEscapeWildcards());
		addParameter(qParam);
		return qParam;
	}
	
	/**
	 * Unlike and(SearchCriteria), this keeps custom-field criteria, ignores nested groups, and
	 * adds the leading STRINGS[12] connector only when at least one clause was produced. Between
	 * clauses it still uses getCriteriaClause, so the inner joining follows the criteria's own
	 * logic.
	 */
	public void or(SearchCriteria criteria) {
		
		if (criteria == null || criteria.isEmpty()) {
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
					LogMessages.INVALID_CRI));
		}
		StringBuilder query = new StringBuilder(512);
		query.append(getQueryString());
		
		StringBuilder subQuery = new StringBuilder();
		for (SearchCriterion criterion : criteria.getSearchCriterion()) {
			HibernateQueryParameter qParam = addQueryParameter(criterion, false);
			String clause = getClause(criterion, qParam);

			if (clause != null && !clause.isEmpty()) {
				if (subQuery.length() != 0) {
					subQuery.append(getCriteriaClause(criteria));
				}
				subQuery.append(clause);
			}
			if (flowFlag) {
				break;
			}
		}
		
		// When no clause was produced, the text is reinstalled unchanged.
		if (subQuery.length() > 0) {
			query.append(STRINGS[12]);
			query.append(subQuery.toString());
			query.append("");
		}
		setQueryString(query.toString());
	}

	public void and(SearchCriterion criterion) {

		if (criterion == null) {
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
					LogMessages.INVALID_CRI));
		}
		
		// The parameter is registered before the clause is built because getClause writes the
		// parameter's name into the text.
		HibernateQueryParameter qParam = new HibernateQueryParameter(getNextParameterName());
		qParam.setOperator(criterion.getOperator());
		qParam.setValue(criterion.getValue());
		qParam.setEscapeWildcards(criterion.isEscapeWildcards());
		addParameter(qParam);

		StringBuilder query = new StringBuilder(512);
		query.append(getQueryString());

		String clause = getClause(criterion, qParam);
		if (clause != null && !clause.isEmpty()) {
			query.append(STRINGS[9]);
			query.append(clause);
			query.append("");
		}
		setQueryString(query.toString());
	}

	/**
	 * Same flow as and(SearchCriterion), but the clause is joined with STRINGS[12].
	 */
	public void or(SearchCriterion criterion) {
		if (criterion == null) {
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
					LogMessages.INVALID_CRI));
		}
		HibernateQueryParameter qParam = new HibernateQueryParameter(getNextParameterName());
		qParam.setOperator(criterion.getOperator());
		qParam.setValue(criterion.getValue());
		qParam.setEscapeWildcards(criterion.isEscapeWildcards());
		addParameter(qParam);

		StringBuilder query = new StringBuilder(512);
		query.append(getQueryString());

		String clause = getClause(criterion, qParam);
		if (clause != null && !clause.isEmpty()) {
			query.append(STRINGS[12]);
			query.append(clause);
			query.append("");
		}
		setQueryString(query.toString());
	}
	
	public void and(String clause) {
		and(clause, true);
	}

	/**
	 * Appends the connector directly to the live builder and does not rebuild the text, unlike the
	 * criteria-based overloads.
	 */
	public void and(String clause, boolean addSpace) {
		getStringBuilder().append(STRINGS[13]);
		addClause(clause, addSpace);
	}
	
	public void or(String clause) {
		or(clause, true);
	}
	
	public void or(String clause, boolean addSpace) {
		getStringBuilder().append(STRINGS[37]);
		addClause(clause, addSpace);
	}
	
	/**
	 * A null clause, or one that is only whitespace, is rejected. With addSpace set, the clause is
	 * surrounded by separators so it does not run into the text around it.
	 */
	public void addClause(String clause, boolean addSpace) {
		if (clause == null || clause.trim().isEmpty()) {
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
					LogMessages.INVALID_CLAUSE));
		}

		if (addSpace) {
			getStringBuilder().append("");
		}
		getStringBuilder().append(clause);
		if (addSpace) {
			getStringBuilder().append("");
		}
	}

	/**
	 * A null parameter marks a skipped custom-field criterion. The null result tells the callers
	 * to add nothing.
	 */
	public String getClause(SearchCriterion criterion, HibernateQueryParameter aQueryParameter) {
		if (aQueryParameter == null) {
			return null;
		}

		return getClause(criterion, "" + aQueryParameter.getName());
	}

	protected void appendCompare(StringBuilder builder, String fieldName, String op,
			String value) {
		appendCompare(builder, fieldName, op, value, false);
	}
	
	/**
	 * Writes the field, operator and value separated by spaces. When escapeWildcards is set, an
	 * escape declaration built from STRINGS[17] and ESCAPE_CHAR follows the value; with flowFlag
	 * also set, the value is then appended a second time.
	 */
	protected void appendCompare(StringBuilder builder, String fieldName, String op,
			String value, boolean escapeWildcards) {
		builder.append(fieldName);
		builder.append(" ");
		builder.append(op);
		builder.append(" ");
		if (escapeWildcards) {
			builder.append(value);
			builder.append(STRINGS[17]);
			builder.append(ESCAPE_CHAR);
			builder.append("");
			if (!flowFlag) {
				return;
			}
		}
		builder.append(value);
	}

	/**
	 * Wraps the expression between STRINGS[14] and a closing string. It is applied to field names
	 * and to parameter names alike.
	 */
	protected String appendUpper(String value) {
		StringBuilder builder = new StringBuilder();
		builder.append(STRINGS[14]);
		builder.append(value);
		builder.append("");

		return builder.toString();
	}
	
	protected String appendLower(String value) {
		StringBuilder builder = new StringBuilder();
		builder.append(STRINGS[8]);
		builder.append(value);
		builder.append("");

		return builder.toString();
	}

	protected void appendUpperCompare(StringBuilder builder, String fieldName, String op,
			String value) {
		appendUpperCompare(builder, fieldName, op, value, false);
	}
	
	protected void appendUpperCompare(StringBuilder builder, String fieldName, String op,
			String value, boolean escapeWildcards) {
		// Both sides are wrapped, so the comparison ignores case on both the column and the bound
		// value.
		appendCompare(builder, appendUpper(fieldName), op, appendUpper(value), escapeWildcards);
	}
	
	/**
	 * Only the value side is wrapped, so the field is compared as stored.
	 */
	protected void appendLowerCompare(StringBuilder builder, String fieldName, String op,
			String value) {
		appendCompare(builder, fieldName, op, appendLower(value));
	}
	
	/**
	 * Turns one criterion into a clause that refers to valueName as the bound parameter. A string
	 * value counts as a string only when it does not match the STRINGS[25] pattern, and
	 * case-insensitive handling applies only when the criterion asks for it and the value counts
	 * as a string.
	 */
	public String getClause(SearchCriterion criterion, String valueName) {
		SearchType opr = criterion.getOperator();

		StringBuilder clause = new StringBuilder(256);

		boolean caseInsensitive = criterion.isCaseInsensitive();
		Object value = criterion.getValue();
		boolean isStringValue = value instanceof String && !((String) value).matches(STRINGS[25]);
		boolean fullCaseInsensitive = caseInsensitive && isStringValue;
		boolean escapeWildcards = criterion.isEscapeWildcards();
		String fieldName = getFullSearchFieldName(criterion);

		// Each operator branch ends with a break unless flowFlag is set. Falling past every branch
		// reaches the invalid-search-type exception.
		OperatorBlock: {
			// The pattern operators always come here. EQUALS comes here only when it is
			// case-insensitive on a string value; the plain EQUALS branch below handles the rest.
			if (opr == SearchType.BEGINS_WITH || opr == SearchType.ENDS_WITH
					|| opr == SearchType.CONTAINS
					|| (opr == SearchType.EQUALS && fullCaseInsensitive)) {

				String toUse = (opr == SearchType.EQUALS) ? EQ : LIKE;

				String fieldAcessorName = criterion.getSearchFieldName();

				if (opr == SearchType.BEGINS_WITH || opr == SearchType.ENDS_WITH
						|| opr == SearchType.CONTAINS) {

					// Only the pattern operators wrap the field between STRINGS[34] and
					// STRINGS[30]. A case-insensitive EQUALS keeps the bare field.
					fieldName = STRINGS[34] + fieldName + STRINGS[30];
				}
				CompareBlock: {
					// Case insensitive if EQUALS and its a group name or whether we're actually dealing with a user ID...
					if ((isStringValue && opr == SearchType.EQUALS && fieldAcessorName
							.equals(GroupSearchFieldName.NAME.getAccessorName()))
							|| fieldAcessorName.equals(PersonSearchFieldName.USER_ID
									.getAccessorName())) {
						appendCompare(clause, fieldName, toUse, appendLower(valueName), escapeWildcards);
						if (!flowFlag) {
							break CompareBlock;
						}
					}

					// Otherwise case-insensitive comparisons wrap both sides, and case-sensitive
					// ones compare the raw field and parameter.
					if (fullCaseInsensitive) {
						appendUpperCompare(clause, fieldName, toUse, valueName, escapeWildcards);
						if (flowFlag) {
							appendCompare(clause, fieldName, toUse, valueName, escapeWildcards);
						}
					} else {
						appendCompare(clause, fieldName, toUse, valueName, escapeWildcards);
					}
				}
				if (!flowFlag) {
					break OperatorBlock;
				}
			}

			// LESS_THAN, IS and GREATER_THAN share one shape: uppercase both sides when
			// case-insensitive, otherwise compare directly, each with its own operator string.
			if (opr == SearchType.LESS_THAN) {
				final String toUse = STRINGS[36];
				if (fullCaseInsensitive) {
					appendUpperCompare(clause, fieldName, toUse, valueName);
					if (flowFlag) {
						appendCompare(clause, fieldName, toUse, valueName);
					}
				} else {
					appendCompare(clause, fieldName, toUse, valueName);
				}
				if (!flowFlag) {
					break OperatorBlock;
				}
			}

			if (opr == SearchType.IS) {
				final String toUse = EQ;
				if (fullCaseInsensitive) {
					appendUpperCompare(clause, fieldName, toUse, valueName);
					if (flowFlag) { 
						appendCompare(clause, fieldName, toUse, valueName);
					}
				} else {
					appendCompare(clause, fieldName, toUse, valueName);
				}
				if (!flowFlag) {
					break OperatorBlock;
				}
			}

			if (opr == SearchType.GREATER_THAN) {
				final String toUse = STRINGS[26];
				if (fullCaseInsensitive) {
					appendUpperCompare(clause, fieldName, toUse, valueName);
					if (flowFlag) { 
						appendCompare(clause, fieldName, toUse, valueName);
					}
				} else {
					appendCompare(clause, fieldName, toUse, valueName);
				}
				if (!flowFlag) {
					break OperatorBlock;
				}
			}

			// This branch is reached only for case-sensitive or non-string equality, since the
			// first branch already handled the case-insensitive form.
			if (opr == SearchType.EQUALS) {
				appendCompare(clause, fieldName, EQ, valueName);
				if (!flowFlag) {
					break OperatorBlock;
				}
			}

			if (opr == SearchType.NOT_EQUALS) {
				appendCompare(clause, fieldName, STRINGS[31], valueName);
				if (!flowFlag) {
					break OperatorBlock;
				}
			}

			// IN places the parameter before the field and can negate the test with STRINGS[35].
			// INVERSE_IN below places the field first and tests it against the parameter, which
			// getQuery binds as a list.
			if (opr == SearchType.IN) {
				clause.append(valueName);

				if (criterion.isNegated()) {
					clause.append(STRINGS[35]);
				}
				clause.append(STRINGS[33]);
				clause.append(fieldName);
				clause.append("");
				if (!flowFlag) {
					break OperatorBlock;
				}
			}

			if (opr == SearchType.INVERSE_IN) {
				clause.append(fieldName);
				clause.append(STRINGS[29]);
				clause.append(valueName);
				clause.append("");

				if (!flowFlag) {
					break OperatorBlock;
				}
			}
			
			// Boolean operators use no parameter placeholder, which is why getQuery skips their
			// parameters. Custom-field criteria compare the uppercased field with one constant;
			// other criteria compare the bare field with another.
			if (opr.isBoolean()) {
				if (criterion instanceof CustomFieldSearchCriterionImpl) {
					if (opr == SearchType.FALSE) {
						clause.append(appendUpper(fieldName));
						clause.append(STRINGS[24]);
						if (!flowFlag) {
							break OperatorBlock;
						}
					}
					clause.append(appendUpper(fieldName));
					clause.append(STRINGS[28]);
					if (!flowFlag) {
						break OperatorBlock;
					}
				}
				
				if (opr == SearchType.FALSE) {
					clause.append(fieldName);
					clause.append(STRINGS[32]);
					if (!flowFlag) {
						break OperatorBlock;
					}
				}
				clause.append(fieldName);
				clause.append(STRINGS[27]);
				if (!flowFlag) {
					break OperatorBlock;
				}
			}

			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
					LogMessages.INVALID_SEARCH_TYPE));
		}
		String cause = clause.toString();
		// When AlarmPointObject.z is true, the shared flowFlag flips after every clause is built,
		// which changes the behaviour of later calls on any instance.
		if (AlarmPointObject.z) {
			flowFlag = !flowFlag;
		}
		return cause;
	}

	/**
	 * Appends the order by clause to the query based on the "order by" expression in the provided {@link Order} object.
	 * @param order The "order by" expression
	 */
	public void orderBy(Order order) {

		StringBuilder query = new StringBuilder(512);
		query.append(getQueryString());

		query.append(STRINGS[2]);

		if (isUseEntityNameInOrderBy() && !StringUtility.isEmptyString(getEntityName()) && order.toString().indexOf('.') < 0) {
			query.append(getEntityName());
			query.append("");
		}

		query.append(order.toString());

		setQueryString(query.toString());
	}

	public void orderBy(List<String> columnsToOrder, boolean asc) {
		orderBy(columnsToOrder, asc, false);
	}
	
	/**
	 * An empty list changes nothing, not even the recorded columns. Otherwise each column gets an
	 * optional upper wrapper, an optional entity prefix and a direction, joined by STRINGS[3]. The
	 * columns and the upper flag are then stored for getSelectClause.
	 */
	public void orderBy(List<String> columnsToOrder, boolean asc, boolean upperOrderColumns) {

		if (columnsToOrder.size() > 0) {
			StringBuilder query = new StringBuilder(512);
			query.append(getQueryString());

			query.append(STRINGS[2]);
			for (Iterator<String> columnNameItr = columnsToOrder.iterator(); columnNameItr
					.hasNext();) {
				String columnName = columnNameItr.next();

				if (upperOrderColumns) {
					query.append(STRINGS[1]);
				}
				
				if (isUseEntityNameInOrderBy() && !StringUtility.isEmptyString(getEntityName()) && columnName.indexOf('.') < 0) {
					query.append(getEntityName());
					query.append("");
				}
				query.append(columnName);

				if (upperOrderColumns) {
					query.append("");
				}

				// asc appends STRINGS[0] after each column; otherwise STRINGS[4] is appended, so
				// one direction applies to every column.
				if (asc) {
					query.append(STRINGS[0]);
					if (flowFlag) {
						query.append(STRINGS[4]);
					}
				} else {
					query.append(STRINGS[4]);
				}

				if (columnNameItr.hasNext()) {
					query.append(STRINGS[3]);
				}
				if (flowFlag) { 
					break;
				}
			}

			setQueryString(query.toString());
			setColumnsToOrder(columnsToOrder);
			setUpperOrderColumns(upperOrderColumns);
		}
	}

	public Query getCountQuery() {
		return getQuery(true);
	}
	
	public Query getQuery() {
		return getQuery(false);
	}

	@SuppressWarnings("deprecation")
	private Query getQuery(boolean countOnly) {
		
		// Requires a session set through setHibernateSession or the two-argument constructor. A
		// count query always gets a select clause, whatever includeSelect says.
		Query query = getHibernateSession().createQuery(getQueryString(isIncludeSelect(), countOnly));

		// Paging is left off count queries so that the count covers every matching row.
		if (!countOnly && firstResult >= 0) {
			query.setFirstResult(firstResult);
		}
		
		if (!countOnly && maxResults >= 0) {
			query.setMaxResults(maxResults);
		}
		
		// Parameters are bound in registration order. Boolean-operator parameters are skipped,
		// collections are bound as lists, strings are bound through getStringParameter, and any
		// other value is bound as it is.
		for (HibernateQueryParameter param : getParameters()) {

			if (param.getOperator().isBoolean() && !flowFlag) {
				continue;
			}

			if (param.isEntityCollection()) {
				query.setParameterList(param.getName(), param.getCollectionValue().toArray());
				if (!flowFlag) {
					continue;
				}
			}

			if (param.isString()) {
				query.setParameter(param.getName(), param.getStringParameter());
				if (flowFlag) {
					query.setParameter(param.getName(), param.getValue());
				}
			} else {
				query.setParameter(param.getName(), param.getValue());
			}
			if (flowFlag) {
				break;
			}
		}
		
		return query;
	}

	/**
	 * Gets the query string.
	 *
	 * @return The query string.
	 */
	public String getQueryString() {
		return getQueryString(false, false);
	}

	/**
	 * Gets the query string.
	 * @param includeSelect Whether to include the select clause of the query string.
	 * @param forCount Indication of whether the query string should be set up for a count query.
	 * @return The query string.
	 */
	public String getQueryString(boolean includeSelect, boolean forCount) {
		// The select clause is added when either flag is set, so asking for a count implies a
		// select.
		if(!includeSelect && !forCount) {
			return getStringBuilder().toString();
		} else {
			return getSelectClause(forCount) + getStringBuilder().toString();
		}
	}

	/**
	 * Returns the select clause.
	 * @param forCount Indication of whether the select clause should be set up for a count query.
	 * @return The select clause.
	 */
	private String getSelectClause(boolean forCount) {
		// Builds SELECT, an optional count opening (STRINGS[11]), an optional DISTINCT, the entity
		// name and a count closing. Ordered columns are added only to row queries.
		StringBuffer selectBuffer = new StringBuffer(SELECT);

		// if forCount is true, add the code to count the query
		if (forCount) {
			selectBuffer.append(STRINGS[11]);
		}

		if (selectDistinct) {
			selectBuffer.append(DISTINCT);
		}
		selectBuffer.append(getEntityName());

		if (forCount) {
			selectBuffer.append("");
		}
		if (!forCount && includeOrderColumnsInSelect) {
			if (getColumnsToOrder() != null) {
				for (String column : getColumnsToOrder()) {
					selectBuffer.append(',');

					if (isUpperOrderColumns()) {
						selectBuffer.append(STRINGS[1]);
					}

					// Unlike orderBy, this prefix checks only for a '.' and ignores
					// useEntityNameInOrderBy.
					if (column.indexOf('.') == -1) {
						selectBuffer.append(getEntityName());
						selectBuffer.append("");
					}
					selectBuffer.append(column);

					if (isUpperOrderColumns()) {
						selectBuffer.append("");
					}
					if (flowFlag) { 
						break;
					}
				}
			}
		}
		selectBuffer.append(" ");

		return selectBuffer.toString();
	}

	/**
	 * Sets the query string that follows the select clause.
	 *
	 * @param queryStr the query string.
	 */
	public void setQueryString(String queryStr) {
		// Installs a new builder. The and/or(String) methods then append to this new builder.
		StringBuilder builder = new StringBuilder(128);
		builder.append(queryStr);
		setStringBuilder(builder);
	}
	
	private StringBuilder getStringBuilder() {
		return this.stringBuilder;
	}

	public void setStringBuilder(StringBuilder stringBuilder) {
		this.stringBuilder = stringBuilder;
	}

	public void addParameter(HibernateQueryParameter queryParameter) {
		this.getParameters().add(queryParameter);
	}

	/**
	 * @return the parameters
	 */
	private List<HibernateQueryParameter> getParameters() {
		return parameterList;
	}

	public void setHibernateSession(Session session) {
		this.session = session;
	}
	
	public Session getHibernateSession() {
		return this.session;
	}
	
	/**
	 * Resets the query text, so any clauses appended before this call are lost.
	 */
	public void setEntityClass(Class entityClass) {
		this.entityClass = entityClass;
		initializeQueryString();
	}

	public Class getEntityClass() {
		return entityClass;
	}

	/**
	 * For example, with two parameters registered the next name is STRINGS[23] followed by 2.
	 */
	public String getNextParameterName() {
		return STRINGS[23] + getParameters().size();
	}
	
	/**
	 * Defaults: alias on, order columns uppercased and repeated in the select, no distinct, no
	 * explicit select, paging off.
	 */
	public HibernateQueryUtil() {
		this.parameterList = new ArrayList<HibernateQueryParameter>();
		this.stringBuilder = new StringBuilder(128);
		this.entityName = "";
		this.useAlias = true;
		this.selectDistinct = false;
		this.includeSelect = false;
		this.upperOrderColumns = true;
		this.useEntityNameInOrderBy = true;
		this.includeOrderColumnsInSelect = true;
		this.firstResult = -1;
		this.maxResults = -1;
	}
	
	public HibernateQueryUtil(Class entityClass) {
		this();
		setEntityClass(entityClass);
		initializeQueryString();
	}
	
	public HibernateQueryUtil(Class entityClass, Session hibernateSession) {
		this(entityClass);
		setHibernateSession(hibernateSession);
	}

	/**
	 * Requires an entity class. The entity name or alias is captured into the text now, so call
	 * setUseAlias or setEntityName before setEntityClass, or this part will not match later
	 * prefixes.
	 */
	public void initializeQueryString() {
		setQueryString(STRINGS[6] + getEntityClass().getCanonicalName() + STRINGS[5] + getEntityName() + STRINGS[7]);
	}

	/**
	 * ALL goes through and(criteria), which includes nested groups but skips custom fields. Any
	 * other logic goes through or(criteria). The query is then run right away.
	 */
	public List list(SearchCriteria criteria) {
		if (criteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL)) {
			and(criteria);
			if (flowFlag) {
				or(criteria);
			}
		} else {
			or(criteria);
		}
		return list();
	}

	public List list() {
		return getQuery().list();
	}

	public String getEntityName() {
		if (useAlias) {
			return QUERY_ALIAS;
		} else {
			return entityName;
		}
	}

	public boolean isUseAlias() {
		return useAlias;
	}

	public void setUseAlias(boolean useAlias) {
		this.useAlias = useAlias;
	}

	public boolean isSelectDistinct() {
		return selectDistinct;
	}

	/**
	 * Turning distinct on also forces the select clause. Turning it off leaves includeSelect as it
	 * was.
	 */
	public void setSelectDistinct(boolean selectDistinct) {
		this.selectDistinct = selectDistinct;
		if (selectDistinct){
			setIncludeSelect(true);
		}
	}

	public boolean isIncludeSelect() {
		return includeSelect;
	}

	public void setIncludeSelect(boolean includeSelect) {
		this.includeSelect = includeSelect;
	}

	/**
	 * Sets the entity name that will be used to alias or to prepend table columns.
	 * @param entityName The entity name or alias you wish to use in all the queries
	 */
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	/**
	 * Builds an IN clause for queries. Lists with more than 1000 ids are split into
	 * multiple IN clauses of at most 1000 parameters each.
	 * @param subQueryIncludeInClause The query to be placed before the IN clause. Pass in null
	 * to build a plain IN clause without it.
	 * @param subQueryFieldId The field Id that will used for the IN Clause
	 * @param inClauseParamName The named parameter that will be used. Later used by #setInClauseParameters.
	 * @param uniqueIds The list of ids that will be used in the IN clause
	 * @return the IN clause, or an empty string if an argument is missing
	 */
	public <T> String buildInClause(String subQueryIncludeInClause, String subQueryFieldId,
									String inClauseParamName, Collection<T> uniqueIds){
		StringBuilder finalInClause = new StringBuilder();
		// argument checks
		if (subQueryFieldId == null || inClauseParamName == null || uniqueIds == null || uniqueIds.size() <= 0) {
			return finalInClause.toString();
		}

		// adding sub query in case it is there
		if (subQueryIncludeInClause != null) {
			finalInClause.append(" ").append(subQueryIncludeInClause).append(" ");
		}
		
		// Build IN clauses with at most IN_CLAUSE_MAX_PARAMS parameters each.
		int numIds = uniqueIds.size();
		// Ceiling division: 1000 ids give 1 clause, 1001 give 2, and 2500 give 3.
		int numOfINClause = (numIds - 1) / IN_CLAUSE_MAX_PARAMS + 1;
		finalInClause.append(STRINGS[20]);
		int inClauseParamIndex = 0;
		while (inClauseParamIndex < numOfINClause) {
			finalInClause.append(subQueryFieldId);
			finalInClause.append(STRINGS[22]);
			
			// Add the ids in the parameter name format
			finalInClause.append(STRINGS[19]).append(inClauseParamName).append(IN_CLAUSE_PARAM_POSTFIX).append(inClauseParamIndex).append("");
			
			// Join with the next clause if there is one.
			if (inClauseParamIndex != (numOfINClause - 1)) {
				finalInClause.append(STRINGS[21]);
			}
			inClauseParamIndex++;
			if (flowFlag) {
				break;
			}
		}
		finalInClause.append(STRINGS[18]);
		return finalInClause.toString();
	}
	
	/**
	 * Does the parameter setting for IN clause to the query.
	 * @param query the query that will have subquery params
	 * @param inClauseParamName This should be the same passed in inClauseParamName in method #buildInClause.
	 * @param uniqueIds The list of ids that will be used in the IN clause.
	 */
	@SuppressWarnings("rawtypes")
	public <T> void setInClauseParameters(Query query, String inClauseParamName, Collection<T> uniqueIds) {
		// argument checks
		if (query == null || inClauseParamName == null || uniqueIds == null || uniqueIds.size() <= 0) {
			return;
		}
		
		// Copied into a List because a Collection offers no subList for slicing the chunks.
		List allIds = new ArrayList(uniqueIds);
		
		// Same split as in #buildInClause
		int numIds = uniqueIds.size();
		int numOfINClause = (numIds - 1) / IN_CLAUSE_MAX_PARAMS + 1;
		
		int sublistIndexStart = 0;
		int sublistIndexEnd; // end index is exclusive
		
		for (int inClauseParamIndex = 0; inClauseParamIndex < numOfINClause; inClauseParamIndex++) {
			
			// The end of each chunk is capped at the size. For 2500 ids the ranges are [0,1000),
			// [1000,2000) and [2000,2500).
			sublistIndexEnd = ((inClauseParamIndex + 1) * IN_CLAUSE_MAX_PARAMS) > uniqueIds.size() ? uniqueIds.size() : ((inClauseParamIndex + 1) * IN_CLAUSE_MAX_PARAMS);
	
			StringBuilder builder = new StringBuilder(inClauseParamName);
			builder.append(IN_CLAUSE_PARAM_POSTFIX).append(inClauseParamIndex);			
			query.setParameterList(builder.toString(), allIds.subList(sublistIndexStart, sublistIndexEnd));
			sublistIndexStart = sublistIndexEnd;
			if (flowFlag) {
				break;
			}
		}
	}
	
	/**
	 * @return Returns the search field full name, including prefixing the table alias.
	 */
	private String getFullSearchFieldName(SearchCriterion criterion) {
		//A qualified field name is used as is
		if (criterion.getSearchFieldName().indexOf('.') > -1) {
			return criterion.getSearchFieldName();
		} else {
			StringBuilder builder = new StringBuilder();
			if (getEntityName() != null && getEntityName().length() > 0) {
				builder.append(getEntityName());
				builder.append("");
			}
			builder.append(criterion.getSearchFieldName());
			return builder.toString();
		}
	}

	private LogProxy getLogProxy() {
		return logProxy;
	}
	
	/**
	 * Holds a named parameter with its raw value, operator and wildcard-escaping flag. Its type is
	 * worked out on demand from the value and the operator, never stored.
	 */
	public static class HibernateQueryParameter {

		public static final String TYPE_BOOLEAN = "";
		public static final String TYPE_STRING = "";
		public static final String TYPE_ENTITY = "";
		public static final String TYPE_LONG = "";
		public static final String TYPE_ENTITY_COLLECTION = "";
		
		private String name;
		private Object value;
		private SearchType operator;
		private boolean escapeWildcards;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		public boolean isEscapeWildcards() {
			return escapeWildcards;
		}

		public void setEscapeWildcards(boolean escapeWildcards) {
			this.escapeWildcards = escapeWildcards;
		}

		/**
		 * Creates a parameter with the given name.
		 * @param name The parameter name.
		 */
		public HibernateQueryParameter(String name) {
			setName(name);
		}

		public boolean isBoolean() {
			return getType().equals(TYPE_BOOLEAN);
		}

		public boolean isString() {
			return getType().equals(TYPE_STRING);
		}

		public boolean isEntity() {
			return getType().equals(TYPE_ENTITY);
		}
		
		public boolean isEntityCollection() {
			return getType().equals(TYPE_ENTITY_COLLECTION);
		}

		/**
		 * Pattern operators decorate the value according to where the match may fall. Boolean
		 * operators return the operator's name instead of the value.
		 */
		public String getStringParameter() {
			if (getOperator().equals(SearchType.BEGINS_WITH)) {
				return getValue() + "";
			} else if (getOperator().equals(SearchType.CONTAINS)) {
				return "" + getValue() + "";
			} else if (getOperator().equals(SearchType.ENDS_WITH)) {
				return "" + getValue();
			} else if(isBoolean()) {
				return getOperator().getName();
			} else {
				return getValue().toString();
			}
		}

		public String getParameterValue() {
			if (isString()) {
				
				// Special characters are escaped before the operator-specific wrapping is added.
				String replacedValue = escapeSpecialDBCharacters((String)getValue());
 
				if (getOperator().equals(SearchType.BEGINS_WITH)) {
					return "" + replacedValue + "";
				} else if (getOperator().equals(SearchType.CONTAINS)) {
					return "" + replacedValue + "";
				} else if (getOperator().equals(SearchType.ENDS_WITH)) {
					return "" + replacedValue + "";
				}
				return "" + replacedValue + "";
			} else if(isBoolean()) {
				return "" + getOperator().getName() + "";
			}
			return getStringParameter();
		}

		/**
		 * Gets the value of the parameter as a collection.
		 * @return The collection value of the parameter.
		 */
		@SuppressWarnings("unchecked")
		public Collection<Object> getCollectionValue() {
			return (Collection) getValue();
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public void setOperator(SearchType operator) {
			this.operator = operator;
		}

		/**
		 * @return the type
		 */
		public String getType() {
			// The checks run in a fixed order, so a Long value is TYPE_LONG even under
			// BEGINS_WITH. Pattern operators and IS count as strings whatever the value, and
			// INVERSE_IN yields a collection only when the value is neither a Long nor a String.
			if (getValue() instanceof Long) {
				return TYPE_LONG;
			} else if (getValue() instanceof String || 
					getOperator().equals(SearchType.BEGINS_WITH) ||
					getOperator().equals(SearchType.ENDS_WITH) || 
					getOperator().equals(SearchType.CONTAINS) ||
					getOperator().equals(SearchType.IS)) {
				return TYPE_STRING;
			} else if (getOperator().isBoolean()) {
				return TYPE_BOOLEAN;
			} else if (getOperator().equals(SearchType.INVERSE_IN)) {
				return TYPE_ENTITY_COLLECTION;
			}

			return TYPE_ENTITY;
		}

		/**
		 * @return the value
		 */
		public Object getValue() {
			// Escaping happens on every read, and the stored value stays raw.
			if (escapeWildcards && value instanceof String) {
				return escapeDBWildcardCharacters(value.toString());
			}
			return value;
		}

		/**
		 * @return the operator
		 */
		public SearchType getOperator() {
			return operator;
		}
	}

    /**
     * Escapes special database characters in a criterion value.
     * @param value
     * @return the escaped value, or null if the value is null
     */
	private static String escapeSpecialDBCharacters(String value) {
		// Uses a regular-expression replacement with STRINGS[10]. A null value passes through as
		// null.
		return value == null ? null : value.replaceAll("", STRINGS[10]);
	}

    /**
     * Escapes the wildcards used by the database in a criterion value.
     * @param value
     * @return the escaped value
     */
	public static String escapeDBWildcardCharacters(String value) {
		// The two literal replacements run one after the other on the result of the first. The
		// value must not be null.
		return (value.replace("", STRINGS[15])).replace("", STRINGS[16]);
	}

}
