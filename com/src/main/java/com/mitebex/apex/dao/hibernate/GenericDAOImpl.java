/*
 * Common base of single-entity Hibernate DAOs, which saves or updates through Spring's
 * HibernateTemplate.
 */
package com.mitebex.apex.dao.hibernate;

import java.io.Serializable;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Base class of the Hibernate DAOs that keep one kind of entity.
 *
 * @param <T> the entity type
 * @param <ID> the type of the entity's identifier
 */
public abstract class GenericDAOImpl<T, ID extends Serializable> extends HibernateDaoSupport {

    /**
     * Saves or updates the entity.
     * @param object the entity
     */
    public void saveOrUpdate(T object) {
        // HibernateTemplate decides between an insert and an update by the entity's identifier
        // state.
        getHibernateTemplate().saveOrUpdate(object);
    }
}
