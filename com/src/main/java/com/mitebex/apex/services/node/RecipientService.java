/*
 * Declares one lookup that returns the Recipient for a target name within an Organization.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.location.Organization;

public interface RecipientService {

    Recipient getRecipientByTargetName(Organization organization, String targetName);
}
