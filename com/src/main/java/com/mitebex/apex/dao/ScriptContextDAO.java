package com.mitebex.apex.dao;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.ScriptContextDAOImpl}.
 */
public interface ScriptContextDAO {

}
