package com.quabelor.reb.services.personprofile;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Data access object of the values persons hold for the properties of their profile.
 */
public class PersonPropertyValueDAO extends HibernateDaoSupport {
}
