package com.mitebex.apex.dao;

import com.mitebex.apex.model.WebServiceUser;
import java.util.List;

/**
 * One page of web service users and the page counts.
 */
public interface WebServiceUsersPage {

    List<WebServiceUser> getWebServiceUsers();
    void setWebServiceUsers(List<WebServiceUser> webServiceUsers);
    int getNumberOfPages();
    void setNumberOfPages(int numberOfPages);
    int getTotal();
    void setTotal(int total);
}
