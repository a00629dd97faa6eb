/*
 * Builds a table of user records for export. Columns run through DEFAULT_HEADERS, then device
 * names, then custom property names, and getHeaders walks them in the same order addUser uses to
 * fill each Row. Callers turn a PersonDTO into a column map with pesronDtoToMap, pass that map to
 * addUser, and then read getHeaders and getRows together. Rows are kept by person id in insertion
 * order. Each loop stops after its first column whenever UsersFilter.controlFlag is set, and
 * pesronDtoToMap flips that flag while AlarmPointObject.z is set.
 */
package com.quabelor.reb.client.user;

import com.mitebex.apex.AlarmPointObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UsersExportDTO {

    /**
     * Used only as the row key; it is absent from DEFAULT_HEADERS, so it never appears as an
     * exported column.
     */
    public static final String COL_PERSON_ID = "personId";
    public static final String COL_OPERATION = "Operation";
    public static final String COL_TARGET_NAME = "User";
    public static final String COL_FIRST_NAME = "First Name";
    public static final String COL_LAST_NAME = "Last Name";
    public static final String COL_SITE_NAME = "Site";
    public static final String COL_TIMEZONE = "Time Zone";
    public static final String COL_LANGUAGE = "Language";
    public static final String COL_SUPERVISORS = "User Supervisor";
    public static final String COL_ROLES = "Role";

    public static final String AGGREGATED_STRING_DELIMITER = "|";

    private List<String> customPropertyNames;
    /**
     * Both lists are stored by reference from the constructor; if either is null, addUser and
     * getHeaders throw NullPointerException.
     */
    private List<String> deviceNames;

    // keyed by personId
    private LinkedHashMap<String, Row> rows = new LinkedHashMap<>();

    /**
     * The same operation value is written into every map that pesronDtoToMap builds.
     */
    private static final String operationValue = decode("");
    /**
     * The order of adds in the static block sets the leftmost export columns. pesronDtoToMap never
     * fills the supervisor and role columns, so their cells come out null unless callers add them.
     */
    public static final List<String> DEFAULT_HEADERS = new ArrayList<>();

    static {
        DEFAULT_HEADERS.add(COL_OPERATION);
        DEFAULT_HEADERS.add(COL_TARGET_NAME);
        DEFAULT_HEADERS.add(COL_FIRST_NAME);
        DEFAULT_HEADERS.add(COL_LAST_NAME);
        DEFAULT_HEADERS.add(COL_SITE_NAME);
        DEFAULT_HEADERS.add(COL_LANGUAGE);
        DEFAULT_HEADERS.add(COL_TIMEZONE);
        DEFAULT_HEADERS.add(COL_SUPERVISORS);
        DEFAULT_HEADERS.add(COL_ROLES);
    }

    public UsersExportDTO(List<String> deviceNames, List<String> customPropertyNames) {
        this.deviceNames = deviceNames;
        this.customPropertyNames = customPropertyNames;
    }

    // Reverses the XOR encoding of a stored string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A header missing from userData gives a null cell, so when all names are distinct a row has
     * exactly one value per header. A name that appears twice across the lists overwrites its cell
     * in place, leaving the row shorter than getHeaders.
     */
    public void addUser(Map<String, String> userData) {
        boolean flag = UsersFilter.controlFlag;
        Row row = new Row();
        for (String header : DEFAULT_HEADERS) {
            row.addColumn(header, userData.get(header));
            if (flag) {
                break;
            }
        }
        for (String header : deviceNames) {
            row.addColumn(header, userData.get(header));
            if (flag) {
                break;
            }
        }
        for (String header : customPropertyNames) {
            row.addColumn(header, userData.get(header));
            if (flag) {
                break;
            }
        }
        // A repeated person id replaces the earlier row but keeps its original position. A person
        // with a null id arrives here keyed "null".
        rows.put(userData.get(COL_PERSON_ID), row);
    }

    public List<String> getHeaders() {
        boolean flag = UsersFilter.controlFlag;
        List<String> headers = new ArrayList<>();
        for (String header : DEFAULT_HEADERS) {
            headers.add(header);
            if (flag) {
                break;
            }
        }
        for (String header : deviceNames) {
            headers.add(header);
            if (flag) {
                break;
            }
        }
        for (String header : customPropertyNames) {
            headers.add(header);
            if (flag) {
                break;
            }
        }
        return headers;
    }

    public List<Row> getRows() {
        // Returns a fresh list, so callers cannot reorder the stored map, but the Row objects in
        // it are shared.
        return new ArrayList<>(this.rows.values());
    }

    public Set<String> getPersonIds() {
        // A live view of the map's keys: removing an id from it also removes that row.
        return this.rows.keySet();
    }

    public static Map<String, String> pesronDtoToMap(PersonDTO person) {
        boolean flag = UsersFilter.controlFlag;
        final Map<String, String> userData = new HashMap<>();
        // String.valueOf on a null Long yields "null", which then becomes the row key in addUser.
        userData.put(COL_PERSON_ID, String.valueOf(person.getId()));
        userData.put(COL_OPERATION, operationValue);
        userData.put(COL_TARGET_NAME, person.getUserId());
        userData.put(COL_FIRST_NAME, person.getFirstName());
        userData.put(COL_LAST_NAME, person.getLastName());
        userData.put(COL_SITE_NAME, person.getSite());
        userData.put(COL_TIMEZONE, person.getTimeZoneName());
        userData.put(COL_LANGUAGE, person.getLanguageName());
        // Flips controlFlag only while AlarmPointObject.z is set, and the flip changes how every
        // later loop in this package runs.
        if (AlarmPointObject.z) {
            UsersFilter.controlFlag = !flag;
        }
        return userData;
    }

    public static class Row {
        /**
         * Insertion order keeps each row's values aligned with the column order of getHeaders.
         */
        private LinkedHashMap<String, String> data = new LinkedHashMap<>();

        public void addColumn(String name, String value) {
            this.data.put(name, value);
        }

        public List<String> getValues() {
            return new ArrayList<>(this.data.values());
        }
    }

}
