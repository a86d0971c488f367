/*
 * Implements ModelProvider by turning model definitions into virtual data store deployments and
 * entity definitions into federation queries. Deployment builds data sources and views, either
 * from logical model infos via VirtualDataStoreConfigurationBuilder or from one physical model
 * configuration. It then prepares the deployment handler and dispatches a deploy event, while
 * undeployment only dispatches an undeploy event. createQuery builds single-table transformation
 * metadata and hands it to the data virtualization provider. Every collaborator is injected
 * through a setter and must be set before use, and their checked failures are wrapped in
 * ModelProviderException.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.impl;

import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionException;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionProvider;
import com.pb.spectrum.api.metadata.datasourceinfo.DataSourceInfo;
import com.pb.spectrum.api.metadata.model.EntityInfo;
import com.pb.spectrum.api.metadata.model.EntityItemColumnMetadata;
import com.pb.spectrum.api.metadata.model.EntityItemMetadata;
import com.pb.spectrum.api.metadata.model.entity.EntityItem;
import com.pb.spectrum.edv.dvcore.dvcommon.DataFederationConfigException;
import com.pb.spectrum.edv.dvcore.dvcommon.config.provider.DataVirtualizationConfigurationProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.entity.EntityMetadataContainer;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.DataFederationEngineException;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.DataVirtualizationProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.model.ModelProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.ModelMappingView;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.BaseViewColumnInfo;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.BaseViewTableInfo;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.TransformationMetadata;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column.MetaViewColumn;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column.SimpleMetaViewColumn;
import com.pb.spectrum.edv.dvcore.dvcommon.view.View;
import com.pb.spectrum.edv.dvcore.dvcommon.view.baseview.BaseView;
import com.pb.spectrum.edv.dvcore.dvcommon.view.baseview.BaseViewConfiguration;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.ModelStoreDeployEventManager;
import com.pb.spectrum.metadata.integration.api.entity.EntityDefinition;
import com.pb.spectrum.metadata.integration.api.entity.QueryDefinition;
import com.pb.spectrum.metadata.integration.api.model.ModelProviderException;
import com.pb.spectrum.metadata.integration.api.model.ModelType;
import com.pb.spectrum.metadata.integration.api.model.PhysicalModelConfiguration;
import com.pb.spectrum.metadata.integration.api.model.info.LogicalModelInfo;
import com.pb.spectrum.metadata.integration.api.model.info.ModelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class ModelProviderImpl implements ModelProvider {

    /**
     * Supplies views and base views built from model information; both deploy paths use it, and
     * createQuery uses it for logical models.
     */
    private DataVirtualizationConfigurationProvider configurationProvider;
    /**
     * Reads schema entity metadata from the physical data source while the base view for a
     * physical model is built.
     */
    private ResourceConnectionProvider resourceConnectionProvider;
    /**
     * Builds the final query and maps runtime column types to Spectrum types.
     */
    private DataVirtualizationProvider dataVirtualizationProvider;
    private ModelStoreDeploymentHandler modelStoreDeploymentHandler;
    /**
     * The setter accepts only the concrete implementation type, though this field holds the
     * interface.
     */
    private ModelStoreDeployEventManager modelStoreDeployEventManager;

    public void setResourceConnectionProvider(ResourceConnectionProvider resourceConnectionProvider) {
        this.resourceConnectionProvider = resourceConnectionProvider;
    }

    public void setConfigurationProvider(DataVirtualizationConfigurationProvider configurationProvider) {
        this.configurationProvider = configurationProvider;
    }

    public void setDataVirtualizationProvider(DataVirtualizationProvider dataVirtualizationProvider) {
        this.dataVirtualizationProvider = dataVirtualizationProvider;
    }

    public void setModelStoreDeploymentHandler(ModelStoreDeploymentHandler modelStoreDeploymentHandler) {
        this.modelStoreDeploymentHandler = modelStoreDeploymentHandler;
    }

    public void setModelStoreDeployEventManager(ModelStoreDeployEventManagerImpl modelStoreDeployEventManager) {
        this.modelStoreDeployEventManager = modelStoreDeployEventManager;
    }

    /**
     * Logical path: the builder is called with true as its last argument, and the handler is
     * initialized with true before the deploy event carries the built data sources and views.
     * Configuration failures and event failures are both wrapped, so a dispatch that fails after
     * initialization still reaches the caller as a ModelProviderException.
     */
    public void deployModelStore(String modelStoreName, List<ModelInfo> modelInfoList) throws ModelProviderException {
        try {
            VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals vdsInternals = VirtualDataStoreConfigurationBuilder.getVirtualDataStoreInternals(modelInfoList, configurationProvider, true);
            modelStoreDeploymentHandler.initializeModelStoreDeployment(modelStoreName, true);
            modelStoreDeployEventManager.dispatchDeployEvent(modelStoreName, vdsInternals.dataSources, vdsInternals.views);
        } catch (DataFederationConfigException | ProductEventException e) {
            throw new ModelProviderException(e);
        }
    }

    /**
     * Physical path: the deployment carries exactly one data source, keyed by its unique ID, and
     * one base view built from the configuration's entity definitions.
     */
    public void deployModelStore(String modelStoreName, PhysicalModelConfiguration modelConfiguration) throws ModelProviderException {
        try {
            Map<String, DataSourceInfo> dataSources = new HashMap<>();
            DataSourceInfo dataSourceInfo = modelConfiguration.getDataSourceInfo();
            if (!dataSources.containsKey(dataSourceInfo.getUniqueID())) {
                dataSources.put(dataSourceInfo.getUniqueID(), dataSourceInfo);
            }
            BaseViewConfiguration baseViewConfiguration = convertToBaseViewConfiguration(modelConfiguration);
            // Entity metadata is fetched from the source before the base view is built, so an
            // entity the source does not report is absent from the map passed to getBaseView.
            Map<EntityInfo, EntityItem> entityItemMap = getEntityItemMap(baseViewConfiguration);
            BaseView view = configurationProvider.getBaseView(convertToBaseViewConfiguration(modelConfiguration), entityItemMap);
            // Spectrum types are filled in place on the view's table metadata before dispatch, so
            // the event carries columns whose Spectrum type is derived from their runtime type.
            updateSpectrumTypesForEntityColumns(view.getMetaData().getTableMetadata());
            List<View> views = Collections.singletonList(view);
            modelStoreDeploymentHandler.initializeModelStoreDeployment(modelStoreName, true);
            modelStoreDeployEventManager.dispatchDeployEvent(modelStoreName, dataSources, views);
        } catch (DataFederationConfigException | ResourceConnectionException | ProductEventException e) {
            throw new ModelProviderException(e);
        }
    }

    /**
     * The true result means only that dispatch did not throw; a dispatch failure is thrown as
     * ModelProviderException and never returned as false.
     */
    public boolean undeployModelStore(String modelStoreName) throws ModelProviderException {
        try {
            modelStoreDeployEventManager.dispatchUnDeployEvent(modelStoreName);
            return true;
        } catch (ProductEventException e) {
            throw new ModelProviderException(e);
        }
    }

    /**
     * The view stays null unless the model is logical and its view loads, and only then does the
     * provider receive a mapping view. For a physical model, or a logical view that fails to load,
     * the query is built from the transformation metadata alone.
     */
    public QueryDefinition createQuery(String modelName, ModelType modelType, EntityDefinition entityDefinition, Map<String, Object> options) throws ModelProviderException {
        try {
            ModelMappingView view = null;
            TransformationMetadata transformationMetadata = createTransformationMetadata(modelName, entityDefinition);

            try {
                if (modelType == ModelType.Logical) {
                    view = (ModelMappingView) configurationProvider.getView(new LogicalModelInfo(modelName));
                }
            } catch (DataFederationConfigException e) {
                // should not have any problems getting logical view, if its not found, it just means do not apply transformations
            }

            return dataVirtualizationProvider.createQuery(transformationMetadata, view, options);
        } catch (DataFederationEngineException e) {
            throw new ModelProviderException(e);
        }
    }

    /**
     * Selects every named column of the entity from one table. For model M and entity Customer
     * with columns id and name, select holds two columns with base view M, table Customer and
     * names id and name, and from holds the single table Customer in M. An entity with no columns
     * gives an empty select list.
     */
    private TransformationMetadata createTransformationMetadata(String modelName, EntityDefinition entityDefinition) {
        List<MetaViewColumn> select = new ArrayList<>();

        for (String columnName : entityDefinition.getColumnNames()) {
            SimpleMetaViewColumn column = new SimpleMetaViewColumn();
            BaseViewColumnInfo columnInfo = new BaseViewColumnInfo();
            columnInfo.setBaseViewName(modelName);
            columnInfo.setTableName(entityDefinition.getEntityInfo().getEntityName());
            columnInfo.setColumnName(columnName);
            column.setSourceColumnInfo(columnInfo);
            select.add(column);
        }

        // only one table is used in from/join
        List<BaseViewTableInfo> from  = new ArrayList<>();
        BaseViewTableInfo tableInfo =  new BaseViewTableInfo(entityDefinition.getEntityInfo().getEntityName(), modelName);
        from.add(tableInfo);

        return new TransformationMetadata(select, from);
    }

    /**
     * For each entity definition, asks the connection provider for that entity's schema metadata,
     * passing null as the third argument. It keeps one entry whose entity name equals the
     * requested name and stores it under the requested EntityInfo. If several entries match,
     * findAny picks one; if none matches, the entity is left out of the map without failing.
     */
    private Map<EntityInfo, EntityItem> getEntityItemMap(BaseViewConfiguration baseViewConfiguration) throws ResourceConnectionException {
        List<EntityInfo> entityInfoList = baseViewConfiguration.getEntityDefinitions().stream().map(EntityDefinition::getEntityInfo).collect(Collectors.toList());
        DataSourceInfo info = baseViewConfiguration.getDataSourceInfo();
        Map<EntityInfo, EntityItem> entityItemMap = new HashMap<>();
        for (EntityInfo entityInfo : entityInfoList) {
            Map<EntityInfo, EntityItem> entityItemList = resourceConnectionProvider.getSchemaEntityMetadata(info.getDataSourceType(), info.getDataSourceName(), null, entityInfo);
            Optional<Map.Entry<EntityInfo, EntityItem>> tableEntry = entityItemList.entrySet().stream().filter(entry -> entry.getKey().getEntityName().equals(entityInfo.getEntityName())).findAny();
            if(tableEntry.isPresent()) {
                // The cast requires the matched item to be an EntityItemMetadata; any other
                // EntityItem type throws ClassCastException.
                EntityItemMetadata itemMetadata = (EntityItemMetadata) tableEntry.get().getValue();
                entityItemMap.put(entityInfo, itemMetadata);
            }
        }
        return entityItemMap;
    }

    /**
     * Walks every column of every entity in the view's table metadata and overwrites its Spectrum
     * type with the provider's mapping of its runtime type, changing the metadata in place.
     */
    private void updateSpectrumTypesForEntityColumns(Map<String, EntityMetadataContainer> completeEntityItemMap) {
        for(EntityMetadataContainer entityMetadataContainer : completeEntityItemMap.values()) {
            for (EntityItemColumnMetadata entityItemColumnMetadata : entityMetadataContainer.getEntityItemMetadata().getEntityColumns()) {
                entityItemColumnMetadata.setSpectrumType(dataVirtualizationProvider.getSpectrumTypeForRuntimeType(entityItemColumnMetadata.getRuntimeType()));
            }
        }
    }

    /**
     * Copies only the data source, the model name as base view name, and the entity definitions;
     * each call returns a new configuration object.
     */
    private BaseViewConfiguration convertToBaseViewConfiguration(PhysicalModelConfiguration modelConfiguration) {
        BaseViewConfiguration baseViewConfiguration = new BaseViewConfiguration();

        baseViewConfiguration.setDataSourceInfo(modelConfiguration.getDataSourceInfo());
        baseViewConfiguration.setBaseViewName(modelConfiguration.getModelName());
        baseViewConfiguration.setEntityDefinitions(modelConfiguration.getEntityDefinitions());

        return baseViewConfiguration;
    }
}
