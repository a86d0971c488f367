// Stand-in for the product's common module: a select over base view tables, with its join and where criteria.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata;

import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column.MetaViewColumn;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison.ComparisonCriteria;
import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison.JoinBasic;

import java.util.List;

public class TransformationMetadata {
    private List<MetaViewColumn> select;
    private List<BaseViewTableInfo> from;
    private JoinBasic join;
    private ComparisonCriteria where;

    private TransformationMetadata() {
    }

    public TransformationMetadata(List<MetaViewColumn> select, List<BaseViewTableInfo> from) {
        this.select = select;
        this.from = from;
    }

    public List<MetaViewColumn> getSelect() {
        return select;
    }

    public List<BaseViewTableInfo> getFrom() {
        return from;
    }

    public JoinBasic getJoin() {
        return join;
    }

    public ComparisonCriteria getWhere() {
        return where;
    }
}
