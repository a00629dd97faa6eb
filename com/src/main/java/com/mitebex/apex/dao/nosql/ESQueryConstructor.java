/*
 * Produces Elasticsearch JSON request bodies as strings with Gson. getEventListQuery and
 * getEventSuggestionQuery both start from filtered, which wraps match_all with an and filter whose
 * first clause limits results to the organization. The attribute, property and date clauses are
 * appended to that same array, and paging, sorting or facets are added at the top level.
 */
package com.mitebex.apex.dao.nosql;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quabelor.reb.client.event.B2CEventAttribute;
import com.quabelor.reb.client.event.EventAttribute;
import com.quabelor.reb.client.event.EventsFilter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Builds the Elasticsearch queries of the B2C events, on the fields that
 * {@link B2CEventESDAOImpl.ESB2CEvent} indexes.
 */
public class ESQueryConstructor {

    private static final String ORG_ID = "org_id";
    private static final String ID = "id";
    private static final String TIMESTAMP = "tstamp_utc";
    private static final String PROPERTY_NAME = "properties.name";
    private static final String PROPERTY_VALUE = "properties.value";

    /**
     * The query of one page of the events of an organization that match the filter.
     */
    public String getEventListQuery(Long orgId, int startIndex, int bufferSize, B2CEventAttribute sortBy,
            boolean sortAscending, EventsFilter filter) {
        // Every clause in this array must hold. The organization term is always the first.
        JsonArray and = new JsonArray();
        and.add(term(ORG_ID, orgId));
        if (filter != null) {
            for (Map.Entry<EventAttribute, String> attribute : filter.getEventAttributes().entrySet()) {
                // Null or empty values are skipped, so an attribute left blank does not narrow the
                // results.
                if (attribute.getValue() != null && attribute.getValue().length() > 0) {
                    // wildcard is a query, so it is wrapped in a query filter to sit in the and
                    // list.
                    and.add(queryFilter(contains(attribute.getKey().getFieldName(), attribute.getValue())));
                }
            }
            // Each property adds its own bool clause. The name must equal the key exactly, and the
            // value must contain the text only when one is given, so an empty value asks just for
            // events that have that property name.
            for (Map.Entry<String, String> property : filter.getEventPropertyFields().entrySet()) {
                JsonArray must = new JsonArray();
                must.add(term(PROPERTY_NAME, property.getKey()));
                if (property.getValue() != null && property.getValue().length() > 0) {
                    must.add(contains(PROPERTY_VALUE, property.getValue()));
                }
                JsonObject bool = new JsonObject();
                bool.add("must", must);
                JsonObject query = new JsonObject();
                query.add("bool", bool);
                and.add(queryFilter(query));
            }
            // Either bound may be missing. With neither bound, the range has an empty bounds
            // object.
            if (filter.getDateRange() != null) {
                JsonObject bounds = new JsonObject();
                if (filter.getDateRange().getStartDate() != null) {
                    // Sent as UTC text: 10:00 in a zone one hour ahead of UTC is sent as
                    // 09:00:00.000 on that day.
                    bounds.addProperty("gte", utc(filter.getDateRange().getStartDate()));
                }
                if (filter.getDateRange().getEndDate() != null) {
                    bounds.addProperty("lte", utc(filter.getDateRange().getEndDate()));
                }
                JsonObject field = new JsonObject();
                field.add(TIMESTAMP, bounds);
                JsonObject range = new JsonObject();
                range.add("range", field);
                and.add(range);
            }
        }
        JsonObject root = filtered(and);
        // from is zero-based, so startIndex 40 with bufferSize 20 returns hits 41 to 60.
        root.addProperty("from", startIndex);
        root.addProperty("size", bufferSize);
        if (sortBy != null) {
            JsonObject order = new JsonObject();
            order.addProperty("order", sortAscending ? "asc" : "desc");
            JsonObject sortField = new JsonObject();
            // The attribute's field name is the sort key, for example
            // {"sort":[{"field":{"order":"desc"}}]}.
            sortField.add(sortBy.getFieldName(), order);
            JsonArray sort = new JsonArray();
            sort.add(sortField);
            root.add("sort", sort);
        }
        return root.toString();
    }

    /** The query of the event with the given id. */
    public String getEventQuery(long eventId) {
        JsonObject root = new JsonObject();
        // A bare term query on id with no organization clause, so any event with that id matches.
        root.add("query", term(ID, eventId));
        return root.toString();
    }

    /**
     * The query of at most count property names of the organization's events that start with the term,
     * as the terms of the facet "name".
     */
    public String getEventSuggestionQuery(Long orgId, String term, int count) {
        JsonArray and = new JsonArray();
        and.add(term(ORG_ID, orgId));
        JsonObject root = filtered(and);
        // size 0 returns no hits, only the facet's terms.
        root.addProperty("size", 0);
        JsonObject terms = new JsonObject();
        terms.addProperty("field", PROPERTY_NAME);
        terms.addProperty("size", count);
        if (term != null && term.length() > 0) {
            // Pattern.quote gives \Qterm\E, so regex characters in the term are taken literally,
            // and .* makes it a prefix match: a.b gives \Qa.b\E.*.
            terms.addProperty("regex", Pattern.quote(term) + ".*");
        }
        JsonObject name = new JsonObject();
        name.add("terms", terms);
        JsonObject facets = new JsonObject();
        facets.add("name", name);
        root.add("facets", facets);
        return root.toString();
    }

    /**
     * Builds query.filtered with match_all, so only the and filters decide which documents match.
     */
    private static JsonObject filtered(JsonArray and) {
        JsonObject matchAll = new JsonObject();
        matchAll.add("match_all", new JsonObject());
        JsonObject andFilter = new JsonObject();
        andFilter.add("and", and);
        JsonObject filtered = new JsonObject();
        filtered.add("query", matchAll);
        filtered.add("filter", andFilter);
        JsonObject query = new JsonObject();
        query.add("filtered", filtered);
        JsonObject root = new JsonObject();
        root.add("query", query);
        return root;
    }

    private static JsonObject term(String field, Object value) {
        JsonObject fieldValue = new JsonObject();
        // Numbers keep their JSON number type, so org_id 7 is sent as 7, not "7". Other values are
        // sent as text, and null as JSON null.
        if (value instanceof Number) {
            fieldValue.addProperty(field, (Number) value);
        } else {
            fieldValue.addProperty(field, value == null ? null : value.toString());
        }
        JsonObject term = new JsonObject();
        term.add("term", fieldValue);
        return term;
    }

    private static JsonObject contains(String field, String value) {
        JsonObject fieldValue = new JsonObject();
        // Foo gives *foo*. Elasticsearch does not analyze wildcard text, so the lowercase form is
        // what gets compared.
        fieldValue.addProperty(field, "*" + value.toLowerCase() + "*");
        JsonObject wildcard = new JsonObject();
        wildcard.add("wildcard", fieldValue);
        return wildcard;
    }

    private static JsonObject queryFilter(JsonObject query) {
        JsonObject filter = new JsonObject();
        filter.add("query", query);
        return filter;
    }

    private static String utc(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. GMT
        // gives the same clock time as UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
