/*
 * Builds Hibernate query strings for an entity by appending WHERE-style clauses made from search
 * criteria. initializeQueryString sets the base query, and each and/andWithCustomField call reads
 * the current query string, appends clauses from getClause or appendCriteria, and stores the
 * result back. Each value-bearing criterion also registers a named HibernateQueryParameter through
 * addParameter, so clause text and the parameter list grow together and must be built in the same
 * call. Every fixed fragment of query text comes from the STRINGS table that the static
 * initializer decodes once when the class loads.
 */
package com.mitebex.apex.dao.hibernate.util;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.search.CustomFieldSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaContainerImpl;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchCriterionType;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Iterator;

import org.hibernate.Session;

@SuppressWarnings("rawtypes")
public class AlarmPointQueryBuilder extends HibernateQueryUtil
{
   /**
    * Suffix trimmed from the end of a finished query by both and(SearchCriteria) and
    * andWithCustomField, so a query whose last step added nothing to it does not end with it.
    */
   private static final String QUERY_EMPTY_END;

   /**
    * Query text fragments indexed 0 through 21. Every clause and operator in this class is
    * assembled from these entries, so changing an index changes the generated query.
    */
   private static final String STRINGS[];

   /**
    * Created per instance and keyed by the runtime class, so subclasses log under their own name.
    */
   LogProxy             logProxy      = new LogProxy(this.getClass());

   /**
    * Initial capacity only; the builders grow past it when a query is longer.
    */
   private static final int BUFFER_SIZE = 1024;

   /**
    * Optional extra text placed after the entity name in the base query.
    */
   private String join;

   public AlarmPointQueryBuilder() {
      super();
   }

   /**
    * Builds the base query right away, so any join set later needs another initializeQueryString
    * call to appear.
    */
   public AlarmPointQueryBuilder(Class clazz) {
      setEntityClass(clazz);
      initializeQueryString();
   }

   /**
    * Hands the class to the superclass constructor and does not call initializeQueryString in its
    * own body.
    */
   public AlarmPointQueryBuilder(Class clazz, Session session) {
      super(clazz);
      setHibernateSession(session);
   }

   @Override
   public void initializeQueryString() {
      String queryString
              = STRINGS[17]
              + getEntityClass().getCanonicalName()
              + STRINGS[16]
              + getEntityName();

      // The join is added only when non-empty, with one space before it.
      if (!StringUtility.isEmptyString(getJoin()))
      {
         queryString = queryString.concat(" " + getJoin());
      }
      queryString = queryString.concat(STRINGS[18]);
      setQueryString(queryString);
   }

   public String getJoin() {
      return join;
   }

   public void setJoin(String join) {
      this.join = join;
   }

   /**
    * Clauses are joined with the separator that getCriteriaClause returns for this criteria set.
    * Null or empty criteria throw AlarmPointInvalidArgumentException before the query is touched.
    */
   public void and(SearchCriteria searchCriteria, String propertyName) {
      if (searchCriteria == null || searchCriteria.isEmpty()) {
         throw (new AlarmPointInvalidArgumentException(
                 this.getLogProxy().logString(LogMessages.INVALID_CRI)));
      }

      StringBuilder qBuffer = new StringBuilder(BUFFER_SIZE);

      qBuffer.append(getQueryString());

      HibernateQueryParameter hqp;
      Iterator<SearchCriterion> resultIterator = searchCriteria
              .getSearchCriterion().iterator();
      StringBuilder clauseBuffer = new StringBuilder();
      // Custom-field criteria get no parameter and a null clause, so they drop out. Example: for
      // criteria A, custom B and C, the result is A, separator, C.
      while (resultIterator.hasNext()) {
         SearchCriterion searchCriterion = resultIterator.next();
         hqp = addQueryParameter(searchCriterion, propertyName);
         String clause = this.getClause(searchCriterion, hqp, propertyName);
         if (clause != null && !clause.isEmpty())
         {
            // The separator goes only between two non-empty clauses, never before the first one.
            if (clauseBuffer.length() != 0)
            {
               clauseBuffer.append(getCriteriaClause(searchCriteria));
            }
            clauseBuffer.append(clause);
         }
      }
      // The leading fragment is added only when at least one clause was produced, so an
      // all-custom-field set leaves the query unchanged.
      if (clauseBuffer.length() > 0)
      {
         qBuffer.append(STRINGS[0]);
         qBuffer.append(clauseBuffer.toString());
         qBuffer.append("");
      }

      this.setQueryString(qBuffer.toString());
   }

   /**
    * Always passes true, so custom-field criteria are filtered here.
    */
   private HibernateQueryParameter addQueryParameter(
           SearchCriterion searchCriterion, String propertyName) {
      return addQueryParameter(searchCriterion, true);
   }

   private HibernateQueryParameter addQueryParameter(
           SearchCriterion searchCriterion, boolean incCriterionName) {

      // Returning null here makes getClause return null too, which is how callers skip custom
      // fields without registering a parameter.
      if (incCriterionName
              && searchCriterion.getSearchCriterionType().equals(
              SearchCriterionType.CUSTOM_FIELD))
      {
         return null;
      }
      // add non-custom search criteria to parameter map
      HibernateQueryParameter hqp = new HibernateQueryParameter(
              this.getNextParameterName());
      hqp.setOperator(searchCriterion.getOperator());
      hqp.setValue(searchCriterion.getValue());
      hqp.setEscapeWildcards(searchCriterion.isEscapeWildcards());
      this.addParameter(hqp);
      return hqp;
   }

   /**
    * Unlike the criteria-set overload, this registers a parameter for any criterion type, custom
    * fields included, before building the clause, and it does so even when the clause comes out
    * empty.
    */
   public void and(SearchCriterion searchCriterion, String propertyName) {
      HibernateQueryParameter hqp = new HibernateQueryParameter(this
              .getNextParameterName());
      hqp.setOperator(searchCriterion.getOperator());
      hqp.setValue(searchCriterion.getValue());
      hqp.setEscapeWildcards(searchCriterion.isEscapeWildcards());
      this.addParameter(hqp);

      StringBuilder qBuffer = new StringBuilder(BUFFER_SIZE);

      qBuffer.append(getQueryString());
      String clause = this.getClause(searchCriterion, hqp, propertyName);
      if (clause != null && !clause.isEmpty()) {
         qBuffer.append(STRINGS[0]);
         qBuffer.append(clause);
         qBuffer.append("");
      }
      this.setQueryString(qBuffer.toString());
   }

   /**
    * Returns null for a null parameter, so criteria that got no parameter add nothing to the
    * query.
    */
   public String getClause(SearchCriterion searchCriterion,
                           HibernateQueryParameter hqp, String propertyName) {
      if (hqp == null) {
         return null;
      }
      return getClause(searchCriterion, hqp.getName() + "", propertyName);
   }

   /**
    * The operator must be non-null, because a null one fails at the first equals call. Branch
    * order matters: EQUALS reaches the upper-case comparison only when case-insensitive, and
    * otherwise falls through to the plain EQUALS branch further down.
    */
   public String getClause(SearchCriterion searchCriterion, String paramName,
                           String propertyName) {
      SearchType searchType = searchCriterion.getOperator();
      StringBuilder clause = new StringBuilder(BUFFER_SIZE);
      // Case folding applies only to String values. A case-insensitive criterion with a numeric
      // value is compared as is.
      boolean isCaseInsensitive = searchCriterion.isCaseInsensitive()
              && (searchCriterion.getValue() instanceof String);
      boolean isWildcardEscaped = searchCriterion.isEscapeWildcards();
      String field = getFullSearchFieldName(searchCriterion, propertyName);

      // Pattern operators always use the upper-case comparison with the wildcard-escape flag,
      // whatever the case flag says.
      if(searchType.equals(SearchType.BEGINS_WITH)
              || searchType.equals(SearchType.ENDS_WITH)
              || searchType.equals(SearchType.CONTAINS)
              || (searchType.equals(SearchType.EQUALS) && isCaseInsensitive)) {
         String operator = STRINGS[1];

         appendUpperCompare(clause, field, operator, paramName, isWildcardEscaped);
         return clause.toString();
      }
      if(searchType.equals(SearchType.LESS_THAN)) {
         String operator = STRINGS[12];
         if (isCaseInsensitive)
         {
            appendUpperCompare(clause, field, operator,
                    paramName);
         }
         else
         {
            appendCompare(clause, field, operator,
                    paramName);
         }
         return clause.toString();
      }

      // IS uses the same operator fragment as case-sensitive EQUALS, but it can also be
      // case-insensitive.
      if(searchType.equals(SearchType.IS)) {
         String operator = STRINGS[5];

         if (isCaseInsensitive)
         {
            appendUpperCompare(clause, field, operator,
                    paramName);
         }
         else
         {
            appendCompare(clause, field, operator,
                    paramName);
         }
         return clause.toString();
      }

      if(searchType.equals(SearchType.GREATER_THAN)) {
         String operator = STRINGS[8];

         if (isCaseInsensitive) {
            appendUpperCompare(clause, field, operator, paramName);
         } else {
            appendCompare(clause, field, operator, paramName);
         }
         return clause.toString();
      }
      if (searchType.equals(SearchType.EQUALS)) {
         String operator = STRINGS[5];
         appendCompare(clause, field, operator, paramName);
         return clause.toString();
      }
      // The parameter comes first and the field after it. Only this branch looks at isNegated.
      if (searchType.equals(SearchType.IN)) {
         clause.append(paramName);
         if(searchCriterion.isNegated()) {
            clause.append(STRINGS[11]);
         }
         clause.append(STRINGS[2]);
         clause.append(field);
         clause.append("");
         return clause.toString();
      }
      // The field comes first and the parameter after it, with no negation option.
      if (searchType.equals(SearchType.INVERSE_IN)) {
         clause.append(field);
         clause.append(STRINGS[4]);
         clause.append(paramName);
         clause.append("");
         return clause.toString();
      }
      // Boolean operators use no parameter value. The suffix depends on whether the criterion is a
      // custom-field one and whether the type is FALSE; any other boolean type takes the non-FALSE
      // suffix.
      if(searchType.isBoolean()) {
         clause.append(STRINGS[9]);
         clause.append(getFullSearchFieldName(searchCriterion, propertyName));
         clause.append("");
         if (searchCriterion instanceof CustomFieldSearchCriterionImpl) {
            if(searchType == SearchType.FALSE) {
               clause.append(STRINGS[7]);
               return clause.toString();
            }
            clause.append(STRINGS[3]);
            return clause.toString();
         }
         if(searchType == SearchType.FALSE) {
            clause.append(STRINGS[6]);
            return clause.toString();
         }
         clause.append(STRINGS[10]);
         return clause.toString();
      }

      // Any operator not matched above ends here, so a new SearchType value needs its own branch.
      throw (new AlarmPointInvalidArgumentException(
              this.getLogProxy().logString(LogMessages.INVALID_SEARCH_TYPE, searchType)));
   }

   /**
    * A field name already qualified by the property is returned unchanged. Example: property owner
    * and field owner.name gives owner.name.
    */
   private String getFullSearchFieldName(SearchCriterion searchCriterion,
                                         String propertyName) {

      if (searchCriterion.getSearchFieldName().startsWith(propertyName + '.'))
      {
         return searchCriterion.getSearchFieldName();
      }
      else
      {
         StringBuilder clause = new StringBuilder();

         // A prefix is added only when an entity name exists. The property name wins over the
         // entity name, and HibernateQueryUtil.z decides whether the entity name follows it.
         if (this.getEntityName() != null && this.getEntityName().length() > 0)
         {
            if (!StringUtility.isEmptyString(propertyName))
            {
               clause.append(propertyName);
               if(HibernateQueryUtil.z)
               {
                  clause.append(getEntityName());
               }
            }
            else
            {
               clause.append(getEntityName());
            }
            clause.append("");
         }

         clause.append(searchCriterion.getSearchFieldName());
         return clause.toString();
      }
   }


   @Override
   public void and(SearchCriteria searchCriteria) {
      if (searchCriteria == null || searchCriteria.isEmpty()) {
         throw (new AlarmPointInvalidArgumentException(
                 this.getLogProxy().logString(LogMessages.INVALID_CRI)));
      }

      StringBuilder qBuffer = new StringBuilder(BUFFER_SIZE);

      qBuffer.append(getQueryString());

      String clause = appendCriteria(searchCriteria);
      if (clause != null && !clause.isEmpty()) {
         qBuffer.append(STRINGS[0]);
         qBuffer.append(clause);
         qBuffer.append(STRINGS[14]);
      }

      String queryString = qBuffer.toString();
      if (queryString.endsWith(QUERY_EMPTY_END)) {
         queryString = queryString.substring(0, queryString.length()
                 - QUERY_EMPTY_END.length());
      }
      this.setQueryString(queryString);
   }

   /**
    * With no usable criteria, only the STRINGS[13] custom-field clause is added. Otherwise the
    * criteria clause is followed by the STRINGS[13] or STRINGS[15] custom-field clause, chosen by
    * the criteria logic.
    */
   public void andWithCustomField(SearchCriteria searchCriteria, String propertyName) {
      boolean x = HibernateQueryUtil.z;
      StringBuilder qBuffer = new StringBuilder(BUFFER_SIZE);

      qBuffer.append(getQueryString());

      // buildCustomFieldClause returns an empty string for an empty propertyName, so in that case
      // these appends add nothing.
      if (searchCriteria == null || searchCriteria.isEmpty() || !searchCriteria.hasCriterion())
      {
         qBuffer.append(buildCustomFieldClause(STRINGS[13], propertyName));
      }
      else
      {
         String clause;
         clause = appendCriteria(searchCriteria);

         if (!StringUtility.isEmptyString(clause))
         {
            qBuffer.append(STRINGS[0]);
            qBuffer.append(clause);

            // Inside this branch hasCriterion is already true, so the choice rests on whether the
            // logic is ALL.
            if (!searchCriteria.hasCriterion()
                    || (searchCriteria.getSearchCriteriaLogic() != null && searchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL)))
            {
               qBuffer.append(buildCustomFieldClause(STRINGS[13], propertyName));
               if(x)
               {
                  qBuffer.append(buildCustomFieldClause(STRINGS[15], propertyName));
               }
            }
            else
            {
               qBuffer.append(buildCustomFieldClause(STRINGS[15], propertyName));
            }
            qBuffer.append(STRINGS[14]);
            if(x)
            {
               qBuffer.append(buildCustomFieldClause(STRINGS[13], propertyName));
            }
         }
         else
         {
            qBuffer.append(buildCustomFieldClause(STRINGS[13], propertyName));
         }
         if(x)
         {
            qBuffer.append(buildCustomFieldClause(STRINGS[13], propertyName));
         }
      }

      String queryString = qBuffer.toString();
      if (queryString.endsWith(QUERY_EMPTY_END)) {
         queryString = queryString.substring(0, queryString.length()
                 - QUERY_EMPTY_END.length());
      }
      this.setQueryString(queryString);
   }

   /**
    * Uses the superclass one-argument addQueryParameter and two-argument getClause, so
    * custom-field handling here follows the superclass rules.
    */
   public String appendCriteria(SearchCriteria searchCriteria) {
      boolean x = HibernateQueryUtil.z;
      String clause;
      StringBuilder clauseBuffer = new StringBuilder();

      Iterator<SearchCriterion> resultIterator = searchCriteria
              .getSearchCriterion().iterator();
      while (resultIterator.hasNext()) {
         SearchCriterion searchCriterion = resultIterator.next();
         // Exact class match only: a subclass of SearchCriteriaContainerImpl is treated as a plain
         // criterion.
         if (searchCriterion.getClass().equals(
                 SearchCriteriaContainerImpl.class))
         {
            clause = appendCriteriaContainer((SearchCriteriaContainerImpl) searchCriterion);
            // When the flag is set, the container clause is replaced by a parameterized clause for
            // the container itself.
            if(x)
            {
               HibernateQueryParameter hqp = addQueryParameter(searchCriterion);
               clause = this.getClause(searchCriterion, hqp);
            }
         }
         else
         {
            HibernateQueryParameter hqp = addQueryParameter(searchCriterion);
            clause = this.getClause(searchCriterion, hqp);
         }

         if (clause != null && !clause.isEmpty())
         {
            if (clauseBuffer.length() > 0)
            {
               clauseBuffer.append(getCriteriaClause(searchCriteria));
            }
            clauseBuffer.append(clause);
         }
         // When the flag is set, only the first criterion is processed.
         if(x)
         {
            break;
         }
      }
      return clauseBuffer.toString();
   }

   /**
    * Recursion depth follows the nesting of containers. A container with no criteria, or one whose
    * criteria yield no text, returns null so the caller skips it.
    */
   private String appendCriteriaContainer(final SearchCriteriaContainerImpl container) {

      SearchCriteria searchC = (SearchCriteria) container.getValue();

      if(!searchC.hasCriterion())
      {
         return null;
      }
      String clause = appendCriteria(searchC);

      if (clause != null && !clause.isEmpty())
      {
         StringBuilder clauseBuffer = new StringBuilder();
         // Wraps the nested clause so it joins the outer list as one unit. Example: an inner set
         // of two criteria becomes one grouped entry.
         clauseBuffer.append(STRINGS[20]);
         clauseBuffer.append(clause);
         clauseBuffer.append(STRINGS[19]);

         return clauseBuffer.toString();
      }

      return null;
   }

   /**
    * Fills STRINGS[21] with totalName and then uuid. Both must be non-empty or the result is an
    * empty string.
    */
   private String buildCustomFieldClause(final String totalName, final String uuid) {
      String clause = "";
      if (!StringUtility.isEmptyString(uuid) && !StringUtility.isEmptyString(totalName))
      {
         clause = String.format(STRINGS[21], totalName, uuid);
      }
      return clause;
   }

   private LogProxy getLogProxy() {
      return logProxy;
   }

   // decodes the string table used to build the queries
   private static String decode(String encoded)
   {
      // Each char is XORed with one of five fixed keys picked by its index modulo 5. Example:
      // index 7 gives 7 % 5 = 2, so the key is 126. Running it twice returns the input.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 60;
               break;
            case 1:
               key = 118;
               break;
            case 2:
               key = 126;
               break;
            case 3:
               key = 87;
               break;
            default:
               key = 114;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      // Interned, so equal decoded fragments share one String instance.
      return new String(chars).intern();
   }

   static {
      QUERY_EMPTY_END = decode("");

      String[] encoded = new String[] {
              "", "", "", "", "", "", "", "", "", "", "",
              "", "", "", "", "", "", "", "", "", "", ""
      };
      STRINGS = new String[encoded.length];
      // Decodes each entry at the same index, which keeps the STRINGS indices used above aligned
      // with this array.
      for (int i = 0; i < encoded.length; i++)
      {
         STRINGS[i] = decode(encoded[i]);
      }
   }
}
