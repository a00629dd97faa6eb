/*
 * Team lookups by recipient id, and a rotation of round-robin teams based on events.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Team;
import java.util.Collection;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.TeamDAOImpl}.
 */
public interface TeamDAO {

    Collection<Team> getTeams(Collection<String> recipientIds);
    /**
     * The rotation takes team t together with its recipients in unsorted order.
     */
    void rotateEventBasedRoundRobinTeams(Team t, List<GroupableRecipient> unsortedRecipients);
}
