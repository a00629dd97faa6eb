/*
 * Combines optional event, engine/form and summary sections into one text report. Each section is
 * set separately through its setter. toString starts from a fixed header and appends the text of
 * whichever sections are non-null, in the order event, engine/form, summary.
 */
package com.quabelor.reb.services.deploy.statusupdate;

public class ApplicationStatusUpdateData 
{
    private final static String header = "";
    
    /**
     * These fields are package-private, so classes in the same package can read and write them
     * directly without the setters.
     */
    ApplicationStatusUpdateEventData eventData;

    ApplicationStatusUpdateEngineFormData engineFormData;

    ApplicationStatusUpdateSummaryData summaryData;	

    public ApplicationStatusUpdateData()
    {
    }


    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder(header);

        // A null section is skipped rather than printed, so a report with nothing set is just the
        // header.
        if (eventData != null)
        {
            builder.append(eventData.toString());
        }

        if (engineFormData != null)
        {
            builder.append(engineFormData.toString());
        }

        if (summaryData != null)
        {
            builder.append(summaryData.toString());
        }

        return builder.toString();
    }
    

    public void setEventData(ApplicationStatusUpdateEventData data)
    {
        this.eventData = data;
    }
    
    public void setEngineFormData(ApplicationStatusUpdateEngineFormData data)
    {
        this.engineFormData = data;
    }
    
    public void setSummaryData(ApplicationStatusUpdateSummaryData data)
    {
        this.summaryData = data;
    }
    
    public ApplicationStatusUpdateEventData getEventData()
    {
        return eventData;
    }

    public ApplicationStatusUpdateEngineFormData getEngineFormData()
    {
        return engineFormData;
    }
    
    public ApplicationStatusUpdateSummaryData getSummaryData()
    {
        return summaryData;
    }
}
