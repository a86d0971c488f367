// Stand-in for the Spectrum platform SDK: names a data source of the platform.
package com.pb.spectrum.api.metadata.datasourceinfo;

import java.io.Serializable;

public class DataSourceInfo implements Serializable {
    private final String dataSourceType;
    private final String dataSourceName;

    public DataSourceInfo(String dataSourceType, String dataSourceName) {
        this.dataSourceType = dataSourceType;
        this.dataSourceName = dataSourceName;
    }

    public String getUniqueID() {
        return dataSourceType + ":" + dataSourceName;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }
}
