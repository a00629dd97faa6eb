/*
 * Saves URL aliases, looks them up by id or key, checks key uniqueness and deletes expired
 * aliases.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.alias.URLAlias;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.URLAliasDAOImpl}.
 */
public interface URLAliasDAO {

    void saveOrUpdate(URLAlias object);
    URLAlias getURLAlias(Long id);
    URLAlias getURLAlias(String key);
    /**
     * id is a boxed Long and may be null.
     */
    boolean isURLAliasKeyUnique(String key, Long id);
    void deleteExpiredAliases();
}
