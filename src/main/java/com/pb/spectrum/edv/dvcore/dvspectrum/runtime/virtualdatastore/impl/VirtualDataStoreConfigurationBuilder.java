/*
 * Turns a list of model descriptions into the views and data sources that a virtual data store
 * needs. getVirtualDataStoreInternals asks the configuration provider for each model's view. It
 * keeps base views, and keeps mapping views only when mapping dependencies are to be resolved.
 * Each base view's data source is recorded once, by unique ID. A mapping view pulls in its source
 * models through addSourceModel, unless a source is a physical model already in the input list.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.impl;

import com.pb.spectrum.api.metadata.datasourceinfo.DataSourceInfo;
import com.pb.spectrum.edv.dvcore.dvcommon.DataFederationConfigException;
import com.pb.spectrum.edv.dvcore.dvcommon.config.provider.DataVirtualizationConfigurationProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.ModelMappingView;
import com.pb.spectrum.edv.dvcore.dvcommon.view.View;
import com.pb.spectrum.edv.dvcore.dvcommon.view.baseview.BaseView;
import com.pb.spectrum.edv.dvcore.dvspectrum.config.DVSpectrumErrorCodes.ModelStoreRuntimeErrorCodes;
import com.pb.spectrum.metadata.integration.api.model.ModelType;
import com.pb.spectrum.metadata.integration.api.model.info.ModelInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class VirtualDataStoreConfigurationBuilder {

    /**
     * Holder passed to deployment and preview; views are in builder insertion order and
     * dataSources is keyed by DataSourceInfo unique ID.
     */
    public static class VirtualDataStoreInternals implements Serializable {
        public List<View> views;
        public Map<String, DataSourceInfo> dataSources;
    }


    /**
     * Views that are neither base nor mapping views, and mapping views when
     * resolveMappingDependencies is false, are left out. Example: inputs P1 (physical) and M1
     * (mapping over P1 and P2) give views P1, M1, P2, because P1 is skipped as a source and P2 is
     * added by addSourceModel.
     */
    public static VirtualDataStoreInternals getVirtualDataStoreInternals(List<ModelInfo> modelInfoList, DataVirtualizationConfigurationProvider configurationProvider, boolean resolveMappingDependencies) throws DataFederationConfigException {
        VirtualDataStoreInternals vdsInternals = new VirtualDataStoreInternals();
        vdsInternals.dataSources = new HashMap<>();
        vdsInternals.views = new ArrayList<>();

        // A repeated view name replaces the earlier view but keeps its first position.
        Map<String, View> viewsMap = new LinkedHashMap<String, View>();

        // Computed up front so that a mapping listed before its physical source still skips that
        // source.
        List<String> physicalModelNames = modelInfoList.stream().filter(model -> model.getType().equals(ModelType.Physical)).map(ModelInfo::getName).collect(Collectors.toList());

        for (ModelInfo modelInfo : modelInfoList) {
            View view = configurationProvider.getView(modelInfo);

            if (view instanceof BaseView) {
                DataSourceInfo dataSourceInfo = ((BaseView) view).getSourceInfo();
                ((BaseView) view).setIsSelected();
                // The first DataSourceInfo seen for a unique ID wins, and later ones are ignored.
                if (!vdsInternals.dataSources.containsKey(dataSourceInfo.getUniqueID())) {
                    vdsInternals.dataSources.put(dataSourceInfo.getUniqueID(), dataSourceInfo);
                }
                viewsMap.put(view.getName(), view);
            } else if (view instanceof ModelMappingView && resolveMappingDependencies) {
                List<ModelInfo> sourceModels = ((ModelMappingView) view).listSourceModels();
                viewsMap.put(view.getName(), view);
                // A mapping with no source models stops the whole build with an error naming the
                // model.
                if (sourceModels.isEmpty()) {
                    throw new DataFederationConfigException(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_NO_PHYSICAL_MODEL.name(), String.format(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_NO_PHYSICAL_MODEL.getDetail(), modelInfo.getName()));
                }
                // Source models already in the list are handled by this loop itself
                for (ModelInfo sourceModel : sourceModels) {
                    if (!physicalModelNames.contains(sourceModel.getName())) {
                        addSourceModel(configurationProvider, vdsInternals, viewsMap, sourceModel);
                    }
                }
            }
        }
        vdsInternals.views = new ArrayList<>(viewsMap.values());
        return vdsInternals;
    }


    /**
     * Unlike the main loop, this does not mark the view selected and ignores source views that are
     * not base views.
     */
    private static void addSourceModel(DataVirtualizationConfigurationProvider configurationProvider, VirtualDataStoreInternals vdsInternals, Map<String, View> viewsMap, ModelInfo sourceModel) throws DataFederationConfigException {
        View sourceView = configurationProvider.getView(sourceModel);
        if (sourceView instanceof BaseView) {
            DataSourceInfo dataSourceInfo = ((BaseView) sourceView).getSourceInfo();
            if (!vdsInternals.dataSources.containsKey(dataSourceInfo.getUniqueID())) {
                vdsInternals.dataSources.put(dataSourceInfo.getUniqueID(), dataSourceInfo);
            }
            // An entry already stored under the source model's name is left in place.
            if (!viewsMap.containsKey(sourceModel.getName())) {
                viewsMap.put(sourceView.getName(), sourceView);
            }
        }
    }
}
