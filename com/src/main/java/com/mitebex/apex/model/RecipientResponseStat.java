package com.mitebex.apex.model;

/**
 * RecipientResponseStat.
 */
public class RecipientResponseStat extends AlarmPointModelObject
{
}
