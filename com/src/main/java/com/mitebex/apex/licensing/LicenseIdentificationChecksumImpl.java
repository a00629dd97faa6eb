/*
 * Mutable implementation of the read-only interface. Its setters fill id, encodedMessage and
 * installDate, and the overridden getters return them unchanged.
 */
package com.mitebex.apex.licensing;

import com.mitebex.apex.AlarmPointObject;

import java.util.Date;

public class LicenseIdentificationChecksumImpl extends AlarmPointObject implements LicenseIdentificationChecksum {

    private long id;

    private String encodedMessage;

    private Date installDate;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getEncodedMessage() {
        return encodedMessage;
    }

    public void setEncodedMessage(String encodedMessage) {
        this.encodedMessage = encodedMessage;
    }

    @Override
    public Date getInstallDate() {
        return installDate;
    }

    /**
     * The Date reference is stored as passed, not copied, so later changes to it show through
     * getInstallDate.
     */
    public void setInstallDate(Date installDate) {
        this.installDate = installDate;
    }
}
