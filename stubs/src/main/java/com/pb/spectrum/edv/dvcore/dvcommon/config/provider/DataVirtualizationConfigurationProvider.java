// Stand-in for the product's common module: the configuration, read afresh from a JSON file on each call.
package com.pb.spectrum.edv.dvcore.dvcommon.config.provider;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionException;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionProvider;
import com.pb.spectrum.api.metadata.datasourceinfo.DataSourceInfo;
import com.pb.spectrum.api.metadata.model.EntityInfo;
import com.pb.spectrum.api.metadata.model.EntityItemMetadata;
import com.pb.spectrum.api.metadata.model.entity.EntityItem;
import com.pb.spectrum.edv.dvcore.dvcommon.DataFederationConfigException;
import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.VirtualDataStore;
import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.VirtualDataStoreMetadata;
import com.pb.spectrum.edv.dvcore.dvcommon.entity.EntityMetadataContainer;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.ModelMappingView;
import com.pb.spectrum.edv.dvcore.dvcommon.model.physical.PhysicalModel;
import com.pb.spectrum.edv.dvcore.dvcommon.view.View;
import com.pb.spectrum.edv.dvcore.dvcommon.view.baseview.BaseView;
import com.pb.spectrum.edv.dvcore.dvcommon.view.baseview.BaseViewConfiguration;
import com.pb.spectrum.edv.dvcore.dvcommon.view.baseview.BaseViewMetadata;
import com.pb.spectrum.metadata.integration.api.entity.EntityDefinition;
import com.pb.spectrum.metadata.integration.api.model.ModelType;
import com.pb.spectrum.metadata.integration.api.model.info.ModelInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataVirtualizationConfigurationProvider {
    private static final String JDBC = "JDBC";
    private static final String NOT_FOUND = "SDF_CFG_NOT_FOUND";

    private final ObjectMapper mapper = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
    private final File configFile;
    private final ResourceConnectionProvider resourceConnectionProvider;

    public DataVirtualizationConfigurationProvider(File configFile, ResourceConnectionProvider resourceConnectionProvider) {
        this.configFile = configFile;
        this.resourceConnectionProvider = resourceConnectionProvider;
    }

    public VirtualDataStore getVirtualDataStore(String name) throws DataFederationConfigException {
        JsonNode config = read();
        List<ModelInfo> models = new ArrayList<>();
        for (JsonNode model : find(config, "modelStores", name)) {
            boolean physical = config.path("physicalModels").has(model.asText());
            models.add(new ModelInfo(model.asText(), physical ? ModelType.Physical : ModelType.Logical));
        }
        return new VirtualDataStore(new VirtualDataStoreMetadata(models));
    }

    public PhysicalModel getPhysicalModel(String name) throws DataFederationConfigException {
        return new PhysicalModel(find(read(), "physicalModels", name).path("systemGenerated").asBoolean());
    }

    public View getView(ModelInfo modelInfo) throws DataFederationConfigException {
        String name = modelInfo.getName();
        if (modelInfo.getType() == ModelType.Logical) {
            ObjectNode model = find(read(), "logicalModels", name).deepCopy();
            try {
                return mapper.treeToValue(model.put("name", name), ModelMappingView.class);
            } catch (IOException e) {
                throw new DataFederationConfigException("SDF_CFG_READ_ERROR", "Logical model " + name + ": " + e.getMessage(), e);
            }
        }
        JsonNode model = find(read(), "physicalModels", name);
        BaseViewConfiguration configuration = new BaseViewConfiguration();
        configuration.setBaseViewName(name);
        String dataSource = model.path("dataSource").asText();
        configuration.setDataSourceInfo(new DataSourceInfo(JDBC, dataSource));
        configuration.setEntityDefinitions(new ArrayList<>());
        Map<EntityInfo, EntityItem> entityItems = new HashMap<>();
        try {
            for (JsonNode table : model.path("tables")) {
                EntityInfo entityInfo = new EntityInfo(table.asText());
                configuration.getEntityDefinitions().add(new EntityDefinition(entityInfo, Collections.emptyList()));
                entityItems.putAll(resourceConnectionProvider.getSchemaEntityMetadata(JDBC, dataSource, null, entityInfo));
            }
        } catch (ResourceConnectionException e) {
            throw new DataFederationConfigException(e.getMsgKey(), "Physical model " + name + ": " + e.getMessage(), e);
        }
        return getBaseView(configuration, entityItems);
    }

    public BaseView getBaseView(BaseViewConfiguration configuration, Map<EntityInfo, EntityItem> entityItems) throws DataFederationConfigException {
        Map<String, EntityMetadataContainer> tables = new LinkedHashMap<>();
        for (EntityDefinition definition : configuration.getEntityDefinitions()) {
            EntityItem item = entityItems.get(definition.getEntityInfo());
            if (item == null) {
                throw new DataFederationConfigException(NOT_FOUND, "No metadata for entity " + definition.getEntityInfo().getEntityName());
            }
            tables.put(definition.getEntityInfo().getEntityName(), new EntityMetadataContainer((EntityItemMetadata) item));
        }
        return new BaseView(configuration.getBaseViewName(), configuration.getDataSourceInfo(), new BaseViewMetadata(tables));
    }

    private JsonNode read() throws DataFederationConfigException {
        try {
            return mapper.readTree(configFile);
        } catch (IOException e) {
            throw new DataFederationConfigException("SDF_CFG_READ_ERROR", e.getMessage(), e);
        }
    }

    private static JsonNode find(JsonNode config, String section, String name) throws DataFederationConfigException {
        JsonNode node = config.path(section).get(name);
        if (node == null) {
            throw new DataFederationConfigException(NOT_FOUND, "No " + name + " in " + section);
        }
        return node;
    }
}
