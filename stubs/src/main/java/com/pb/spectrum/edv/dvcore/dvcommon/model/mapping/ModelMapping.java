// Stand-in for the product's common module: one mapping of a logical model.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping;

public abstract class ModelMapping {
}
