// Stand-in for the Spectrum platform SDK: an entity's columns, primary key and name in its source.
package com.pb.spectrum.api.metadata.model;

import com.pb.spectrum.api.metadata.model.entity.EntityItem;

import java.io.Serializable;
import java.util.List;

public class EntityItemMetadata implements EntityItem, Serializable {
    private final String nameInSource;
    private List<EntityItemColumnMetadata> entityColumns;
    private RecordKeyMetadata primaryKey;

    public EntityItemMetadata(String nameInSource, List<EntityItemColumnMetadata> entityColumns, RecordKeyMetadata primaryKey) {
        this.nameInSource = nameInSource;
        this.entityColumns = entityColumns;
        this.primaryKey = primaryKey;
    }

    public String getNameInSource() {
        return nameInSource;
    }

    public List<EntityItemColumnMetadata> getEntityColumns() {
        return entityColumns;
    }

    public void setEntityColumns(List<EntityItemColumnMetadata> entityColumns) {
        this.entityColumns = entityColumns;
    }

    public RecordKeyMetadata getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(RecordKeyMetadata primaryKey) {
        this.primaryKey = primaryKey;
    }
}
