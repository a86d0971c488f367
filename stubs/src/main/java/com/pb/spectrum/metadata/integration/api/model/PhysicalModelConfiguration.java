// Stand-in for the metadata integration API: a physical model given by its data source and entities.
package com.pb.spectrum.metadata.integration.api.model;

import com.pb.spectrum.api.metadata.datasourceinfo.DataSourceInfo;
import com.pb.spectrum.metadata.integration.api.entity.EntityDefinition;

import java.util.List;

public class PhysicalModelConfiguration {
    private final String modelName;
    private final DataSourceInfo dataSourceInfo;
    private final List<EntityDefinition> entityDefinitions;

    public PhysicalModelConfiguration(String modelName, DataSourceInfo dataSourceInfo, List<EntityDefinition> entityDefinitions) {
        this.modelName = modelName;
        this.dataSourceInfo = dataSourceInfo;
        this.entityDefinitions = entityDefinitions;
    }

    public String getModelName() {
        return modelName;
    }

    public DataSourceInfo getDataSourceInfo() {
        return dataSourceInfo;
    }

    public List<EntityDefinition> getEntityDefinitions() {
        return entityDefinitions;
    }
}
