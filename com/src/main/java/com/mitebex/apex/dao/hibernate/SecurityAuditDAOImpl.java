/*
 * Reads, saves and purges security audit records through Hibernate. getPageOfSecurityAudits builds
 * a HibernateQueryUtil query from a fixed restriction, an equality test on userId and any caller
 * criteria. It counts the matches first, then fetches one ordered page and wraps the rows and the
 * page count in the inner SecurityAuditReportPageImpl. saveOrUpdateSecurityAudit rejects null
 * before delegating to the template, and purgeAuthentications runs a bulk HQL delete bound to a
 * date. Query text and property names are static constants built once in the static initializer
 * through mask and unmask.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.SecurityAuditDAO;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.model.SecurityAudit;
import com.mitebex.apex.model.SecurityAuditImpl;
import com.mitebex.apex.model.reports.SecurityAuditReportPage;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Order;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class SecurityAuditDAOImpl extends HibernateDaoSupport implements
		SecurityAuditDAO {

	/**
	 * Per-instance logger, used only to format the message of the exception thrown for a null
	 * audit.
	 */
	private LogProxy				logProxy	= new LogProxy(this.getClass());
	private static final String		DELETE_AUDIT_ITEMS;
	/**
	 * Index 0 names the date parameter in purgeAuthentications, 1 is the restriction added first
	 * to every page query, 2 is the property compared with userId, and 3 is the default descending
	 * sort property.
	 */
	private static final String[]	strings;
	static {
		strings = new String[] { unmask(mask("")), unmask(mask("")),
				unmask(mask("")), unmask(mask("")) };
		// The HQL embeds the entity's class name between two constant pieces, so it follows a
		// rename of SecurityAuditImpl.
		DELETE_AUDIT_ITEMS = unmask(mask(""))
				+ SecurityAuditImpl.class.getName() + unmask(mask(""));
	}

	@Override
	@SuppressWarnings("unchecked")
	public SecurityAuditReportPage getPageOfSecurityAudits(
			List<SearchCriterion> searchCriteria, String orderBy,
			boolean ascending, int pageNumber, int maxRows, Long userId) {
		// A non-positive page size falls back to 10, which also keeps the later division and
		// modulo by maxRows from dividing by zero.
		if (maxRows <= 0) {
			maxRows = 10;
		}

		if (pageNumber < 1) {
			pageNumber = 1;
		}
		// Zero-based row offset: page 3 with maxRows 10 gives 20.
		int firstResult = (pageNumber - 1) * maxRows;

		HibernateQueryUtil util = new HibernateQueryUtil();
		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		util.setEntityClass(com.mitebex.apex.model.SecurityAuditImpl.class);

		// The fixed restriction and the user parameter go in before the caller's criteria, so
		// every criterion is ANDed onto them.
		util.and(SecurityAuditDAOImpl.strings[1].intern());

		HibernateQueryUtil.HibernateQueryParameter param = new HibernateQueryUtil.HibernateQueryParameter(
				SecurityAuditDAOImpl.strings[2].intern());
		param.setOperator(SearchType.EQUALS);
		param.setValue(userId);
		util.addParameter(param);

		// The session must be set before getCountQuery and list run.
		util.setHibernateSession(session);

		if (searchCriteria != null) {
			for (SearchCriterion criterion : searchCriteria) {
				util.and(criterion);
			}
		}

		// The count runs before ordering and paging are applied, so it covers every matching row.
		Integer numRows = ((Long) util.getCountQuery().uniqueResult())
				.intValue();

		// A page past the end returns a page with -1 pages and null rows: 25 rows at 10 per page
		// make page 4 start at 30. Page 3 over exactly 20 rows starts at 20, passes this test and
		// fetches an empty list.
		if (numRows == null || firstResult > numRows) {
			return new SecurityAuditReportPageImpl();
		}

		// With no orderBy the ascending flag is ignored and the default property is sorted
		// descending.
		if (orderBy == null || "".equals(orderBy)) {
			util.orderBy(Order.desc(SecurityAuditDAOImpl.strings[3].intern()));
		} else {
			if (ascending) {
				util.orderBy(Order.asc(orderBy));
			} else {
				util.orderBy(Order.desc(orderBy));
			}
		}

		util.setMaxResults(maxRows);
		util.setFirstResult(firstResult);

		List<SecurityAudit> rows = util.list();

		SecurityAuditReportPageImpl page = new SecurityAuditReportPageImpl();

		page.setSecurityAuditReportRows(rows);

		int numPages = 0;

		// Ceiling division: 25 rows at 10 per page give 3 pages, and 20 rows give 2.
		if (numRows % maxRows > 0) {
			numPages = (numRows / maxRows) + 1;
		} else {
			numPages = numRows / maxRows;
		}

		page.setNumberOfPages(numPages);

		return page;
	}

	/**
	 * @throws AlarmPointCouldNotSaveOrUpdateException
	 */
	@Override
	public void saveOrUpdateSecurityAudit(SecurityAudit audit) {
		// A null audit raises an exception carrying the logged message instead of reaching
		// Hibernate.
		if (audit == null) {
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy()
					.logString(LogMessages.INVALID_SA_PERSIST));
		}

		getHibernateTemplate().saveOrUpdate(audit);
	}

	@Override
	public int purgeAuthentications(Date purgeDate) {
		Query query = getSession().createQuery(
				SecurityAuditDAOImpl.DELETE_AUDIT_ITEMS);
		query.setParameter(SecurityAuditDAOImpl.strings[0].intern(), purgeDate);
		// Runs as one bulk statement and returns the number of rows deleted.
		return query.executeUpdate();
	}

	/**
	 * numberOfPages starts at -1 and the rows at null, which is what a page returned before
	 * counting reports.
	 */
	class SecurityAuditReportPageImpl implements SecurityAuditReportPage {
		private int						numberOfPages			= -1;

		private List<SecurityAudit>	securityAuditReportRows;

		@Override
		public int getNumberOfPages() {
			return this.numberOfPages;
		}

		@Override
		public void setNumberOfPages(int numberOfPages) {
			this.numberOfPages = numberOfPages;
		}

		@Override
		public List<SecurityAudit> getSecurityAuditReportRows() {
			return this.securityAuditReportRows;
		}

		@Override
		public void setSecurityAuditReportRows(
				List<SecurityAudit> securityAuditReportRows) {
			this.securityAuditReportRows = securityAuditReportRows;
		}

	}

	private LogProxy getLogProxy() {
		return this.logProxy;
	}

	// First stage of decoding an obfuscated string constant.
	private static char[] mask(String s) {
		// Only a string shorter than two characters has its first character XORed with a fixed
		// value; longer strings pass through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6f;
		}
		return chars;
	}

	// Second stage of decoding: XOR with a repeating five-value key.
	private static String unmask(char[] chars) {
		// Each character is XORed in place with a key chosen by its index modulo 5, and the result
		// is interned.
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
