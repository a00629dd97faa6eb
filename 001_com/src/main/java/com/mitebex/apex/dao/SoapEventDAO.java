package com.mitebex.apex.dao;


public interface SoapEventDAO extends EventDAO {


}
