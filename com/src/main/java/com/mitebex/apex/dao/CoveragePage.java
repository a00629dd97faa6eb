/*
 * Each value has a setter as well as a getter, so whoever builds a page fills in the groups, page
 * count and total after creating it.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.time.Group;
import java.util.List;

/**
 * One page of coverages (groups) and the page counts.
 */
public interface CoveragePage {

    List<Group> getCoverages();
    void setCoverages(List<Group> coverages);
    int getNumberOfPages();
    void setNumberOfPages(int numberOfPages);
    int getTotal();
    void setTotal(int total);
}
