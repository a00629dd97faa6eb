package com.mitebex.foundation.interpreter.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import bsh.Interpreter;

import com.mitebex.apex.model.scripts.actions.IfAction;
import com.mitebex.apex.model.scripts.actions.WhileAction;
import com.mitebex.foundation.interpreter.invoqscript.processor.ScriptFactoryImpl;

import java.text.ParseException;

import org.junit.Test;

public class ScriptVerifyServiceTest {

    private final ScriptVerifyService validator = ScriptFactoryImpl.getVerifyServiceInstance();

    @Test
    public void acceptsNestedBlocks() throws ParseException {
        validator.verify("x = 1\r\nWHILE ( x < (3) )\n  if (x == 2)\n    x = x + 1\n  ENDIF\n  x = x + 1\nENDWHILE\n");
    }

    @Test
    public void acceptsGeneratedBlocks() throws ParseException {
        WhileAction loop = new WhileAction();
        loop.setConditionExpression("x < (3)");
        IfAction test = new IfAction();
        test.setConditionExpression("x == 2");
        validator.verify(loop.generateInvoqScript(new Interpreter(), false)
                + test.generateInvoqScript(new Interpreter(), false));
    }

    @Test
    public void rejectsBrokenBlocks() {
        assertRejected("WHILE ( a )\n  IF ( b )\nENDWHILE\nENDIF", 3);
        assertRejected("x = 1\nENDIF", 2);
        assertRejected("IF ( a )\n  x = 1", 2);
        assertRejected("IF a > 1\nENDIF", 1);
        assertRejected("WHILE ( (a )\nENDWHILE", 1);
    }

    private void assertRejected(String code, int line) {
        try {
            validator.verify(code);
            fail("accepted: " + code);
        } catch (ParseException e) {
            assertEquals(line, e.getErrorOffset());
        }
    }
}
