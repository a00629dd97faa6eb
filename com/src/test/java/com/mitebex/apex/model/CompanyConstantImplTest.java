/*
 * Checks the two comparators that CompanyConstantImpl provides, one ordering constants by name and
 * one by value.
 */
package com.mitebex.apex.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CompanyConstantImplTest {

    private static CompanyConstant constant(String name, String value) {
        CompanyConstantImpl constant = new CompanyConstantImpl();
        constant.setName(name);
        constant.setValue(value);
        return constant;
    }

    @Test
    public void constantsAreOrderedByNameOrByValueIgnoringCase() {
        CompanyConstant fax = constant("fax_dialin", "always");
        CompanyConstant html = constant("Enable_HTML_Email", "No");
        List<CompanyConstant> constants = new ArrayList<CompanyConstant>(Arrays.asList(fax, html));

        Collections.sort(constants, CompanyConstantImpl.getDefaultComparator());
        assertEquals(Arrays.asList(html, fax), constants);

        // By value, "always" comes before "No" only when case is ignored; a case-sensitive order
        // would put 'N' (78) before 'a' (97). The name order, 'E' before 'f', holds either way.
        Collections.sort(constants, CompanyConstantImpl.getValueComparator());
        assertEquals(Arrays.asList(fax, html), constants);
    }

}
