package com.mitebex.foundation.interpreter.invoqscript.processor;

import com.mitebex.foundation.interpreter.invoqscript.script.InvoqScript;

import java.io.Serializable;
import java.util.Date;

/**
 * The stored state of a script interpreter: which script it runs and when it
 * is to wake up again.
 */
public class InterpreterContext implements Serializable {
    private static final long serialVersionUID = 8812374659265405567L;

    private String interpreterId;
    private InvoqScript invoqScript;
    private boolean startNow;
    private Date wakeupTime;

    public String getInterpreterId() {
        return interpreterId;
    }

    public InvoqScript getInvoqScript() {
        return invoqScript;
    }

    public void setStartNow(boolean startNow) {
        this.startNow = startNow;
    }

    public void setWakeupTime(Date wakeupTime) {
        this.wakeupTime = wakeupTime;
    }
}
