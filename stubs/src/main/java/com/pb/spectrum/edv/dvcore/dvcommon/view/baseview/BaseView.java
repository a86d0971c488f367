// Stand-in for the product's common module: the view of a physical model over one data source.
package com.pb.spectrum.edv.dvcore.dvcommon.view.baseview;

import com.pb.spectrum.api.metadata.datasourceinfo.DataSourceInfo;
import com.pb.spectrum.edv.dvcore.dvcommon.view.View;

public class BaseView implements View {
    private final String name;
    private final DataSourceInfo sourceInfo;
    private final BaseViewMetadata metaData;
    private boolean selected;

    public BaseView(String name, DataSourceInfo sourceInfo, BaseViewMetadata metaData) {
        this.name = name;
        this.sourceInfo = sourceInfo;
        this.metaData = metaData;
    }

    @Override
    public String getName() {
        return name;
    }

    public DataSourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public BaseViewMetadata getMetaData() {
        return metaData;
    }

    public void setIsSelected() {
        selected = true;
    }

    public boolean isSelected() {
        return selected;
    }
}
