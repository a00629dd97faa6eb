/*
 * Sends search, index, bulk and node-info actions as HTTP requests and turns each response body
 * and status line into a typed result. Each public operation starts from the host given by
 * getESHostUrl and calls execute, which builds the HTTP method, adds headers, runs it on the
 * shared HttpClient and picks a parser from the action's ClientOperation. When an IOException
 * occurs, handleIOException notifies the registered listeners, logs the failure and asks for
 * another host, and the loop retries until a request succeeds or the same host comes back, at
 * which point the original exception is rethrown. setHttpClient must be called before any
 * operation, because execute uses the field directly.
 */
package com.mitebex.apex.dao.nosql.esclient;

import com.google.gson.Gson;
import com.mitebex.apex.dao.nosql.LogMessages;
import com.mitebex.apex.dao.nosql.esclient.core.Bulk;
import com.mitebex.apex.dao.nosql.esclient.core.BulkResult;
import com.mitebex.apex.dao.nosql.esclient.core.ClientOperation;
import com.mitebex.apex.dao.nosql.esclient.core.Index;
import com.mitebex.apex.dao.nosql.esclient.core.IndexResult;
import com.mitebex.apex.dao.nosql.esclient.core.NodesInfo;
import com.mitebex.apex.dao.nosql.esclient.core.NodesInfoResult;
import com.mitebex.apex.dao.nosql.esclient.core.Search;
import com.mitebex.apex.dao.nosql.esclient.core.search.SearchResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.StatusLine;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

public class ESHttpClient extends AbstractESClient implements ESClient {
    private HttpClient httpClient;
    /**
     * A copy-on-write list lets listeners register while a failure notification is iterating,
     * without a ConcurrentModificationException, at the cost of copying the list on each add.
     */
    private List<ESClientEventListener> listeners = new CopyOnWriteArrayList<ESClientEventListener>();
    /**
     * One static Gson instance is shared by every client to serialize request bodies that are not
     * already strings.
     */
    private static final Gson SERIALIZATION_GSON = new Gson();
    /**
     * Holds the HTTP method names, header values and entity parameters used when requests are
     * built, decoded once when the class loads.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            // Each entry is decoded separately, so the key position restarts at zero for every
            // string.
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // The string table is stored XOR-encoded with a repeating five character key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by the character's position modulo five. Characters 0 and 5 use
            // the first key, and characters 1 and 6 use the second.
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded strings share one canonical instance.
        return new String(chars).intern();
    }

    @Override
    public NodesInfoResult queryNodeInfo(NodesInfo nodesInfo) throws Exception {
        String hostUrl = getESHostUrl();
        // The loop ends only by returning a result or by handleIOException rethrowing, so a retry
        // happens for each IOException while a different host is still offered.
        while(true){
            try {
                return (NodesInfoResult) execute(nodesInfo , hostUrl);
            } catch (IOException e) {
                hostUrl = handleIOException(hostUrl, e);
            }
        }
    }

    @Override
    public IndexResult index(Index index) throws Exception {
        String hostUrl = getESHostUrl();
        while(true){
            try {
                return (IndexResult) execute(index , hostUrl);
            } catch (IOException e) {
                hostUrl = handleIOException(hostUrl, e);
            }
        }
    }

    @Override
    public BulkResult bulk(Bulk bulk) throws Exception {
        String hostUrl = getESHostUrl();
        while(true){
            try {
                return (BulkResult) execute(bulk , hostUrl);
            } catch (IOException e) {
                hostUrl = handleIOException(hostUrl, e);
            }
        }
    }

    @Override
    public SearchResult search(Search search) throws IOException {
        String hostUrl = getESHostUrl();
        while(true){
            try {
                return (SearchResult) execute(search , hostUrl);
            } catch (IOException e) {
                hostUrl = handleIOException(hostUrl, e);
            }
        }
    }

    @Override
    public void registerEventListener(ESClientEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Picks the Commons HttpClient method class by a case-insensitive match against table entries.
     * Only the PostMethod and PutMethod branches attach a body.
     */
    protected HttpMethod constructHttpMethod(String restMethodName, String url, Object data) throws UnsupportedEncodingException {
        HttpMethod httpMethod = null;

        if(restMethodName.equalsIgnoreCase(STRINGS[5])){
            httpMethod = new PostMethod(url);
            if(data != null){
                PostMethod postMethod = (PostMethod) httpMethod;
                // The serialized data becomes a string entity whose content type and charset are
                // the second and third constructor arguments, both taken from the table.
                postMethod.setRequestEntity(new StringRequestEntity(createJsonStringEntity(data), STRINGS[1], STRINGS[6]));
            }
        }else if(restMethodName.equalsIgnoreCase(STRINGS[3])){
            httpMethod = new PutMethod(url);
            if(data != null){
                PutMethod putMethod = (PutMethod) httpMethod;
                putMethod.setRequestEntity(new StringRequestEntity(createJsonStringEntity(data), STRINGS[1], STRINGS[6]));
            }
        }else if(restMethodName.equalsIgnoreCase(STRINGS[0])){
            httpMethod = new DeleteMethod(url);
        }else if(restMethodName.equalsIgnoreCase(STRINGS[2])){
            httpMethod = new GetMethod(url);
        }else if(restMethodName.equalsIgnoreCase(STRINGS[4])){
            httpMethod = new HeadMethod(url);
        }
        return httpMethod;
    }

    private ESResult execute(Action ESAction,String hostUrl) throws IOException {
        ESResult result = null;
        // Builds the request URL from the current host and the action's own URI, so a retry on a
        // new host reuses the same path.
        String url = getRequestURL(hostUrl, ESAction.getURI());
        HttpMethod httpMethod = constructHttpMethod(ESAction.getRestMethodName(), url, ESAction.getData());
        // This fixed header is added first, and addRequestHeader appends, so an action header with
        // the same name is sent alongside it instead of replacing it.
        httpMethod.addRequestHeader(STRINGS[8], STRINGS[7]);

        //add headers if there is any ?
        if(!ESAction.getHeaders().isEmpty()){
            for(Map.Entry<String,Object> entry : ESAction.getHeaders().entrySet()){
                // Concatenating with an empty string turns any value into text. An Integer 5
                // becomes "5", and a null value becomes the text "null".
                httpMethod.addRequestHeader(entry.getKey(),entry.getValue()+"");
            }
        }

        //execute the request and get response
        getHttpClient().executeMethod(httpMethod);
        StatusLine statusLine = httpMethod.getStatusLine();
        // executeMethod throws only on transport failure, and HTTP error statuses still reach this
        // point. The status line is therefore passed on for the result to interpret.
        result = deserializeResponse(ESAction.getOperation(), httpMethod.getResponseBodyAsString(),statusLine);
        return result;
    }

    private void triggerConnectionEvent(ESConnectionFailureEvent event) {
        for (ESClientEventListener listener : listeners) {
            listener.onESConnectionFailure(event);
        }
    }

    /**
     * A String is sent unchanged so that JSON built by the caller is not quoted again. Gson would
     * turn {"a":1} into a quoted and escaped string literal.
     */
    private String createJsonStringEntity(Object object) {
        if (object instanceof String) {
            return (String)object;
        }
        return SERIALIZATION_GSON.toJson(object);
    }

    private ESResult deserializeResponse(ClientOperation operation, String jsonStr, StatusLine statusLine) throws IOException{
        if(operation == ClientOperation.Search){
            return createESSearchResult(jsonStr,statusLine);
        }else if(operation == ClientOperation.Index){
            return createESIndexResult(jsonStr,statusLine);
        }else if(operation == ClientOperation.NodesInfo){
            return createESNodesInfoResult(jsonStr,statusLine);
        }else if(operation == ClientOperation.Bulk){
            return createESBulkResult(jsonStr,statusLine);
        }
        return null;
    }

    /**
     * Notifies the listeners about the failed host and picks the next host url.
     *
     * @return the next host url to try; the given exception is rethrown if it is the same host.
     */
    private String handleIOException(final String hostUrl, final IOException e) throws IOException {
        // Listeners and the log are told about the failed host before a replacement is requested,
        // so they see every failure, including the last one that gets rethrown.
        ESConnectionFailureEvent event = new ESConnectionFailureEvent(hostUrl);
        triggerConnectionEvent(event);
        logError(LogMessages.CONNECTION_FAILED, hostUrl);
        String nextHostUrl = getESHostUrl();
        // A host pool that yields the same URL again, for example one with a single host, stops
        // the retry loop by rethrowing the original exception with its stack trace intact.
        if (nextHostUrl.equals(hostUrl)) {
            throw e;
        }
        return nextHostUrl;
    }

    private HttpClient getHttpClient() {
        return httpClient;
    }

    public void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }
}
