package com.mitebex.apex.model;

/**
 * UserSession.
 */
public interface UserSession
{
}
