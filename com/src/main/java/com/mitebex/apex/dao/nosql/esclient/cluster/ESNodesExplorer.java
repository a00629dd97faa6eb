package com.mitebex.apex.dao.nosql.esclient.cluster;

import com.mitebex.apex.dao.nosql.LogMessages;
import com.mitebex.apex.dao.nosql.esclient.ESClientFactory;
import com.mitebex.apex.dao.nosql.esclient.core.NodeInfo;
import com.mitebex.apex.dao.nosql.esclient.core.NodesInfo;
import com.mitebex.apex.dao.nosql.esclient.core.NodesInfoResult;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Assigns a scheduled task to explore all the alive nodes in the cluster.
 */
public class ESNodesExplorer {
    private static final LogProxy logProxy = new LogProxy(ESNodesExplorer.class);
    private final ESClientFactory clientFactory;
    private final Timer timer;
    private final long interval;

    public ESNodesExplorer(final ESClientFactory clientFactory,final long interval) {
        this.clientFactory = clientFactory;
        this.interval = interval;
        timer = new Timer();
    }

    public void initialScheduleExplorer(){
        // The first exploration will be delay for 2 min.
        timer.schedule(new Explorer(), TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES));
    }

    public void stop(){
        timer.cancel();
    }

    private ESClientFactory getClientFactory() {
        return clientFactory;
    }

    /**
     * A task to run NodesInfo request and then pass all the host urls back to ESClientFactory.
     */
    public class Explorer extends TimerTask {
        @Override
        public void run() {
            final NodesInfo nodeInfoAction = new NodesInfo();
            NodesInfoResult result;
            try {
                result = getClientFactory().getESClient().queryNodeInfo(nodeInfoAction);
                if(!result.isOk()){
                    logProxy.logError(LogMessages.FAILED_QUERY_NODES,result.getJson());
                    return;
                }
                List<NodeInfo> nodes = result.getNodes();
                List<String> hostUrls = new ArrayList<String>(nodes.size());
                for(NodeInfo node : nodes){
                    String transportAddress = node.getHttpAddress();
                    if(null != transportAddress){
                        // trim first 6 characters: inet[/
                        // trim the last one character ]
                        String hostUrl = "http://"+transportAddress.substring(6,transportAddress.length() - 1);
                        hostUrls.add(hostUrl);
                    }
                    //refresh host urls
                    getClientFactory().refreshHostUrls(hostUrls);
                }
            } catch (Exception e) {
                logProxy.logError(LogMessages.FAILED_QUERY_NODES,e.getMessage());
            } finally {
                //schedule next nodes info exploration
                timer.schedule(new Explorer(), interval);
            }
        }
    }
}
