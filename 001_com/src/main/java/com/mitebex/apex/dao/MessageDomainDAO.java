package com.mitebex.apex.dao;


public interface MessageDomainDAO {


}
