package com.mitebex.apex.dao;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.jdbc.MessageDomainSequenceDAOImpl}.
 */
public interface MessageDomainSequenceDAO {

}
