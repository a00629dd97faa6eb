/*
 * Detaches a recipient from every team template that holds it.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Recipient;

/**
 * Data access for team templates.
 */
public interface TeamTemplateDAO {

    void removeRecipientFromTeamTemplates(Recipient recipient);
}
