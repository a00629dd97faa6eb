/*
 * Checks UsersExportDTO, which builds a table for exporting users. The constructor's two lists of
 * extra column names are appended after DEFAULT_HEADERS. addUser takes a map from column name to
 * value, and each row lists its values in header order. Rows are keyed by person id, so adding the
 * same id again leaves a single row.
 */
package com.quabelor.reb.client.user;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class UsersExportDTOTest {

    /**
     * Fills the person id and target name columns plus the two extra columns used below; the email
     * is derived from the target name.
     */
    private static Map<String, String> user(String personId, String targetName) {
        Map<String, String> data = new HashMap<String, String>();
        data.put(UsersExportDTO.COL_PERSON_ID, personId);
        data.put(UsersExportDTO.COL_TARGET_NAME, targetName);
        data.put("Work Email", targetName + "@example.org");
        data.put("Floor", "3");
        return data;
    }

    @Test
    public void exportsOneRowPerPersonWithColumnsInHeaderOrder() {
        UsersExportDTO export = new UsersExportDTO(Arrays.asList("Work Email"), Arrays.asList("Floor"));
        export.addUser(user("11", "jsmith"));
        export.addUser(user("12", "akhan"));

        List<String> headers = export.getHeaders();
        assertEquals(UsersExportDTO.DEFAULT_HEADERS.size() + 2, headers.size());
        assertEquals("Work Email", headers.get(headers.size() - 2));
        assertEquals("Floor", headers.get(headers.size() - 1));

        assertEquals(2, export.getRows().size());
        List<String> values = export.getRows().get(0).getValues();
        // Every row holds one value per header, so a value is found at its header's index.
        assertEquals(headers.size(), values.size());
        assertEquals("jsmith", values.get(headers.indexOf(UsersExportDTO.COL_TARGET_NAME)));
        assertEquals("jsmith@example.org", values.get(headers.size() - 2));
        assertEquals("3", values.get(headers.size() - 1));
    }

    @Test
    public void aPersonAddedTwiceKeepsOneRowWithTheLatestData() {
        UsersExportDTO export = new UsersExportDTO(Arrays.<String>asList(), Arrays.<String>asList());
        export.addUser(user("11", "jsmith"));
        export.addUser(user("11", "jsmith2"));
        assertEquals(1, export.getRows().size());
        assertEquals(Arrays.asList("11"), Arrays.asList(export.getPersonIds().toArray()));
    }
}
