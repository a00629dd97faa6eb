package com.mitebex.apex.model;

/**
 * CustomPage.
 */
public interface CustomPage
{
}
