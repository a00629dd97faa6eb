package com.mitebex.apex.dao;

import com.mitebex.apex.model.location.Node;
import java.util.List;

public interface NodeDAO {

    List<Node> getAllNodes();
    Node getNodeById(long nodeId);
    void removeNode(Node node);
    void saveOrUpdate(Node node);
}
