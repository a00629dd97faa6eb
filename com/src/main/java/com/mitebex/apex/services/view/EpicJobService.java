/*
 * Declares one lookup, getInProgressJob, which takes no arguments and returns an EpicJob.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.EpicJob;

public interface EpicJobService {

    EpicJob getInProgressJob();
}
