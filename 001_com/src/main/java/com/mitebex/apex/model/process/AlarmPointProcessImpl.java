package com.mitebex.apex.model.process;

import com.mitebex.apex.model.AlarmPointModelObject;
import java.util.Collection;

/**
 * AlarmPointProcessImpl.
 */
public class AlarmPointProcessImpl extends AlarmPointModelObject implements AlarmPointProcess
{
	private Collection<? extends String> sharedScriptObjectKeys;
	private Collection<? extends String> ownedScriptObjectKeys;

	public Collection<? extends String> getSharedScriptObjectKeys()
	{
		return sharedScriptObjectKeys;
	}

	public Collection<? extends String> getOwnedScriptObjectKeys()
	{
		return ownedScriptObjectKeys;
	}

	public void setSharedScriptObjectKeys(Collection<? extends String> sharedScriptObjectKeys)
	{
		this.sharedScriptObjectKeys = sharedScriptObjectKeys;
	}

	public void setOwnedScriptObjectKeys(Collection<? extends String> ownedScriptObjectKeys)
	{
		this.ownedScriptObjectKeys = ownedScriptObjectKeys;
	}

}
