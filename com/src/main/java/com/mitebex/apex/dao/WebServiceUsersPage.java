package com.mitebex.apex.dao;

/**
 * One page of web service users and the page counts.
 */
public interface WebServiceUsersPage {
}
