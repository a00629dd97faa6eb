/*
 * Declares one operation that rotates time-based round robin teams and returns a list of Long ids.
 */
package com.mitebex.apex.services.view;

import java.util.List;

public interface TeamService {

    List<Long> rotateTimeBasedRoundRobinTeams();
}
