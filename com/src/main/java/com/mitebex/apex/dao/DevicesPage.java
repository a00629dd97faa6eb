package com.mitebex.apex.dao;

/**
 * One page of devices and the page counts.
 */
public interface DevicesPage {
}
