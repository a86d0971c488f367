// Stand-in for the Spectrum platform's connections: named JDBC data sources of the configuration file.
package com.pb.spectrum.api.metadata.connection;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.api.metadata.model.EntityInfo;
import com.pb.spectrum.api.metadata.model.EntityItemColumnMetadata;
import com.pb.spectrum.api.metadata.model.EntityItemMetadata;
import com.pb.spectrum.api.metadata.model.RecordKeyMetadata;
import com.pb.spectrum.api.metadata.model.entity.EntityItem;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ResourceConnectionProvider {
    private final File configFile;

    public ResourceConnectionProvider(File configFile) {
        this.configFile = configFile;
    }

    /** The data source's settings in the configuration file: url, user, password. */
    public JsonNode getDataSource(String dataSourceName) throws ResourceConnectionException {
        JsonNode dataSource;
        try {
            dataSource = new ObjectMapper().readTree(configFile).path("dataSources").get(dataSourceName);
        } catch (IOException e) {
            throw new ResourceConnectionException("RESOURCE_CONFIG_ERROR", e.getMessage(), e);
        }
        if (dataSource == null) {
            throw new ResourceConnectionException("RESOURCE_NOT_FOUND", "Unknown data source " + dataSourceName, null);
        }
        return dataSource;
    }

    public Map<EntityInfo, EntityItem> getSchemaEntityMetadata(String dataSourceType, String dataSourceName, String schemaName, EntityInfo entityInfo) throws ResourceConnectionException {
        JsonNode dataSource = getDataSource(dataSourceName);
        try (Connection connection = DriverManager.getConnection(dataSource.path("url").asText(), dataSource.path("user").asText(), dataSource.path("password").asText())) {
            DatabaseMetaData metaData = connection.getMetaData();
            List<EntityItemColumnMetadata> columns = new ArrayList<>();
            String schema = null;
            try (ResultSet rs = metaData.getColumns(null, schemaName, entityInfo.getEntityName(), null)) {
                while (rs.next()) {
                    schema = rs.getString("TABLE_SCHEM");
                    columns.add(new EntityItemColumnMetadata(rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME")));
                }
            }
            if (columns.isEmpty()) {
                throw new ResourceConnectionException("RESOURCE_ENTITY_NOT_FOUND", "No table " + entityInfo.getEntityName() + " in " + dataSourceName, null);
            }
            List<String> keys = new ArrayList<>();
            try (ResultSet rs = metaData.getPrimaryKeys(null, schema, entityInfo.getEntityName())) {
                while (rs.next()) {
                    keys.add(rs.getString("COLUMN_NAME"));
                }
            }
            EntityItem item = new EntityItemMetadata(schema + "." + entityInfo.getEntityName(), columns, keys.isEmpty() ? null : new RecordKeyMetadata(keys));
            return Collections.singletonMap(entityInfo, item);
        } catch (SQLException e) {
            throw new ResourceConnectionException("RESOURCE_CONNECTION_ERROR", e.getMessage(), e);
        }
    }
}
