package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;

/**
 * ScenarioPredicate.
 */
public class ScenarioPredicate extends AlarmPointModelObject
{
}
