/*
 * Looks up the proxy of a persisted script object by its script object id.
 */
package com.mitebex.apex.dao;

import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectId;
import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectProxy;

/**
 * Data access for persisted script objects.
 */
public interface ScriptObjectDAO {

    ScriptObjectProxy getScriptObjectProxy(ScriptObjectId id);
}
