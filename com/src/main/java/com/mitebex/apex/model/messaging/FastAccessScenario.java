package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;

/**
 * FastAccessScenario.
 */
public class FastAccessScenario extends AlarmPointModelObject
{
}
