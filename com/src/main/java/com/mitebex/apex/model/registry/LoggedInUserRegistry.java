/*
 * Per-thread store of the logged-in user id.
 */
package com.mitebex.apex.model.registry;

/**
 * Keeps the id of the user logged in on the current thread, so that the data
 * layer can record who made a change. 0 where no user is logged in.
 */
public class LoggedInUserRegistry
{
	/**
	 * Each thread sees only its own value, so one thread's user never shows up in another thread's
	 * reads.
	 */
	private final ThreadLocal<Long> loggedInUserId = new ThreadLocal<Long>();

	public long getLoggedInUserId()
	{
		Long id = loggedInUserId.get();
		return id == null ? 0L : id.longValue();
	}
}
