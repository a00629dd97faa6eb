package com.mitebex.apex.dao;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.RoleDAOImpl}.
 */
public interface RoleDAO {

}
