// Stand-in for the product's common module: a column of a table of a base view.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata;

public class BaseViewColumnInfo {
    private String baseViewName;
    private String tableName;
    private String columnName;

    public String getBaseViewName() {
        return baseViewName;
    }

    public void setBaseViewName(String baseViewName) {
        this.baseViewName = baseViewName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
}
