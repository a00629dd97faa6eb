/*
 * Declares the accessors an APEX XML message offers: routing values, the transaction id, the
 * method and subclass in text and int form, and data tags by name. APXMLHandler fills a message
 * through setTransactionId(String), setMethod, setMethodSubclass and both setDataTag forms.
 */
package com.mitebex.apex.component.hub.ape2.foundation;

import java.util.Hashtable;
import java.util.List;

/**
 * Access to the parts of an APEX XML message: its transaction, method, subclass and data tags.
 */
public interface APXMLInterface
{
    String getOriginator();

    String getTransactionId();

    int getTransactionIdValue();

    void setTransactionId(String transactionId);

    void setTransactionId(int number);

    String getIncidentId();

    String getDestination();

    String getDataTag(String tagName);

    /**
     * Each tag name maps to a list, so one name can hold several values.
     */
    Hashtable<String, List<String>> getDataTags();

    int getMethod();

    boolean hasDataTag(String tagName);

    boolean hasDataTagValue(String tagName, String tagValue);

    int getMethodSubclass();

    void setDataTags(Hashtable<String, List<String>> dataTags);

    void setTypeAttributes(Hashtable<String, String> typeAttributes);

    String getAPXMLMessage();

    void setMethod(String method);

    void setMethodSubclass(String subclass);

    String getMethodSubclassString();

    String getMethodString();

    void setDataTag(String tagName, String tagValue);

    void setDataTag(String tagName, String value, String type);

    boolean removeDataTag(String tagName);

    String getRebuildMessage();

    String getRebuild();

    void rebuildMessage();

    void rebuild();
}
