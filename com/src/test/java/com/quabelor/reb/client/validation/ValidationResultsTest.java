/*
 * Checks that filterOutResults, given two keys, removes the results matching either key and keeps
 * each other result exactly once.
 */
package com.quabelor.reb.client.validation;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ValidationResultsTest {

    @Test
    public void filterOutWithTwoKeysKeepsEachOtherResultOnce() {
        ValidationResult a = new ValidationResult().addErrorMessage("a");
        ValidationResult b = new ValidationResult().addErrorMessage("b");
        ValidationResult c = new ValidationResult().addErrorMessage("c");
        // addResult returns the results object, so the three results can be added in one chain.
        ValidationResults results = new ValidationResults().addResult(a).addResult(b).addResult(c);
        // Filtering out "a" and "b" from [a, b, c] must leave [c]; if c appeared twice, the list
        // would not equal [c].
        assertEquals(Arrays.asList(c), results.filterOutResults("a", "b").getErrorResults());
    }
}
