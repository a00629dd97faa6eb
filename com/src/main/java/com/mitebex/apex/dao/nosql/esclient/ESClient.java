/*
 * The cluster client: setHostUrls configures the hosts, then queryNodeInfo, index, bulk and search
 * each send one request and return its parsed result. Listeners added with registerEventListener
 * are told of connection failures.
 */
package com.mitebex.apex.dao.nosql.esclient;

import com.mitebex.apex.dao.nosql.esclient.core.Bulk;
import com.mitebex.apex.dao.nosql.esclient.core.BulkResult;
import com.mitebex.apex.dao.nosql.esclient.core.Index;
import com.mitebex.apex.dao.nosql.esclient.core.IndexResult;
import com.mitebex.apex.dao.nosql.esclient.core.NodesInfo;
import com.mitebex.apex.dao.nosql.esclient.core.NodesInfoResult;
import com.mitebex.apex.dao.nosql.esclient.core.Search;
import com.mitebex.apex.dao.nosql.esclient.core.search.SearchResult;

import java.io.IOException;
import java.util.List;

/**
 * A client of an Elasticsearch cluster.
 */
public interface ESClient {

    void setHostUrls(List<String> hostUrls);

    NodesInfoResult queryNodeInfo(NodesInfo nodesInfo) throws Exception;

    IndexResult index(Index index) throws Exception;

    BulkResult bulk(Bulk bulk) throws Exception;

    /**
     * search declares only IOException, while the other requests declare any Exception.
     */
    SearchResult search(Search search) throws IOException;

    void registerEventListener(ESClientEventListener listener);
}
