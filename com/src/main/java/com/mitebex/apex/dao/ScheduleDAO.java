package com.mitebex.apex.dao;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.ScheduleDAOImpl}.
 */
public interface ScheduleDAO {

}
