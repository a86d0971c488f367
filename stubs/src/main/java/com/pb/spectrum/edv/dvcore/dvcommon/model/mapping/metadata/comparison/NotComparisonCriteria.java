// Stand-in for the product's common module: the negation of a criterion.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison;

public class NotComparisonCriteria extends ComparisonCriteria {
    private ComparisonCriteria comparisonCriteria;

    public ComparisonCriteria getComparisonCriteria() {
        return comparisonCriteria;
    }
}
