package com.mitebex.apex.model.search;

/**
 * CustomAttributeSearchCriterionImpl.
 */
public class CustomAttributeSearchCriterionImpl extends BasicSearchCriterionImpl
{
}
