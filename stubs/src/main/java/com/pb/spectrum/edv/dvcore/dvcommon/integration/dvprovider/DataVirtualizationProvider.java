// Stand-in for the data federation engine, not rebuilt: each model store is an in-memory H2 database
// whose schemas are its base views, linking the columns they keep from their data sources' tables.
package com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider;

import com.fasterxml.jackson.databind.JsonNode;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionException;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionProvider;
import com.pb.spectrum.api.metadata.datasourceinfo.DataSourceInfo;
import com.pb.spectrum.api.metadata.model.EntityItemMetadata;
import com.pb.spectrum.edv.dvcore.dvcommon.entity.EntityMetadataContainer;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.ModelMappingView;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.BaseViewColumnInfo;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.TransformationMetadata;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column.SimpleMetaViewColumn;
import com.pb.spectrum.edv.dvcore.dvcommon.view.View;
import com.pb.spectrum.edv.dvcore.dvcommon.view.baseview.BaseView;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.restclient.config.DVConfigToRest;
import com.pb.spectrum.metadata.integration.api.entity.QueryDefinition;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class DataVirtualizationProvider {
    private final Map<String, Connection> deployed = new ConcurrentHashMap<>();
    private final ResourceConnectionProvider resourceConnectionProvider;

    public DataVirtualizationProvider(ResourceConnectionProvider resourceConnectionProvider) {
        this.resourceConnectionProvider = resourceConnectionProvider;
    }

    public void deployVirtualDataStore(String vdsName, Map<String, DataSourceInfo> dataSources, View[] views) throws DataFederationEngineException {
        close(deployed.put(vdsName, build(dataSources, views)));
    }

    public void undeployVirtualDataStore(String vdsName) throws DataFederationEngineException {
        close(deployed.remove(vdsName));
    }

    public Connection connect(String vdsName, Properties properties) throws DataFederationEngineException {
        Connection connection = deployed.get(vdsName);
        if (connection == null) {
            throw new DataFederationEngineException("SDF_ENGINE_NOT_DEPLOYED", "Model store " + vdsName + " is not deployed in the engine", null);
        }
        return connection;
    }

    public VirtualDataStoreResults fetchPreviewResults(String sql, int maxRows, Map<String, DataSourceInfo> dataSources, View[] views) throws DataFederationEngineException {
        try (Connection connection = build(dataSources, views); Statement statement = connection.createStatement();
             ResultSet results = statement.executeQuery(sql)) {
            return DVConfigToRest.convertJdbcResultSetToVdsResults(results, maxRows);
        } catch (SQLException e) {
            throw new DataFederationEngineException("SDF_ENGINE_QUERY_ERROR", e.getMessage(), e);
        }
    }

    public QueryDefinition createQuery(TransformationMetadata metadata, ModelMappingView view, Map<String, Object> options) throws DataFederationEngineException {
        String select = metadata.getSelect().stream().map(column -> {
            BaseViewColumnInfo info = ((SimpleMetaViewColumn) column).getSourceColumnInfo();
            return quote(info.getBaseViewName()) + "." + quote(info.getTableName()) + "." + quote(info.getColumnName());
        }).collect(Collectors.joining(", "));
        String from = metadata.getFrom().stream().map(table -> quote(table.getBaseViewName()) + "." + quote(table.getTableName()))
                .collect(Collectors.joining(", "));
        return new QueryDefinition("SELECT " + select + " FROM " + from);
    }

    public String getSpectrumTypeForRuntimeType(String runtimeType) {
        switch (runtimeType.toUpperCase()) {
            case "INTEGER": case "INT": case "SMALLINT": case "TINYINT":
                return "integer";
            case "BIGINT":
                return "long";
            case "DECIMAL": case "NUMERIC":
                return "bigdecimal";
            case "REAL": case "FLOAT": case "DOUBLE": case "DOUBLE PRECISION":
                return "double";
            case "BOOLEAN":
                return "boolean";
            case "DATE":
                return "date";
            case "TIME":
                return "time";
            case "TIMESTAMP":
                return "datetime";
            default:
                return "string";
        }
    }

    private Connection build(Map<String, DataSourceInfo> dataSources, View[] views) throws DataFederationEngineException {
        Connection connection = null;
        try {
            connection = DriverManager.getConnection("jdbc:h2:mem:");
            try (Statement statement = connection.createStatement()) {
                for (View view : views) {
                    if (view instanceof BaseView) {
                        link(statement, (BaseView) view, dataSources.get(((BaseView) view).getSourceInfo().getUniqueID()));
                    }
                }
            }
            return connection;
        } catch (SQLException | ResourceConnectionException e) {
            close(connection);
            throw new DataFederationEngineException("SDF_ENGINE_DEPLOY_ERROR", e.getMessage(), e);
        }
    }

    private void link(Statement statement, BaseView view, DataSourceInfo dataSourceInfo) throws SQLException, ResourceConnectionException {
        JsonNode dataSource = resourceConnectionProvider.getDataSource(dataSourceInfo.getDataSourceName());
        String source = "'', " + literal(dataSource.path("url").asText()) + ", " + literal(dataSource.path("user").asText())
                + ", " + literal(dataSource.path("password").asText());
        statement.execute("CREATE SCHEMA " + quote(view.getName()));
        for (Map.Entry<String, EntityMetadataContainer> table : view.getMetaData().getTableMetadata().entrySet()) {
            EntityItemMetadata item = table.getValue().getEntityItemMetadata();
            String columns = item.getEntityColumns().stream().map(column -> quote(column.getColumnName())).collect(Collectors.joining(", "));
            String sourceTable = Arrays.stream(item.getNameInSource().split("\\.")).map(DataVirtualizationProvider::quote).collect(Collectors.joining("."));
            statement.execute("CREATE LINKED TABLE " + quote(view.getName()) + "." + quote(table.getKey()) + "(" + source + ", "
                    + literal("(SELECT " + columns + " FROM " + sourceTable + ")") + ")");
        }
    }

    private void close(Connection connection) throws DataFederationEngineException {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            throw new DataFederationEngineException("SDF_ENGINE_UNDEPLOY_ERROR", e.getMessage(), e);
        }
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String literal(String value) {
        return "'" + value.replace("'", "''") + "'";
    }
}
