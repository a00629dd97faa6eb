/*
 * Declares listing, lookup by id, removal and save-or-update of Node records.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.location.Node;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.NodeDAOImpl}.
 */
public interface NodeDAO {

    List<Node> getAllNodes();
    Node getNodeById(long nodeId);
    void removeNode(Node node);
    void saveOrUpdate(Node node);
}
