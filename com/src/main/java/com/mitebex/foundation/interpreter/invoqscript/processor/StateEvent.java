package com.mitebex.foundation.interpreter.invoqscript.processor;

/**
 * Reports the state a script interpreter reached, and the error it stopped
 * on, if any.
 */
public class StateEvent {
    private final ScriptInterpreterState state;
    private final Exception errorException;

    public StateEvent(ScriptInterpreterState state, Exception errorException) {
        this.state = state;
        this.errorException = errorException;
    }

    public ScriptInterpreterState getState() {
        return state;
    }

    /** @return the error the script stopped on, null if none */
    public Exception getErrorException() {
        return errorException;
    }
}
