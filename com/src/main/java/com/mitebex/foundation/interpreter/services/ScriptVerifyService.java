package com.mitebex.foundation.interpreter.services;

import com.mitebex.foundation.interpreter.invoqscript.processor.ScriptUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Checks the block structure of an InvoqScript: every IF and WHILE block
 * holds its condition in balanced parentheses and is closed by its own
 * ENDIF or ENDWHILE, in nesting order.
 */
public class ScriptVerifyService {

    private static final String[] BLOCKS = {"IF", "WHILE"};
    private static final String END = "END";

    /**
     * @param code the script text
     * @throws ParseException if the script breaks the block structure; the
     * error offset is the line number, starting at 1
     */
    public void verify(String code) throws ParseException {
        ArrayList<String> lines = new ScriptUtility().scriptStringToArray(code);
        LinkedList<String> open = new LinkedList<String>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            String keyword = line.split("[\\s(]", 2)[0].toUpperCase(Locale.ENGLISH);
            int lineNo = i + 1;
            for (String block : BLOCKS) {
                if (keyword.equals(block)) {
                    checkCondition(line.substring(block.length()), lineNo);
                    open.push(block);
                } else if (keyword.equals(END + block)) {
                    if (open.isEmpty() || !open.peek().equals(block)) {
                        throw new ParseException("Line " + lineNo + ": " + keyword + " without open " + block,
                                lineNo);
                    }
                    open.pop();
                }
            }
        }
        if (!open.isEmpty()) {
            throw new ParseException(open.peek() + " block not closed by " + END + open.peek(), lines.size());
        }
    }

    /* The condition follows the keyword in parentheses that balance. */
    private void checkCondition(String rest, int lineNo) throws ParseException {
        String condition = rest.trim();
        int depth = 0;
        for (int i = 0; i < condition.length(); i++) {
            char c = condition.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')' && --depth < 0) {
                break;
            }
        }
        if (!condition.startsWith("(") || depth != 0) {
            throw new ParseException("Line " + lineNo + ": condition needs balanced parentheses", lineNo);
        }
    }
}
