/*
 * Binds RecipientCategory to EnumNameUserType, which writes the constant's name and resolves it
 * again on read.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.mitebex.apex.model.RecipientCategory;

/**
 * Stores {@link RecipientCategory} by name.
 */
public class RecipientCategoryUserType extends EnumNameUserType<RecipientCategory> {

    public RecipientCategoryUserType() {
        super(RecipientCategory.class);
    }
}
