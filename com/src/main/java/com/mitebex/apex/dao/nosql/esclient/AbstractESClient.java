package com.mitebex.apex.dao.nosql.esclient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.nosql.esclient.core.BulkResult;
import com.mitebex.apex.dao.nosql.esclient.core.BulkResultDeserializer;
import com.mitebex.apex.dao.nosql.esclient.core.IndexResult;
import com.mitebex.apex.dao.nosql.esclient.core.NodesInfoResult;
import com.mitebex.apex.dao.nosql.esclient.core.NodesInfoResultDeserializer;
import com.mitebex.apex.dao.nosql.esclient.core.search.SearchResult;
import com.mitebex.apex.dao.nosql.esclient.core.search.SearchResultDeserializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.StatusLine;

/**
 * A base implementation of the {@link ESClient} interface.
 */
public abstract class AbstractESClient extends AlarmPointObject implements ESClient {

   /** A list of hosts to connect to. */
   private List<String> hostUrls = new ArrayList<String>();

   /** An iterator for the {@link #hostUrls} that will round-robin through the URLs for each call to {@link #getESHostUrl()}. */
   private Iterator<String> hostUrlIterator;

   /** A custom Gson instance used for deserialization. */
   private Gson deserializationGson;

   /** Holds mappings for registered type adapters used with deserialization. */
   private static GsonBuilder GSON_BUILDER;

   static {
      // One builder is shared by all clients and its adapters are registered once, when the class
      // loads. Each client still builds its own Gson from it.
      GSON_BUILDER = new GsonBuilder();

      // With these registrations, fromJson for these result types uses the custom deserializers.
      // IndexResult is not registered, so Gson maps it by reflection.
      GSON_BUILDER.registerTypeAdapter(SearchResult.class, new SearchResultDeserializer());
      GSON_BUILDER.registerTypeAdapter(NodesInfoResult.class, new NodesInfoResultDeserializer());
      GSON_BUILDER.registerTypeAdapter(BulkResult.class, new BulkResultDeserializer());
   }

   /**
    * Adds the given URLs to the list of hosts to connect to.
    * 
    * @param hostUrls
    *           The host URLs to add.
    */
   @Override
   public void setHostUrls(List<String> hostUrls) {
      // URLs are appended and duplicates are kept, so a URL listed twice is used twice per round.
      // Add URLs before the first getESHostUrl call. Changing the list after that invalidates the
      // live iterator, and its next() then throws ConcurrentModificationException.
      this.hostUrls.addAll(hostUrls);
   }

   /**
    * Retrieves the next URL to connect to for the ElasticSearch server.
    * 
    * @return The next URL of a server to connect to.
    */
   protected String getESHostUrl() {
      
      // This gives a round-robin order: hosts [a, b] are returned as a, b, a, b. If the list is
      // empty, the fresh iterator's next() throws NoSuchElementException.
      if (hostUrlIterator == null || hostUrlIterator.hasNext() == false) {
         // the iterator has reached the end or was never initialised.
         hostUrlIterator = hostUrls.iterator();
      }

      return hostUrlIterator.next();
   }

   /**
    * Creates a {@link SearchResult} from the response body and status line.
    * 
    * @param responseBody
    *           The response body.
    * @param statusLine
    *           The HTTP status line.
    * @return A {@link SearchResult}.
    */
   protected SearchResult createESSearchResult(String responseBody, StatusLine statusLine) {
      
      SearchResult searchResult;

      // Check the status; if the status is not within range 200-299 (inclusive), do not deserialize the response body.
      // Determine the status by dividing by 100 using integer semantics, so any code from 200 to 299 gives 2.
      if (statusLine.getStatusCode() / 100 == 2) {
         // Success here depends only on the HTTP status, not on the body content.
         searchResult = getDeserializationGson().fromJson(responseBody, SearchResult.class);
         searchResult.setJson(responseBody);
         searchResult.setSuccess(true);
      }
      else {
         // An invalid status was encountered; create a SearchResult with just the status set.
         searchResult = new SearchResult();
         searchResult.setJson(responseBody);
         searchResult.setSuccess(false);
         // The raw body is kept even on failure, so callers can inspect what the server sent. The
         // error message comes only from the HTTP reason phrase.
         searchResult.setErrorMessage(statusLine.getReasonPhrase());
      }

      return searchResult;
   }

   /**
    * Creates an {@link IndexResult} from the response body and status line.
    * 
    * @param responseBody
    *           The response body.
    * @param statusLine
    *           The HTTP status line.
    * @return An {@link IndexResult}.
    */
   protected IndexResult createESIndexResult(String responseBody, StatusLine statusLine) {
      
      IndexResult indexResult;

      // Check the status; if the status is not within range 200-299 (inclusive), do not deserialize the response body.
      // Determine the status by dividing by 100 using integer semantics, so any code from 200 to 299 gives 2.
      if (statusLine.getStatusCode() / 100 == 2) {
         indexResult = getDeserializationGson().fromJson(responseBody, IndexResult.class);
         indexResult.setJson(responseBody);
         // A 2xx status alone is not enough here. Success comes from the parsed body's ok flag, so
         // a 2xx response can still report failure.
         indexResult.setSuccess(indexResult.isOk());
      }
      else {
         // An invalid status was encountered; create an IndexResult with just the status set.
         indexResult = new IndexResult();
         indexResult.setJson(responseBody);
         indexResult.setSuccess(false);
         indexResult.setErrorMessage(statusLine.getReasonPhrase());
      }

      return indexResult;
   }

   /**
    * Creates a {@link BulkResult} from the response body and status line.
    * 
    * @param responseBody
    *           The response body.
    * @param statusLine
    *           The HTTP status line.
    * @return A {@link BulkResult}.
    */
   protected BulkResult createESBulkResult(String responseBody, StatusLine statusLine) {
      
      BulkResult bulkResult;

      // Check the status; if the status is not within range 200-299 (inclusive), do not deserialize the response body.
      // Determine the status by dividing by 100 using integer semantics, so any code from 200 to 299 gives 2.
      if (statusLine.getStatusCode() / 100 == 2) {
         bulkResult = getDeserializationGson().fromJson(responseBody, BulkResult.class);
         bulkResult.setJson(responseBody);
         // As with index results, a 2xx bulk response counts as successful only if the parsed body
         // says it is ok.
         bulkResult.setSuccess(bulkResult.isOk());
      }
      else {
         // An invalid status was encountered; create a BulkResult with just the status set.
         bulkResult = new BulkResult();
         bulkResult.setJson(responseBody);
         bulkResult.setSuccess(false);
         bulkResult.setErrorMessage(statusLine.getReasonPhrase());
      }

      return bulkResult;
   }

   /**
    * Creates a {@link NodesInfoResult} from the response body and status line.
    * 
    * @param responseBody
    *           The response body.
    * @param statusLine
    *           The HTTP status line.
    * @return A {@link NodesInfoResult}.
    */
   protected NodesInfoResult createESNodesInfoResult(String responseBody, StatusLine statusLine) {
      
      NodesInfoResult nodesInfoResult;

      // Check the status; if the status is not within range 200-299 (inclusive), do not deserialize the response body.
      // Determine the status by dividing by 100 using integer semantics, so any code from 200 to 299 gives 2.
      if (statusLine.getStatusCode() / 100 == 2) {
         nodesInfoResult = getDeserializationGson().fromJson(responseBody, NodesInfoResult.class);
         nodesInfoResult.setJson(responseBody);
         nodesInfoResult.setSuccess(true);
      }
      else {
         // An invalid status was encountered; create a NodesInfoResult with just the status set.
         nodesInfoResult = new NodesInfoResult();
         nodesInfoResult.setJson(responseBody);
         nodesInfoResult.setSuccess(false);
         nodesInfoResult.setErrorMessage(statusLine.getReasonPhrase());
      }

      return nodesInfoResult;
   }

   /**
    * Generates an absolute URL to send a REST request to.
    * 
    * @param hostUrl
    *           The host URL.
    * @param relativeUrl
    *           The path relative to the host.
    * @return The absolute request URL.
    */
   protected String getRequestURL(String hostUrl, String relativeUrl) {
      
      String baseURL = hostUrl.endsWith("/") ? hostUrl.substring(0, hostUrl.length() - 1) : hostUrl;

      StringBuilder requestUrl = new StringBuilder(baseURL);
      requestUrl.append(relativeUrl.startsWith("/") ? relativeUrl : "/" + relativeUrl);

      return requestUrl.toString();
   }

   /**
    * Retrieves the {@link #deserializationGson} instance, creating it if it has not be instantiated.
    * 
    * @return A Gson instance.
    */
   private synchronized Gson getDeserializationGson() {
      // Synchronized so that concurrent first calls see and share the same instance.
      if (deserializationGson == null) {
         deserializationGson = GSON_BUILDER.create();
      }
      return deserializationGson;
   }
}
