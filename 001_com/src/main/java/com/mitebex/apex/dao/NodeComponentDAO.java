package com.mitebex.apex.dao;

import com.mitebex.apex.model.NodeComponentModel;

public interface NodeComponentDAO {

    void saveOrUpdate(NodeComponentModel ncm);
}
