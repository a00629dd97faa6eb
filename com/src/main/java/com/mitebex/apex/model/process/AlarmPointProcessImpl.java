/*
 * Keeps the shared and owned script object key sets, each created empty on first access.
 */
package com.mitebex.apex.model.process;

import com.mitebex.apex.model.AlarmPointModelObject;
import java.util.HashSet;
import java.util.Set;

/**
 * AlarmPointProcessImpl.
 */
public class AlarmPointProcessImpl extends AlarmPointModelObject implements AlarmPointProcess
{
	private Set<String> sharedScriptObjectKeys;
	private Set<String> ownedScriptObjectKeys;

	public Set<String> getSharedScriptObjectKeys()
	{
		// Callers change the returned set directly; the two sets are separate, so a key may be in
		// both.
		if (sharedScriptObjectKeys == null)
			sharedScriptObjectKeys = new HashSet<String>();
		return sharedScriptObjectKeys;
	}

	public Set<String> getOwnedScriptObjectKeys()
	{
		if (ownedScriptObjectKeys == null)
			ownedScriptObjectKeys = new HashSet<String>();
		return ownedScriptObjectKeys;
	}
}
