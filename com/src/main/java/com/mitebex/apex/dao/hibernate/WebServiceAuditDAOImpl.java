/*
 * Reads, writes and purges web service audit records through Hibernate. The paging method builds a
 * HibernateQueryUtil filter for one organization plus optional caller criteria. It runs a count
 * query first, then adds ordering and limits for the row query, and wraps the rows and a page
 * count in the nested page type. Single records are saved or loaded through the HibernateTemplate,
 * and purgeAudits runs one bulk statement. Query texts and property names come from constants that
 * decode fills when the class loads.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.WebServiceAuditDAO;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointUserDoesNotExistException;
import com.mitebex.apex.model.WebServiceAudit;
import com.mitebex.apex.model.WebServiceAuditImpl;
import com.mitebex.apex.model.reports.WebServiceAuditReportPage;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.foundation.log.LogProxy;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Order;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class WebServiceAuditDAOImpl extends HibernateDaoSupport implements WebServiceAuditDAO
{
	private LogProxy logProxy = new LogProxy( this.getClass() );
	
	/**
	 * Page holder returned by getPageOfWebServiceAudits; a page built without running the row
	 * query keeps numberOfPages at -1 and a null row list.
	 */
	class WebServiceAuditReportPageImpl implements WebServiceAuditReportPage{

		private int numberOfPages = -1;
		private List<WebServiceAudit> webServiceAuditReportRows;
		
		public int getNumberOfPages() {
			return numberOfPages;
		}

		public void setNumberOfPages(int numberOfPages) {
			this.numberOfPages = numberOfPages;
		}

		public List<WebServiceAudit> getWebServiceAuditReportRows() {
			return webServiceAuditReportRows;
		}

		public void setWebServiceAuditReportRows(List<WebServiceAudit> webServiceAuditReportRows) {
			this.webServiceAuditReportRows = webServiceAuditReportRows;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	@Override
	public WebServiceAuditReportPage getPageOfWebServiceAudits(List<SearchCriterion> searchCriteria,
					String sort,
					boolean ascending,
					int startingPage,
					int numberOfItemsPerPage,
					Long orgId)
	{
		// Out-of-range arguments fall back to 10 rows per page and page 1; for page 3 at 10 rows,
		// start is (3-1)*10 = 20.
		int pageSize = numberOfItemsPerPage <= 0 ? 10 : numberOfItemsPerPage;
		int pageNumber = startingPage < 1 ? 1 : startingPage;
		int start = (pageNumber - 1) * pageSize;
		HibernateQueryUtil hibernateQueryUtil = new HibernateQueryUtil();
		Session hibernateSession = getHibernateTemplate().getSessionFactory().getCurrentSession();
		hibernateQueryUtil.setEntityClass(WebServiceAuditImpl.class);
		hibernateQueryUtil.setHibernateSession(hibernateSession);
		// The organization condition is text built from a constant and orgId, added before any
		// caller criteria, so every result is limited to that organization.
		hibernateQueryUtil.and(STRINGS[2] + orgId);
		if(searchCriteria != null)
		{
			for(SearchCriterion searchCriterion : searchCriteria)
				hibernateQueryUtil.and(searchCriterion);
		}
		
		// The count uses the same conditions as the row query but runs before ordering and paging
		// are set on the builder.
		final Integer numberOfWebServiceAudits = ((Long) hibernateQueryUtil.getCountQuery().uniqueResult()).intValue();
		// With 20 matching records, page 3 gives start 20, which is not greater, so the row query
		// still runs and returns no rows; page 4 gives start 30 and returns the empty holder.
		if (numberOfWebServiceAudits == null || start > numberOfWebServiceAudits)
			return new WebServiceAuditReportPageImpl();
		
		
		// Without a sort property, rows are ordered descending on a fixed property; otherwise the
		// caller's property is used in the requested direction.
		if (sort == null || "".equals(sort))
		{
			hibernateQueryUtil.orderBy(Order.desc(STRINGS[1]));
		}
		else
		{
			Order order = null;
			if(ascending)
				order = Order.asc(sort);
			else
				order = Order.desc(sort);
			
			hibernateQueryUtil.orderBy(order);
		}
		
		hibernateQueryUtil.setMaxResults(pageSize);
		hibernateQueryUtil.setFirstResult(start);
		
		List webServiceAuditList = hibernateQueryUtil.list();
		WebServiceAuditReportPage reportPage = new WebServiceAuditReportPageImpl();
		reportPage.setWebServiceAuditReportRows(webServiceAuditList);
		
		// Rounds up: 25 records at 10 per page gives 2 with remainder 5, so 3 pages.
		int numberOfPages = numberOfWebServiceAudits % pageSize > 0 ? numberOfWebServiceAudits / pageSize + 1 : numberOfWebServiceAudits / pageSize;
		
		reportPage.setNumberOfPages(numberOfPages);
		return reportPage;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveOrUpdateWebServiceAudit(WebServiceAudit webServiceAudit)
	{
		if (webServiceAudit == null)
		{
			throw new AlarmPointCouldNotSaveOrUpdateException(this.getLogProxy().logString(
							LogMessages.INVALID_WEB_AUDIT));
		}
		
		getHibernateTemplate().saveOrUpdate( webServiceAudit );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WebServiceAudit getWebServiceAudit(long webServiceAuditId)
	{
		// get returns null rather than throwing when no row has this id, hence the explicit check.
		WebServiceAudit webServiceAudit = (WebServiceAudit)getHibernateTemplate().get(WebServiceAuditImpl.class, webServiceAuditId);
		if (webServiceAudit == null)
			throw new AlarmPointUserDoesNotExistException(this.getLogProxy().logString(LogMessages.INVALID_WEB_AUDIT));
		
		return webServiceAudit;
	}

	private final static String PURGE_AUDIT_EVENTS_BY_RETENTION_TIME = decode("");
	@Override
	public int purgeAudits(Date timestamp)
	{
	    // The bulk statement runs directly against the database and returns the number of affected
	    // rows; audit objects already loaded in the session are not changed by it.
	    Query q = getSession().createQuery( PURGE_AUDIT_EVENTS_BY_RETENTION_TIME );
	    q.setParameter(STRINGS[0], timestamp);
	    int ret = q.executeUpdate();
	    return ret;
	}
	
	/**
	 * Gets the log proxy
	 * 
	 * @return LogProxy
	 */
	private LogProxy getLogProxy()
	{
		return this.logProxy;
	}

	/**
	 * Decodes a string constant stored in obfuscated form.
	 */
	private static String decode(String encoded)
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5, so indexes 0
		// and 5 share a key.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 29;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 42;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal decoded constants share one String instance.
		return new String(chars).intern();
	}

	private static final String[] STRINGS;
	static {
	// Indexes 0 to 2 serve as the purge parameter name, the default sort property and the
	// organization condition prefix.
	String[] sa=new String[3];
	sa[0] = decode("");
	sa[1] = decode("");
	sa[2] = decode("");

	STRINGS = sa;
	};
}
