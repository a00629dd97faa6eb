/*
 * Exposes the shared and the owned script object keys of a process.
 */
package com.mitebex.apex.model.process;

import java.util.Set;

/**
 * AlarmPointProcess.
 */
public interface AlarmPointProcess
{
	Set<String> getSharedScriptObjectKeys();

	Set<String> getOwnedScriptObjectKeys();
}
