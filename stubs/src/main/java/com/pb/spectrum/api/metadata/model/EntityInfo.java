// Stand-in for the Spectrum platform SDK: names an entity (table) of a data source.
package com.pb.spectrum.api.metadata.model;

import java.io.Serializable;

public class EntityInfo implements Serializable {
    private final String entityName;

    public EntityInfo(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }
}
