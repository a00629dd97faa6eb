/*
 * Records one problem found while importing a data file: the owning ImportJob, the row number, an
 * error text, the field name, the job state, a classification and a creation date. The error and
 * field-name setters shorten over-long text and append SUFFIX. Instances sort first by their
 * parent job's creation-time order, then by row.
 */
package com.mitebex.apex.model.dataimport;

import com.mitebex.apex.model.AlarmPointModelObject;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ImportError extends AlarmPointModelObject implements Comparable<ImportError> {
    private static final long serialVersionUID = -3598591141087817028L;
    private ImportJob parent;
    private Long row;
    private String error;
    private String fieldName;
    private JobState state;
    private ErrorClassification classification;
    private Date created;

    // Appended to values that are cut short.
    private static final String SUFFIX = decode("");

    // Restores text that is stored XOR-masked.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Each character is XORed with a mask that cycles through five values by position, and
            // the interned result is shared with equal strings.
            switch (i % 5) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public ImportError() {
        super();
    }

    /**
     * Fields are assigned directly, so an error or fieldName given here bypasses the length limits
     * in setError and setFieldName; classification and created stay null.
     */
    public ImportError(ImportJob parent, Long row, String error, String fieldName, JobState state) {
        this.parent = parent;
        this.row = row;
        this.error = error;
        this.fieldName = fieldName;
        this.state = state;
    }

    public ImportJob getParent() {
        return parent;
    }

    public void setParent(ImportJob parent) {
        this.parent = parent;
    }

    public Long getRow() {
        return row;
    }

    public void setRow(Long row) {
        this.row = row;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        // Text over 200 characters keeps its first 197 characters and gets SUFFIX appended. For
        // example, a 250-character message becomes its 197 leading characters plus SUFFIX, while a
        // 200-character one is stored unchanged.
        if (error != null && error.length() > 200)
            this.error = error.substring(0, 197) + SUFFIX;
        else
            this.error = error;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        // Follows the same rule with a 100-character limit, keeping 97 characters before SUFFIX.
        if (fieldName != null && fieldName.length() > 100)
            this.fieldName = fieldName.substring(0, 97) + SUFFIX;
        else
            this.fieldName = fieldName;
    }

    public JobState getState() {
        return state;
    }

    public void setState(JobState state) {
        this.state = state;
    }

    public ErrorClassification getClassification() {
        return classification;
    }

    public void setClassification(ErrorClassification classification) {
        this.classification = classification;
    }

    public int compareTo(ImportError importError) {
        // Delegates to ImportJob.compareTo, which orders by creation time. Both parents, their
        // creation times and both rows must be non-null for this to return a result.
        int result = getParent().compareTo(importError.getParent());
        if (result != 0)
            return result;
        return getRow().compareTo(importError.getRow());
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
