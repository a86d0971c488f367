/*
 * Contract for broadcasting that a model store should be deployed, with its data sources keyed by
 * ID and its views, or undeployed by name; dispatch failures surface as ProductEventException.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore;

import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.api.metadata.datasourceinfo.DataSourceInfo;
import com.pb.spectrum.edv.dvcore.dvcommon.view.View;

import java.util.List;
import java.util.Map;

public interface ModelStoreDeployEventManager {
   void dispatchDeployEvent(String modelStoreName, Map<String, DataSourceInfo> dataSources, List<View> views) throws ProductEventException;
   void dispatchUnDeployEvent(String modelStoreName) throws ProductEventException;
}
