package com.mitebex.apex.model.process;

import java.util.Collection;

/**
 * AlarmPointProcess.
 */
public interface AlarmPointProcess
{
	Collection<? extends String> getSharedScriptObjectKeys();

	Collection<? extends String> getOwnedScriptObjectKeys();

}
