/*
 * Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a filter of field
 * comparisons joined by "and", read against the local store or sent to the server as OData.
 */
package com.microsoft.windowsazure.mobileservices.table.query;

import java.util.ArrayList;
import java.util.List;

public class Query {
    /** Each condition is {field, "eq" or "ne", value (null for null)}. */
    private final List<String[]> conditions = new ArrayList<>();
    private String field;

    public Query field(String name) {
        field = name;
        return this;
    }

    public Query eq(String value) {
        return compare("eq", value);
    }

    public Query ne(String value) {
        return compare("ne", value);
    }

    public Query and() {
        return this;
    }

    private Query compare(String operator, String value) {
        if (field == null) {
            throw new IllegalStateException("field(...) must come before " + operator);
        }
        conditions.add(new String[]{field, operator, value});
        field = null;
        return this;
    }

    public List<String[]> getConditions() {
        return conditions;
    }

    /** The OData $filter text, e.g. master_email eq 'a@b.example' and task_status ne '4'. */
    public String toFilter() {
        StringBuilder filter = new StringBuilder();
        for (String[] condition : conditions) {
            if (filter.length() > 0) {
                filter.append(" and ");
            }
            filter.append(condition[0]).append(' ').append(condition[1]).append(' ')
                    .append(condition[2] == null ? "null" : "'" + condition[2].replace("'", "''") + "'");
        }
        return filter.toString();
    }
}
