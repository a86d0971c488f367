// Stand-in for the metadata integration API: an entity and the columns asked of it.
package com.pb.spectrum.metadata.integration.api.entity;

import com.pb.spectrum.api.metadata.model.EntityInfo;

import java.util.List;

public class EntityDefinition {
    private final EntityInfo entityInfo;
    private final List<String> columnNames;

    public EntityDefinition(EntityInfo entityInfo, List<String> columnNames) {
        this.entityInfo = entityInfo;
        this.columnNames = columnNames;
    }

    public EntityInfo getEntityInfo() {
        return entityInfo;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }
}
