// Stand-in for the metadata integration API: a query made for an entity.
package com.pb.spectrum.metadata.integration.api.entity;

public class QueryDefinition {
    private final String query;

    public QueryDefinition(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
