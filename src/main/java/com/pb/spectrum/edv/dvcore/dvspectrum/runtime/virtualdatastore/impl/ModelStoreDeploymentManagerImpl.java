/*
 * Deploys, undeploys, previews and pings a model store's virtual data store, and records its
 * deployment status. Each action goes through the runtime provider, and status is kept in the
 * deployment status entity manager. Deploy and preview load the store's views from the
 * configuration provider on every call. When filtering is requested, deploy first collects every
 * "baseView.table" column referenced by the model mapping views: selected columns, join operands
 * and where operands. It then trims the metadata of system-generated base views down to those
 * columns, and removes base views that are neither system-generated nor selected. All four
 * collaborators are set through setters and must be in place before any public method runs.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.impl;

import com.pb.spectrum.api.metadata.model.EntityItemColumnMetadata;
import com.pb.spectrum.api.metadata.model.RecordKeyMetadata;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;
import com.pb.spectrum.edv.dvcore.dvcommon.DataFederationConfigException;
import com.pb.spectrum.edv.dvcore.dvcommon.config.provider.DataVirtualizationConfigurationProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.DeployStatus;
import com.pb.spectrum.edv.dvcore.dvcommon.entity.EntityMetadataContainer;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.VirtualDataStoreResults;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.MappingEntityTable;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.MappingJoinTable;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.MappingTable;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.ModelMapping;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.ModelMappingSimple;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.ModelMappingView;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.TransformationMetadata;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column.MetaViewColumn;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column.NullMetaViewColumn;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column.RenamedMetaViewColumn;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column.SimpleMetaViewColumn;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column.TransformedMetaViewColumn;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison.AggregateComparisonCriteria;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison.BasicComparisonCriteria;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison.ComparisonCriteria;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison.JoinBasic;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison.JoinComparisonCriteria;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison.NotComparisonCriteria;
import com.pb.spectrum.edv.dvcore.dvcommon.model.physical.PhysicalModel;
import com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore.VirtualDataStoreDeploymentStatusEntity;
import com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore.VirtualDataStoreDeploymentStatusEntityManager;
import com.pb.spectrum.edv.dvcore.dvcommon.view.View;
import com.pb.spectrum.edv.dvcore.dvcommon.view.baseview.BaseView;
import com.pb.spectrum.edv.dvcore.dvcommon.view.baseview.BaseViewMetadata;
import com.pb.spectrum.edv.dvcore.dvspectrum.config.DVSpectrumErrorCodes;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.api.VirtualDataStoreRuntimeProvider;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.ModelStoreDeploymentManager;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.VirtualDataStoreRuntimeException;
import com.pb.spectrum.metadata.integration.api.model.info.ModelInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ModelStoreDeploymentManagerImpl implements ModelStoreDeploymentManager
{

    private VirtualDataStoreRuntimeProvider virtualDataStoreRuntimeProvider;

    private VirtualDataStoreDeploymentStatusEntityManager vdsDeploymentStatusEntityManager;

    private ProductSecurityManager productSecurityManager;

    /**
     * Entity type passed to every permission check in deploy, undeploy and preview, each with
     * EXECUTE permission.
     */
    private static final String entityType = "Metadata Insights.Model Store";

    private DataVirtualizationConfigurationProvider configProvider;

    /**
     * Separates base view name from table name in the mapped-column keys, as in "PH.orders". It
     * must stay a compile-time constant because formatString uses it as a switch case label.
     */
    private static final String entitySeparator = ".";

    /**
     * Backtick removed from table metadata keys when a key has no "." but contains this character.
     */
    private static final String quotes = "`";

    /**
     * Single quote removed from table metadata keys when a key has neither "." nor a backtick.
     */
    private static final String singleQuotes = "'";

    public void setVirtualDataStoreRuntimeProvider(VirtualDataStoreRuntimeProvider provider)
    {

        virtualDataStoreRuntimeProvider = provider;

    }

    public void setVirtualDataStoreDeploymentStatusEntityManager(VirtualDataStoreDeploymentStatusEntityManager vdsDeploymentStatusEntityManager)
    {
        this.vdsDeploymentStatusEntityManager = vdsDeploymentStatusEntityManager;
    }

    public void setProductSecurityManager(ProductSecurityManager productSecurityManager)
    {
        this.productSecurityManager = productSecurityManager;
    }

    public void setConfigurationProvider(DataVirtualizationConfigurationProvider configProvider)
    {
        this.configProvider = configProvider;
    }

    @Override
    public void deployModelStore(String vdsName, boolean isFilteredIntegrationView) throws VirtualDataStoreRuntimeException
    {
        productSecurityManager.checkPermission(vdsName, entityType, ProductSecurityPermission.EXECUTE);

        // Only an empty name is rejected here; the permission check above has already run for it.
        validate(vdsName);

        try
        {
            //  load entities from metadata for this deployment
            VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals vdsInternals = getVirtualDataStoreInternals(vdsName);

            // Filtering runs before the deployment status check. A filtering failure is therefore
            // recorded as an Error status even when the store is already deployed.
            if(isFilteredIntegrationView)
            {
                Map<String, Set<String>> sourceColumnMap = extractMappedColumnsFromBaseView(vdsInternals);

                createFilteredBaseViews(vdsInternals, sourceColumnMap);
            }

            // A null status means the store has never been recorded and is treated as deployable.
            // Any status other than Deployed, including Error, also allows a redeploy.
            VirtualDataStoreDeploymentStatusEntity vdsDeploymentStatus = vdsDeploymentStatusEntityManager.getDeploymentStatus(vdsName);

            if (vdsDeploymentStatus != null && vdsDeploymentStatus.getStatus() == DeployStatus.Deployed)
            {
                throw new VirtualDataStoreRuntimeException(
                        DVSpectrumErrorCodes.ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_ALREADY_DEPLOYED.name(),
                        String.format(DVSpectrumErrorCodes.ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_ALREADY_DEPLOYED.getDetail(), vdsName));
            }
            else
            {
                // No Deployed status is persisted here on success.
                virtualDataStoreRuntimeProvider.deployVirtualDataStore(vdsName, vdsInternals);
            }

        }
        catch (DataFederationConfigException e)
        {
            // Only configuration failures from loading or filtering reach this block. The failure
            // is saved as an Error status with the exception message before rethrowing, so
            // listDeploymentStatus reports it.
            VirtualDataStoreDeploymentStatusEntity vdsDepStatEntity = new VirtualDataStoreDeploymentStatusEntity(vdsName, DeployStatus.Error, e.getMessage());

            vdsDeploymentStatusEntityManager.persistDeploymentStatus(vdsDepStatEntity);

            throw new VirtualDataStoreRuntimeException(
                    DVSpectrumErrorCodes.ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_DEPLOY_ERROR.name(),
                    String.format(DVSpectrumErrorCodes.ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_DEPLOY_ERROR.getDetail(), vdsName), e);

        }

    }

    @Override
    public void undeployModelStore(String vdsName) throws VirtualDataStoreRuntimeException
    {
        productSecurityManager.checkPermission(vdsName, entityType, ProductSecurityPermission.EXECUTE);

        validate(vdsName);

        VirtualDataStoreDeploymentStatusEntity vdsDeploymentStatus = vdsDeploymentStatusEntityManager.getDeploymentStatus(vdsName);

        // Only a store recorded as Deployed can be undeployed. A missing, NotDeployed or Error
        // status raises instead.
        if (vdsDeploymentStatus == null || vdsDeploymentStatus.getStatus() != DeployStatus.Deployed)
        {
            throw new VirtualDataStoreRuntimeException(
                    DVSpectrumErrorCodes.ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_UNDEPLOY_DEPLOYED_ERROR.name(),
                    String.format(DVSpectrumErrorCodes.ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_UNDEPLOY_DEPLOYED_ERROR.getDetail(), vdsName));
        }
        else
        {
            virtualDataStoreRuntimeProvider.undeployVirtualDataStore(vdsName);

            // The status is set to NotDeployed with an empty description only after the runtime
            // undeploy returns. If the runtime call throws, the stored Deployed status is left
            // unchanged.
            VirtualDataStoreDeploymentStatusEntity vdsDepStatEntity = new VirtualDataStoreDeploymentStatusEntity(vdsName, DeployStatus.NotDeployed, "");

            vdsDeploymentStatusEntityManager.persistDeploymentStatus(vdsDepStatEntity);
        }
    }

    @Override
    public VirtualDataStoreDeploymentStatusEntity getModelStoreDeploymentStatus(String vdsName)
    {

        VirtualDataStoreDeploymentStatusEntity vdsDeploymentStatus = vdsDeploymentStatusEntityManager.getDeploymentStatus(vdsName);
        // With no stored record, a NotDeployed entity is built for the caller but not persisted.
        if (vdsDeploymentStatus == null)
        {
            vdsDeploymentStatus = new VirtualDataStoreDeploymentStatusEntity();
            vdsDeploymentStatus.setStatus(DeployStatus.NotDeployed);
            vdsDeploymentStatus.setVdsName(vdsName);
            vdsDeploymentStatus.setStatusDescription("Not Deployed");
        }
        return vdsDeploymentStatus;
    }

    @Override
    public List<VirtualDataStoreDeploymentStatusEntity> listDeploymentStatus()
    {
        return vdsDeploymentStatusEntityManager.listDeploymentStatus();
    }

    @Override
    public void pingModelStore(String vdsName) throws VirtualDataStoreRuntimeException
    {
        // Delegates straight to the runtime provider, without the permission check or name
        // validation that the other actions perform.
        virtualDataStoreRuntimeProvider.pingVirtualDataStore(vdsName);
    }

    @Override
    public VirtualDataStoreResults previewModelStore(String vdsName, String sqlStatement) throws VirtualDataStoreRuntimeException
    {
        try
        {
            productSecurityManager.checkPermission(vdsName, entityType, ProductSecurityPermission.EXECUTE);

            //  load entities from metadata for this deployment
            VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals vdsInternals = getVirtualDataStoreInternals(vdsName);
            
            return virtualDataStoreRuntimeProvider.previewVirtualDataStoreResults(vdsName, sqlStatement, vdsInternals);
        }
        catch (DataFederationConfigException e)
        {
            throw new VirtualDataStoreRuntimeException(DVSpectrumErrorCodes.ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_PREVIEW_ERROR.name(),
                    String.format(DVSpectrumErrorCodes.ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_PREVIEW_ERROR.getDetail(), vdsName), e);
        }
    }

    private void validate(String vdsName) throws VirtualDataStoreRuntimeException
    {
        // Throws NullPointerException on a null name, by String.isEmpty semantics.
        if (vdsName.isEmpty())
        {
            throw new VirtualDataStoreRuntimeException(DVSpectrumErrorCodes.ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_BAD_CFG.name(),
                    DVSpectrumErrorCodes.ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_BAD_CFG.getDetail());
        }
    }

    /**
     * Description - Extract mapped base view attributes from MetaViewColumns
     *
     * @param vds -  VirtualDataStoreInternals
     * @return Map<String, Set<String>>
     * @throws VirtualDataStoreRuntimeException
     */
    private Map<String , Set<String>> extractMappedColumnsFromBaseView(VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals vds) throws VirtualDataStoreRuntimeException
    {
        // Keys are "baseViewName.tableName" and values are the source column names used from that
        // table. For example, select columns id and name of table orders in base view PH give
        // "PH.orders" -> {id, name}.
        Map<String , Set<String>> entities = new HashMap<>();

        for(View view : vds.views)
        {
            // Only model mapping views are scanned; base views and other view types contribute
            // nothing.
            if(view instanceof ModelMappingView)
            {
                List<ModelMapping> modelMappings = ((ModelMappingView) view).getModelMappingList();

                for(ModelMapping mapping : modelMappings)
                {

                    // Each mapping is cast to ModelMappingSimple, so any other mapping type raises
                    // ClassCastException.
                    ModelMappingSimple modelMapping = (ModelMappingSimple) mapping;

                    // Entity tables and join tables both contribute, and they add to the same map.
                    for(MappingEntityTable entityTable : modelMapping.getEntityTables())
                    {
                        populateMappedData(entities, entityTable);
                    }
                    for(MappingJoinTable joinTable : modelMapping.getJoinTables())
                    {
                        populateMappedData(entities, joinTable);
                    }
                }
            }
        }

        return entities;
    }

    /**
     * Descriptions - Extract baseview attributes from MetaViewColumns of
     * any INT view.
     *
     * @param entities - Map<String, Set<String>>
     * @param mappingTable - MappingTable
     */
    private void populateMappedData(Map<String , Set<String>> entities, MappingTable mappingTable) throws VirtualDataStoreRuntimeException
    {
        // The select transform must be present: requireNonNull below throws NullPointerException
        // for a table without one.
        TransformationMetadata metadata = mappingTable.getSelectTransform();

        //  Extract MetaViewColumn from Select
        Iterator<MetaViewColumn> selectJoinEntities = Objects.requireNonNull(metadata).getSelect().stream().filter(column ->
                !(((RenamedMetaViewColumn) column).getMetaviewColumn() instanceof NullMetaViewColumn)).iterator();

        while (selectJoinEntities.hasNext())
        {
            RenamedMetaViewColumn column = (RenamedMetaViewColumn) selectJoinEntities.next();

            populateEntities(entities, column);
        }

        //  Extract MetaViewColumn from Join
        if (metadata.getJoin() != null)
        {
            JoinBasic joinInfo = metadata.getJoin();

            // Each join condition's criteria are walked recursively, so columns used only for
            // joining are kept as well.
            joinInfo.getJoinComparisonCriteria().forEach(joinCriteria ->
            {
                List<ComparisonCriteria> criteriaList = joinCriteria.getComparisonCriteriaList();

                criteriaList.forEach(criteria -> populateOperands(entities, criteria));

            });
        }

        //  Extract MetaViewColumn from Where
        if (metadata.getWhere() != null)
        {
            // Columns that appear only in the where filter are also kept, so the trimmed base view
            // can still evaluate the filter.
            ComparisonCriteria criteria = metadata.getWhere();

            populateOperands(entities, criteria);
        }
    }

    /**
     * Descriptions - To extract BaseView attributes if RenamedMetaViewColumn is
     * either Simple or Transformed.
     *
     * @param entities - Map<String, Set<String>>
     * @param inputColumn - MetaViewColumn
     */
    private void populateEntities(Map<String , Set<String>> entities, MetaViewColumn inputColumn)
    {
        // A renamed column is unwrapped exactly once. Any column type other than simple or
        // transformed, such as a null column, adds nothing.
        if(inputColumn instanceof RenamedMetaViewColumn)
        {
            RenamedMetaViewColumn renamedColumn = (RenamedMetaViewColumn) inputColumn;

            inputColumn = renamedColumn.getMetaviewColumn();
        }

        if(inputColumn instanceof SimpleMetaViewColumn)
        {
            SimpleMetaViewColumn simpleColumn = (SimpleMetaViewColumn) inputColumn;

            populateEntitiesForSimpleMetaViewColumn(entities, simpleColumn);
        }
        else if(inputColumn instanceof TransformedMetaViewColumn)
        {
            TransformedMetaViewColumn transformedColumn = (TransformedMetaViewColumn) inputColumn;

            populateEntitiesForTransformedMetaViewColumn(entities, transformedColumn);
        }
    }

    /**
     * Description - To Map EntityName and attributes from SimpleMetaViewColumn
     *
     * @param entities - Map<String, Set<String>>
     * @param simpleColumn - SimpleMetaViewColumn
     */
    private void populateEntitiesForSimpleMetaViewColumn(Map<String , Set<String>> entities, SimpleMetaViewColumn simpleColumn)
    {
        // For example, base view "PH" and table "orders" give the key "PH.orders".
        String baseViewName = simpleColumn.getSourceColumnInfo().getBaseViewName().concat(entitySeparator)
                .concat(simpleColumn.getSourceColumnInfo().getTableName());

        // A HashSet collapses duplicates, so a column referenced several times is stored once. An
        // existing empty set is replaced by a new one-element set.
        if(entities.get(baseViewName) != null && entities.get(baseViewName).size() > 0)
        {
            entities.get(baseViewName).add(simpleColumn.getSourceColumnInfo().getColumnName());
        }
        else
        {
            Set<String> attributeList = new HashSet<>();

            attributeList.add(simpleColumn.getSourceColumnInfo().getColumnName());

            entities.put(baseViewName, attributeList);
        }
    }

    /**
     * Description - To Populate Entities if TransformedMetaViewColumn is either
     * Simple or Transformed
     *
     * @param entities - Map<String, Set<String>>
     * @param transformedColumn - TransformedMetaViewColumn
     */
    private void populateEntitiesForTransformedMetaViewColumn(Map<String , Set<String>> entities, TransformedMetaViewColumn transformedColumn)
    {
        // Operand keys are ignored. Nested transformed operands are followed recursively until
        // simple columns are reached, and any other operand type is skipped.
        transformedColumn.getOperands().forEach((key, value) ->
        {
            if(value instanceof SimpleMetaViewColumn)
            {
                SimpleMetaViewColumn simpleMetaViewColumn = (SimpleMetaViewColumn) value;

                populateEntitiesForSimpleMetaViewColumn(entities, simpleMetaViewColumn);
            }
            else if(value instanceof TransformedMetaViewColumn)
            {
                TransformedMetaViewColumn transColumn = (TransformedMetaViewColumn) value;

                populateEntitiesForTransformedMetaViewColumn(entities, transColumn);
            }
        });
    }

    /**
     * Description - To Populate Operands of Where and Join Criteria
     *
     * @param entities - Map<String, Set<String>>
     * @param criteria - ComparisonCriteria
     */
    private void populateOperands(Map<String , Set<String>> entities, ComparisonCriteria criteria)
    {
        // The criteria tree is walked depth-first. Basic comparisons contribute their primary and
        // secondary operands, while aggregate, not and join nodes recurse into their children. Any
        // other criteria type adds nothing.
        if(criteria instanceof BasicComparisonCriteria)
        {
            BasicComparisonCriteria basicComparison = (BasicComparisonCriteria) criteria;

            populateEntities(entities, basicComparison.getPrimaryOperand());

            basicComparison.getSecondaryOperands().forEach(metaViewColumn -> populateEntities(entities, metaViewColumn));
        }
        else if(criteria instanceof AggregateComparisonCriteria)
        {
            AggregateComparisonCriteria aggregateCriteria = (AggregateComparisonCriteria) criteria;

            aggregateCriteria.getComparisonCriteriaList().forEach(comparisonCriteria -> populateOperands(entities, comparisonCriteria));
        }
        else if(criteria instanceof NotComparisonCriteria)
        {
            NotComparisonCriteria notCriteria = (NotComparisonCriteria) criteria;

            populateOperands(entities, notCriteria.getComparisonCriteria());
        }
        else if(criteria instanceof JoinBasic)
        {
            JoinBasic join = (JoinBasic) criteria;

            join.getJoinComparisonCriteria().forEach(joinCriteria ->
                    joinCriteria.getComparisonCriteriaList().forEach(comparisonCriteria ->
                            populateOperands(entities, comparisonCriteria)));
        }
        else if(criteria instanceof JoinComparisonCriteria)
        {
            JoinComparisonCriteria joinCriteria = (JoinComparisonCriteria) criteria;

            joinCriteria.getComparisonCriteriaList().forEach(comparisonCriteria -> populateOperands(entities, comparisonCriteria));
        }
    }

    /**
     * Description - create filtered BV from the baseview if baseview
     * is system generated.
     *
     * @param vds - VirtualDataStoreInternals
     * @param entities - Map<String, Set<String>>
     * @throws DataFederationConfigException
     */
    public void createFilteredBaseViews(VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals vds, Map<String, Set<String>> entities) throws DataFederationConfigException
    {
        // Marks base views whose table metadata keys are already normalized. Later entries for the
        // same base view then skip normalization and do not strip the already-stripped keys again.
        Map<String, Boolean> baseViewsScanned = new HashMap<>();

        for(Map.Entry<String, Set<String>> mapping : entities.entrySet())
        {
            // The base view name is the text before the first "."; for "PH.orders" it is "PH".
            String baseViewName = mapping.getKey().substring(0, mapping.getKey().indexOf(entitySeparator));

            // Only the first view with that exact name is used. The match is cast to BaseView just
            // below, so a non-base view with that name raises ClassCastException.
            Optional<View> matchedView = vds.views.stream().filter(view -> baseViewName.equals(view.getName())).findFirst();

            if(matchedView.isPresent())
            {
                BaseView baseView = (BaseView) matchedView.get();

                PhysicalModel physicalModel = configProvider.getPhysicalModel(baseView.getName());

                // Only system-generated base views are trimmed. Other base views are kept whole if
                // selected, or removed from the deployment otherwise.
                if(physicalModel.isSystemGenerated())
                {
                    //  Example -> baseViewName : PH.around_sound_wave, newName : around_sound_wave
                    String tableName = formatString(mapping.getKey(), entitySeparator);

                    BaseViewMetadata metaData = baseView.getMetaData();

                    if(metaData != null)
                    {
                        Map<String, EntityMetadataContainer> mappings = new HashMap<>();

                        if(baseViewsScanned.get(baseView.getName()) == null)
                        {
                            // Each key is normalized by the first matching rule: a "." drops
                            // everything through the first dot and then removes double quotes;
                            // otherwise backticks or single quotes are removed. For example,
                            // "\"dbo\".\"orders\"" becomes "orders" and "`orders`" becomes
                            // "orders". A key matching no rule is kept as is.
                            for(Map.Entry<String, EntityMetadataContainer> entry : metaData.getTableMetadata().entrySet())
                            {
                                String character = "";

                                if(entry.getKey().contains(entitySeparator))
                                    character = entitySeparator;

                                else if(entry.getKey().contains(quotes))
                                    character = quotes;

                                else if(entry.getKey().contains(singleQuotes))
                                    character = singleQuotes;

                                String newKey = formatString(entry.getKey(), character);

                                // If two keys normalize to the same name, the later one in
                                // iteration order overwrites the earlier one.
                                mappings.put(newKey, entry.getValue());

                                // The same new map is set on every iteration, so after the loop
                                // the base view holds only normalized keys. Iteration continues
                                // over the original map's entry set.
                                metaData.setTableMetadata(mappings);
                            }
                            baseViewsScanned.put(baseView.getName(), true);
                        }

                        EntityMetadataContainer metadataFields = metaData.getTableMetadata().get(tableName);

                        // Keeps only the entity columns whose names appear in the mapped set for
                        // this table; unmapped columns are dropped from the metadata.
                        List<EntityItemColumnMetadata> details = metadataFields.getEntityItemMetadata().getEntityColumns().stream().filter(entityColumn ->
                                entities.get(mapping.getKey()).contains(entityColumn.getColumnName())).collect(Collectors.toList());

                        metadataFields.getEntityItemMetadata().setEntityColumns(details);

                        if(metadataFields.getEntityItemMetadata().getPrimaryKey() != null)
                        {
                            RecordKeyMetadata pkInfo = metadataFields.getEntityItemMetadata().getPrimaryKey();

                            // Drops a primary key column when it is not mapped and the key's table
                            // part contains the table part of the entity's source name. For
                            // example, with key "PH.orders" and nameInSource "dbo.orders", the
                            // check is "orders" contains "orders", so unmapped key columns are
                            // removed.
                            pkInfo.getColumnNames().removeIf(pk ->
                                    formatString(mapping.getKey(), entitySeparator).contains(formatString(metadataFields.getEntityItemMetadata().getNameInSource(), entitySeparator)) && !mapping.getValue().contains(pk));

                            // A primary key left with no columns is cleared entirely rather than
                            // kept empty.
                            if(pkInfo.getColumnNames().size() == 0)
                                metadataFields.getEntityItemMetadata().setPrimaryKey(null);
                        }

                        // Stores the trimmed container under the normalized table name.
                        metaData.getTableMetadata().put(tableName, metadataFields);

                        // Removes every table of this base view whose "baseViewName.table" key is
                        // not in the mapped set. Tables already trimmed for earlier entries
                        // survive because their keys are in that set.
                        metaData.getTableMetadata().entrySet().removeIf(entry -> !entities.keySet().contains(baseView.getName().concat(entitySeparator).concat(entry.getKey())));
                    }
                }
                else if(!baseView.isSelected())
                    vds.views.remove(baseView);
            }
        }
    }

    /**
     * Description - remove separator from the entityColumn.
     *
     * @param input String
     * @param character String
     * @return String
     */
    private String formatString(String input, String character)
    {
        // Switch on a String compares with equals. Any other character, including the empty string
        // from the normalization loop, falls through and returns the input unchanged.
        switch (character)
        {
            case entitySeparator:
                // Keeps the text after the first "." and removes all double quotes; for
                // "PH.\"orders\"" the result is "orders". Input with no "." is kept whole, apart
                // from the removed double quotes.
                return input.substring(input.indexOf(entitySeparator) + 1).replaceAll("\"", "");

            case quotes:
                // The backtick has no special meaning in a regular expression, so replaceAll
                // removes it literally.
                return input.replaceAll(quotes, "");

            case singleQuotes:
                return input.replaceAll(singleQuotes, "");
        }
        return input;
    }

    private VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals getVirtualDataStoreInternals(String vdsName) throws DataFederationConfigException
    {
        // fetch metaData instance from config provider
        List<ModelInfo> modelInfoList = configProvider.getVirtualDataStore(vdsName).getMetaData().getModelsInfo();

        // The internals are rebuilt from the configuration provider on each call, so deploy and
        // preview never share mutated views.
        return VirtualDataStoreConfigurationBuilder.getVirtualDataStoreInternals(modelInfoList, configProvider, true);
    }
}
