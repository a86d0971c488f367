// Stand-in for the product's common module: a table of a base view.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata;

public class BaseViewTableInfo {
    private final String tableName;
    private final String baseViewName;

    public BaseViewTableInfo(String tableName, String baseViewName) {
        this.tableName = tableName;
        this.baseViewName = baseViewName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getBaseViewName() {
        return baseViewName;
    }
}
