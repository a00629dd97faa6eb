package com.mitebex.apex.dao;

import com.mitebex.apex.model.Device;
import java.util.List;

/**
 * One page of devices and the page counts.
 */
public interface DevicesPage {

    List<Device> getDevices();
    void setDevices(List<Device> devices);
    int getNumberOfPages();
    void setNumberOfPages(int numberOfPages);
    int getTotal();
    void setTotal(int total);
}
