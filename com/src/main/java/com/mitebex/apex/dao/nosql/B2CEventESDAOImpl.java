/*
 * Stores and reads B2C events in an Elasticsearch index and type, using the client and factory
 * provided by ESDAOTemplate. The setters must configure it before initial() runs. initial()
 * optionally starts a scheduled node explorer and a bulk queue, and destroy() stops them.
 * saveEvent either queues an ESB2CEvent document or indexes it at once. getEvents, getEvent and
 * findEventPropertyNames build a query string with ESQueryConstructor, search the configured index
 * and type, and turn hits or facet terms into results.
 */
package com.mitebex.apex.dao.nosql;

import com.google.gson.JsonObject;
import com.mitebex.apex.dao.B2CEventDAO;
import com.mitebex.apex.dao.nosql.esclient.ESBulkQueue;
import com.mitebex.apex.dao.nosql.esclient.ESIndexBulkQueueJob;
import com.mitebex.apex.dao.nosql.esclient.cluster.ESNodesExplorer;
import com.mitebex.apex.dao.nosql.esclient.core.ESId;
import com.mitebex.apex.dao.nosql.esclient.core.Index;
import com.mitebex.apex.dao.nosql.esclient.core.IndexResult;
import com.mitebex.apex.dao.nosql.esclient.core.Search;
import com.mitebex.apex.dao.nosql.esclient.core.search.HitElement;
import com.mitebex.apex.dao.nosql.esclient.core.search.SearchResult;
import com.mitebex.apex.dao.nosql.esclient.core.search.facet.Term;
import com.mitebex.apex.exceptions.AlarmPointRuntimeException;
import com.mitebex.apex.model.b2c.B2CEvent;
import com.mitebex.apex.model.b2c.B2CEventImpl;
import com.mitebex.foundation.type.NameValuePair;
import com.quabelor.reb.client.common.SuggestionResult;
import com.quabelor.reb.client.event.B2CEventAttribute;
import com.quabelor.reb.client.event.EventsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * ES repository for {@link com.mitebex.apex.model.b2c.B2CEvent}
 *
 */
public class B2CEventESDAOImpl extends ESDAOTemplate implements B2CEventDAO {

	/**
	 * Builds the query strings for all three read methods from their filter, paging and id
	 * arguments.
	 */
	private final ESQueryConstructor queryConstructor= new ESQueryConstructor();


	/**
	 * Whether schedule explore thread to refresh current node list
	 */
	private boolean autoNodesDiscovery;
	/**
	 * Interval in seconds of nodes discovery task,if autoNodesDiscovery==true
	 */
	private int nodesDiscoveryInterval;
	/**
	 * Created only by initial() when autoNodesDiscovery is true and otherwise stays null, which is
	 * why destroy() checks it.
	 */
	private ESNodesExplorer nodeExplorer;
	/**
	 * Whether use bulkqueue to save event
	 */
	private boolean bulkInsert;
	/**
	 * Interval in seconds of bulk queue check
	 */
	private int bulkCheckInterval;
	/**
	 * Passed to the ESBulkQueue constructor together with the check interval, and read only when
	 * bulkInsert is true.
	 */
	private int maxDocumentInBulkQueue;
	/**
	 * Null unless bulkInsert was true when initial() ran. saveEvent uses it whenever bulkInsert is
	 * true, so that flag must be set before initial().
	 */
	private ESBulkQueue bulkQueue;
	/**
	 * ES index
	 */
	private String  esIndex;
	/**
	 * ES type for event
	 */
	private String  esEventType;

	@Override
	public void initial() {
		// Runs the base setup first, because both components below are built from getFactory().
		super.initial();

		if(isAutoNodesDiscovery()){
			// Converts the configured seconds to milliseconds, so an interval of 30 becomes 30000.
			nodeExplorer =new ESNodesExplorer(getFactory(),TimeUnit.MILLISECONDS.convert(getNodesDiscoveryInterval(),TimeUnit.SECONDS));
			nodeExplorer.initialScheduleExplorer();
		}

		if(isBulkInsert()){
			bulkQueue=new ESBulkQueue(getFactory(),TimeUnit.MILLISECONDS.convert(getBulkCheckInterval(),TimeUnit.SECONDS),getMaxDocumentInBulkQueue());
			bulkQueue.initialScheduleJob();
		}
	}

	/**
	 * The null checks let this run whether or not either feature was enabled in initial().
	 */
	public void destroy(){
		if(nodeExplorer!=null){
			nodeExplorer.stop();
		}
		if(bulkQueue!=null){
			bulkQueue.stop();
		}
	}



	@Override
	public long saveEvent(B2CEvent event) throws Exception {
		// The queued path returns without waiting for the document to be indexed, so any later
		// indexing failure is not reported to this caller.
		if(isBulkInsert()){
			bulkQueue.addJob(new ESIndexBulkQueueJob(getEsIndex(),
					getEsEventType(),
					 new ESB2CEvent(event)));
			// Returns the event's own id; Elasticsearch assigns no id on either path.
			return event.getId();
		}

		 Index.Builder builder= new Index.Builder(getEsIndex(),
				getEsEventType(),
				 new ESB2CEvent(event));

		 // The direct path indexes synchronously and turns a failed result into an exception.
		 IndexResult result= getESClient().index(builder.build());

		 if(!result.isSuccess()){
			 throw  new AlarmPointRuntimeException(result.getErrorMessage());
		 }

		return event.getId();
	}

	/**
	 * Passes paging, sorting and filtering into the query string, so the search itself returns
	 * only the requested page.
	 */
	@Override
	public BufferedResults<B2CEvent> getEvents(Long orgID, int startIndex, int bufferSize, B2CEventAttribute sortBy, boolean sortAscending, EventsFilter filter) throws Exception {

		BufferedResults<B2CEvent> result= new BufferedResults<B2CEvent>();

		String queryString=queryConstructor.getEventListQuery(orgID, startIndex, bufferSize, sortBy, sortAscending, filter);
		Search s= new Search(queryString);
		s.addIndex(getEsIndex());
		s.addType(getEsEventType());

		SearchResult sResult= getESClient().search(s);

		if(sResult.isSuccess()){
			HitElement[] hits=sResult.getHits().getHits();
			// Total is the full match count rather than the page length: with 250 matches and a
			// bufferSize of 50, total is 250 and the results hold 50 events.
			result.setTotalSize(sResult.getHits().getTotal());

			// convert search hits to events
			for(HitElement h:hits){
				JsonObject source=h.getSource();
				if(B2CEventImpl.isB2CEvent(source)){
					B2CEventImpl itemRole=new B2CEventImpl(source);
					result.getResults().add(itemRole);
				}
				else{
					// A single hit whose source is not a B2C event fails the whole call rather
					// than being skipped.
					throw new AlarmPointRuntimeException(logString(LogMessages.INVALID_SOURCE,source.toString()));
				}
			}

			result.setBufferSize(bufferSize);
			result.setStartIndex(startIndex);

		}
		else{
			throw  new AlarmPointRuntimeException(sResult.getErrorMessage());
		}

		return result;

	}

	/**
	 * Succeeds only when exactly one hit is a valid event. It throws when there are none or
	 * several, and also when the search fails.
	 */
	@Override
	public B2CEvent getEvent(long eventId) throws Exception {
		B2CEvent result=null;

		String queryString=queryConstructor.getEventQuery(eventId);
		Search s= new Search(queryString);
		s.addIndex(getEsIndex());
		s.addType(getEsEventType());

		SearchResult sResult= getESClient().search(s);
		// Counts only hits that pass isB2CEvent. Unlike getEvents, other hits are ignored here
		// instead of raising an error.
		int resultCount=0;

		if(sResult.isSuccess()){
			HitElement[] hits=sResult.getHits().getHits();

			for(HitElement h:hits){
				if(B2CEventImpl.isB2CEvent(h.getSource())){
					// Each valid hit overwrites result, but a value is returned only when the
					// count ends at 1.
					result=new B2CEventImpl(h.getSource());
					resultCount++;
				}
			}

			if(resultCount==0){
				throw new AlarmPointRuntimeException(logString(LogMessages.EVENT_NOT_FOUND,eventId));
			}
			else if(resultCount>1){
				throw  new AlarmPointRuntimeException(logString(LogMessages.TOO_MANY_EVENTS_WITH_SAME_ID,resultCount,eventId));
			}

		}
		else{
			throw  new AlarmPointRuntimeException(sResult.getErrorMessage());
		}

		return result;
	}

	/**
	 * A failed search or a missing facet yields an empty SuggestionResult instead of an exception.
	 */
	@Override
	public SuggestionResult<String> findEventPropertyNames(Long orgId, EventsFilter eventsFilter, String term, int count)
			throws Exception {
		SuggestionResult<String> result=new SuggestionResult<String>();

		String queryString=queryConstructor.getEventSuggestionQuery(orgId, term, count);
		Search s= new Search(queryString);
		s.addIndex(getEsIndex());
		s.addType(getEsEventType());

		SearchResult sResult= getESClient().search(s);

		// collect the property names from the facet terms
		if(sResult.isSuccess()  && sResult.getFacet()!=null){

			Term[] terms=sResult.getFacet().getName().getTerms();
			// The suggestion count equals the number of facet terms returned by the query, which
			// was built with the requested count.
			result.setSuggestionCount(terms.length);
			List<String> names=new ArrayList<String>(terms.length);
			for(Term t:terms){
				names.add(t.getTerm());
			}

			result.setItems(names);
		}
		return result;
	}

	public boolean isAutoNodesDiscovery() {
		return autoNodesDiscovery;
	}

	public void setAutoNodesDiscovery(boolean autoNodesDiscovery) {
		this.autoNodesDiscovery = autoNodesDiscovery;
	}

	public int getNodesDiscoveryInterval() {
		return nodesDiscoveryInterval;
	}

	public void setNodesDiscoveryInterval(int nodesDiscoveryInterval) {
		this.nodesDiscoveryInterval = nodesDiscoveryInterval;
	}

	public boolean isBulkInsert() {
		return bulkInsert;
	}

	public void setBulkInsert(boolean bulkInsert) {
		this.bulkInsert = bulkInsert;
	}

	public int getBulkCheckInterval() {
		return bulkCheckInterval;
	}

	public void setBulkCheckInterval(int bulkCheckInterval) {
		this.bulkCheckInterval = bulkCheckInterval;
	}

	public int getMaxDocumentInBulkQueue() {
		return maxDocumentInBulkQueue;
	}

	public void setMaxDocumentInBulkQueue(int maxDocumentInBulkQueue) {
		this.maxDocumentInBulkQueue = maxDocumentInBulkQueue;
	}

	public String getEsIndex() {
		return esIndex;
	}

	public void setEsIndex(String esIndex) {
		this.esIndex = esIndex;
	}

	public String getEsEventType() {
		return esEventType;
	}

	public void setEsEventType(String esEventType) {
		this.esEventType = esEventType;
	}

	/**
	 * Document indexed into ES for an event
	 */
	public class ESB2CEvent {

		/**
		 * Marks the event id as the field the client uses as the document id.
		 */
		@ESId
		private long id;

		private String  device;
		private String  provider;
		private String  form;
		private String  engine;
		private String sender;

		private String	user_service_provider;

		@SuppressWarnings("unused")
		private List<String> delivery_windows;
		@SuppressWarnings("unused")
		private int device_type_id;
		@SuppressWarnings("unused")
		private int org_id;
		@SuppressWarnings("unused")
		private String date_utc;
		@SuppressWarnings("unused")
		private String tstamp_utc;
		@SuppressWarnings("unused")
		private List<NameValuePair> properties;

		public ESB2CEvent(B2CEvent event){
			id=event.getId();
			device=event.getDevicePIN();
			provider=event.getProviderName();
			form=event.getFormName();
			engine=event.getEngineName();
			sender=event.getSender();
			user_service_provider=event.getUserServiceProviderName();
			delivery_windows=event.getDeliveryWindows();
			device_type_id=event.getDeviceType();
			org_id=event.getOrgId();

			// timestamps are stored in GMT
			Calendar c=Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			// The formatter gets its own GMT zone because SimpleDateFormat formats in its own
			// zone, not in the Calendar's.
			SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			tstamp_utc=dateFormat.format(c.getTime());

			// Uses the same Calendar instant as tstamp_utc, so the day in date_utc always matches
			// the timestamp.
			dateFormat= new SimpleDateFormat("yyyy-MM-dd");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			date_utc=dateFormat.format(c.getTime());

			// Copies the event's property map into name-value pairs in the map's iteration order.
			properties= new ArrayList<NameValuePair>();
			for(Map.Entry<String, String> property:event.getProperties().entrySet()){
				properties.add(new NameValuePair(property.getKey(), property.getValue()));
			}


		}

	}
}
