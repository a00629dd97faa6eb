package com.mitebex.apex.dao;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.SoapEventDAOImpl}.
 */
public interface SoapEventDAO extends EventDAO {

}
