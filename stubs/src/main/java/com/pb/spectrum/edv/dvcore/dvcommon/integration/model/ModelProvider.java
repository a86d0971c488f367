// Stand-in for the product's common module: the calls the metadata tools make on the model runtime.
package com.pb.spectrum.edv.dvcore.dvcommon.integration.model;

import com.pb.spectrum.metadata.integration.api.entity.EntityDefinition;
import com.pb.spectrum.metadata.integration.api.entity.QueryDefinition;
import com.pb.spectrum.metadata.integration.api.model.ModelProviderException;
import com.pb.spectrum.metadata.integration.api.model.ModelType;
import com.pb.spectrum.metadata.integration.api.model.PhysicalModelConfiguration;
import com.pb.spectrum.metadata.integration.api.model.info.ModelInfo;

import java.util.List;
import java.util.Map;

public interface ModelProvider {
    void deployModelStore(String modelStoreName, List<ModelInfo> modelInfoList) throws ModelProviderException;

    void deployModelStore(String modelStoreName, PhysicalModelConfiguration modelConfiguration) throws ModelProviderException;

    boolean undeployModelStore(String modelStoreName) throws ModelProviderException;

    QueryDefinition createQuery(String modelName, ModelType modelType, EntityDefinition entityDefinition, Map<String, Object> options) throws ModelProviderException;
}
