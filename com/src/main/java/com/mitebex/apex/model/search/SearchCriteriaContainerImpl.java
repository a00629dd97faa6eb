package com.mitebex.apex.model.search;

/**
 * SearchCriteriaContainerImpl.
 */
public class SearchCriteriaContainerImpl extends BasicSearchCriterionImpl
{
}
