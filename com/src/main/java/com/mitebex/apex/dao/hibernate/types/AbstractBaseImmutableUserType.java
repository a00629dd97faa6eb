/*
 * Base for Hibernate user types whose values never change. Every copy, cache and merge hook hands
 * back the value itself, and equality and hashing go through the value's own methods, with null
 * handled. Subclasses pass the class they map to the constructor and add the column mapping and
 * the reads and writes.
 */
package com.mitebex.apex.dao.hibernate.types;

import java.io.Serializable;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

/**
 * Base of the Hibernate user types whose values are immutable: copies are the values themselves.
 */
public abstract class AbstractBaseImmutableUserType implements UserType {

    private final Class<?> returnedClass;

    protected AbstractBaseImmutableUserType(Class<?> returnedClass) {
        this.returnedClass = returnedClass;
    }

    public Class returnedClass() {
        return returnedClass;
    }

    public boolean equals(Object x, Object y) throws HibernateException {
        // True when both are the same reference, including both null, and otherwise delegates to
        // x.equals. A null x with a non-null y gives false.
        return x == y || (x != null && x.equals(y));
    }

    public int hashCode(Object x) throws HibernateException {
        // null hashes to 0, so it stays consistent with equals treating two nulls as equal.
        return x == null ? 0 : x.hashCode();
    }

    public Object deepCopy(Object value) throws HibernateException {
        // Immutable values can be shared, so Hibernate's snapshot is the same object, and
        // isMutable returning false tells Hibernate not to check it for changes.
        return value;
    }

    public boolean isMutable() {
        return false;
    }

    public Serializable disassemble(Object value) throws HibernateException {
        // The cast requires values to be Serializable for the second-level cache. Any other value
        // throws ClassCastException.
        return (Serializable) deepCopy(value);
    }

    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return deepCopy(cached);
    }

    /**
     * On merge the detached value is returned as is, because an immutable value can be shared by
     * the target.
     */
    public Object replace(Object original, Object target, Object owner) throws HibernateException {
        return deepCopy(original);
    }
}
