// Stand-in for the Spectrum platform SDK: a column of an entity, with its runtime and Spectrum types.
package com.pb.spectrum.api.metadata.model;

import java.io.Serializable;

public class EntityItemColumnMetadata implements Serializable {
    private final String columnName;
    private final String runtimeType;
    private String spectrumType;

    public EntityItemColumnMetadata(String columnName, String runtimeType) {
        this.columnName = columnName;
        this.runtimeType = runtimeType;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getRuntimeType() {
        return runtimeType;
    }

    public String getSpectrumType() {
        return spectrumType;
    }

    public void setSpectrumType(String spectrumType) {
        this.spectrumType = spectrumType;
    }
}
