package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;

/**
 * ScheduledScenario.
 */
public class ScheduledScenario extends AlarmPointModelObject
{
}
