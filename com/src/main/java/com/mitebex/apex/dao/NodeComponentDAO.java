/*
 * Declares a single save-or-update operation for NodeComponentModel records, and it returns
 * nothing.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.NodeComponentModel;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.jdbc.NodeComponentDAOImpl}, {@link com.mitebex.apex.dao.hibernate.NodeComponentDAOImpl}.
 */
public interface NodeComponentDAO {

    void saveOrUpdate(NodeComponentModel ncm);
}
