/*
 * Holds an engine name and a form name taken from the first two entries of a query result row, and
 * renders them as two labelled lines.
 */
package com.quabelor.reb.services.deploy.statusupdate;

public class ApplicationStatusUpdateEngineFormData
{
    private static final String[] LABELS = new String[] { "", "", "" };
    
    private final static int NUM_OF_QUERY_FIELDS = 2;

    private String engineName;

    private String formName;
    
    public ApplicationStatusUpdateEngineFormData()
    {
        engineName = "";
        
        formName = "";
    }

    /**
     * A null row, a row shorter than two entries, or a non-String entry leaves the matching name
     * null, because this constructor does not default to an empty string the way the no-argument
     * one does.
     */
    public ApplicationStatusUpdateEngineFormData(Object[] queryFields)
    {
        if ((queryFields == null) || (queryFields.length < NUM_OF_QUERY_FIELDS))
        {
            return;
        }

        Object engineValue = queryFields[0];

        Object formValue = queryFields[1];

        if (engineValue instanceof String)
        {
            engineName = (String) engineValue;
        }

        if (formValue instanceof String)
        {
            formName = (String) formValue;
        }
    }
    
    @Override 
    public String toString()
    {
        // The engine line comes before the form line, using the labels at index 2 and 1
        // respectively.
        StringBuilder builder = new StringBuilder(LABELS[0]);
    
        builder.append(LABELS[2]).append(engineName).append("\n");
        
        builder.append(LABELS[1]).append(formName).append("\n");
        

        return builder.toString();
    }
    
    public String getEngineName()
    {
        return engineName;
    }

    public String getFormName()
    {
        return formName;
    }

    public static int flag;
}
