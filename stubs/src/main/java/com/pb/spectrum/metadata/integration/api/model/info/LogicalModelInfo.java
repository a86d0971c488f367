// Stand-in for the metadata integration API: names a logical model.
package com.pb.spectrum.metadata.integration.api.model.info;

import com.pb.spectrum.metadata.integration.api.model.ModelType;

public class LogicalModelInfo extends ModelInfo {
    public LogicalModelInfo(String name) {
        super(name, ModelType.Logical);
    }
}
