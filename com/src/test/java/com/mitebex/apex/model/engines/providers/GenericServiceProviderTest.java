/*
 * Checks the split size rules of GenericServiceProvider and that checkData refuses a provider with
 * no program set.
 */
package com.mitebex.apex.model.engines.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;

public class GenericServiceProviderTest {

    @Test
    public void zeroOrMinusOneSplitSizeMeansNoSplitting() {
        GenericServiceProvider provider = new GenericServiceProvider();
        // A split size of 0 is stored as -1 and getWebSplitSize gives null; 25 passes through
        // unchanged.
        provider.setSplitSize(0);
        assertEquals(-1, provider.getSplitSize());
        assertNull(provider.getWebSplitSize());
        provider.setSplitSize(25);
        assertEquals(Integer.valueOf(25), provider.getWebSplitSize());
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void splitSizeBelowTenIsRefused() {
        // 5 is below the minimum of ten named by the test and is refused.
        new GenericServiceProvider().setSplitSize(5);
    }

    @Test(expected = AlarmPointInvalidDataException.class)
    public void providerWithoutProgramIsRefused() {
        new GenericServiceProvider().checkData();
    }
}
