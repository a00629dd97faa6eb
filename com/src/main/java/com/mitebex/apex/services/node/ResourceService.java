/*
 * Declares voice-resource operations: creating, fetching, attaching and persisting
 * ResourceItemDetail objects, attaching values and sets, and saving items. It also injects an
 * event for a ResourceIdentifier and creates a runtime resource from a recording name, returning a
 * String.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.component.broker.resource.ResourceIdentifier;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.resource.ResourceItem;
import com.mitebex.apex.model.resource.ResourceItemDetail;
import com.mitebex.apex.model.resource.ResourceSet;
import com.mitebex.apex.model.resource.ResourceValue;

import java.util.List;

public interface ResourceService {

    ResourceItemDetail createResourceItemDetail();

    /**
     * Detail lookups start either from a VoiceMessage or from an org id, event domain and
     * recording phrase.
     */
    ResourceItemDetail getResourceItemDetail(VoiceMessage voiceMessage);

    ResourceItemDetail getResourceDetail(long orgId, String eventDomain, String recordingPhrase);

    /**
     * Takes the same arguments as getResourceDetail but returns a list of details instead of one.
     */
    List<ResourceItemDetail> getResourceDetailsWithFallback(long orgId, String eventDomain, String recordingPhrase);

    ResourceItemDetail attachResourceItemDetail(ResourceItemDetail resourceItemDetail);

    void persistResourceItemDetail(ResourceItemDetail resourceItemDetail);

    ResourceValue attachResourceValue(ResourceValue resourceValue);

    ResourceSet attachResourceSet(ResourceSet resourceSet);

    void saveOrUpdateResourceItem(ResourceItem resourceItem);

    void injectEventMessage(ResourceIdentifier resourceIdentifier);

    String createRuntimeResourceForRebScenarios(String recordingName);
}
