package com.mitebex.apex.services;

import com.mitebex.apex.dao.TeamDAO;
import com.mitebex.apex.services.view.TeamService;

import java.util.List;

/**
 * The team service.
 */
public class TeamServiceImpl implements TeamService {

    private TeamDAO teamDAO;

    /**
     * Rotates the members of the time based round robin teams that are due.
     *
     * @return the ids of the rotated teams
     */
    @Override
    public List<Long> rotateTimeBasedRoundRobinTeams() {
        return getTeamDAO().rotateTimeBasedRoundRobinTeams();
    }

    public TeamDAO getTeamDAO() {
        return teamDAO;
    }

    public void setTeamDAO(TeamDAO teamDAO) {
        this.teamDAO = teamDAO;
    }
}
