/*
 * Checks CustomFieldImpl's per-type value validation, its length limits on names and list values,
 * and its natural ordering.
 */
package com.mitebex.apex.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

public class CustomFieldImplTest {

    private static CustomFieldImpl field(CustomType type, String min, String max) {
        CustomFieldImpl field = new CustomFieldImpl();
        field.setEnumType(type);
        field.setMin(min);
        field.setMax(max);
        return field;
    }

    @Test
    public void validatesAValueAgainstTheRangeOfItsType() {
        // For INTEGER, min and max bound the number, and surrounding spaces are accepted, so " 12
        // " passes; 41, a word and null fail.
        CustomFieldImpl floor = field(CustomType.INTEGER, "1", "40");
        assertTrue(floor.validateValue(" 12 "));
        assertFalse(floor.validateValue("41"));
        assertFalse(floor.validateValue("twelve"));
        assertFalse(floor.validateValue(null));

        // For STRING, min and max bound the length: "abc" has 3 characters, inside 2..4, while
        // lengths 1 and 5 fall outside.
        CustomFieldImpl code = field(CustomType.STRING, "2", "4");
        assertTrue(code.validateValue("abc"));
        assertFalse(code.validateValue("a"));
        assertFalse(code.validateValue("abcde"));

        CustomFieldImpl rate = field(CustomType.FLOAT, "0", "1");
        assertTrue(rate.validateValue("0.5"));
        assertFalse(rate.validateValue("1.5"));
    }


    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void refusesANameLongerThanThirtyCharacters() {
        // The name has 39 characters, over the 30 the test name allows.
        new CustomFieldImpl().setName("a name that is far too long for a field");
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void refusesAListValueLongerThanAHundredCharacters() {
        new CustomFieldImpl().addValue(String.join("", Collections.nCopies(101, "x")));
    }

    @Test
    public void ordersByDisplayOrderThenByName() {
        CustomFieldImpl b = new CustomFieldImpl();
        b.setName("beta");
        b.setDisplayOrder(1);
        CustomFieldImpl a = new CustomFieldImpl();
        a.setName("Alpha");
        a.setDisplayOrder(1);
        CustomFieldImpl unordered = new CustomFieldImpl();
        unordered.setName("aaa");
        List<CustomField> fields = new ArrayList<CustomField>(Arrays.asList(unordered, b, a));
        Collections.sort(fields);
        // Equal display orders fall back to names, so Alpha comes before beta. A field with no
        // display order sorts last, even though "aaa" would come first by name.
        assertTrue(fields.get(0) == a && fields.get(1) == b && fields.get(2) == unordered);
    }
}
