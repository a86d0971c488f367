// Stand-in for the product's common module: criteria joined by AND or OR.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison;

import java.util.List;

public class AggregateComparisonCriteria extends ComparisonCriteria {
    private List<ComparisonCriteria> comparisonCriteriaList;

    public List<ComparisonCriteria> getComparisonCriteriaList() {
        return comparisonCriteriaList;
    }
}
