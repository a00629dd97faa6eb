package com.mitebex.apex.dao;

/**
 * Data access operations of the callers; implemented by {@link com.mitebex.apex.dao.hibernate.MessageDomainDAOImpl}.
 */
public interface MessageDomainDAO {

}
