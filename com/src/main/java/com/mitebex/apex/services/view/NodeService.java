/*
 * Loads a Node by its long id, and saves or updates a Node.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.location.Node;

public interface NodeService {

    Node getNodeById(long nodeId);

    void saveOrUpdate(Node node);
}
