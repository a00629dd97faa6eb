/*
 * Ties a holiday to one Site. It is created with type ORG and is cloned by building a new instance
 * rather than through super.clone.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.model.location.Site;

/**
 * A holiday kept at one site of an organization.
 */
public class SiteHoliday extends AbstractHoliday {

    private static final long serialVersionUID = 1L;

    private Site site;

    public SiteHoliday() {
        setType(HolidayType.ORG);
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SiteHoliday copy = new SiteHoliday();
        copy.copy(this);
        // The site reference is set after copy(this), so the clone and the original share the same
        // Site object.
        copy.setSite(site);
        return copy;
    }
}
