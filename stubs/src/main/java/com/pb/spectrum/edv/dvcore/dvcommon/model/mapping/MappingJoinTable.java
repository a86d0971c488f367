// Stand-in for the product's common module: a table joined in a mapping.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping;

public class MappingJoinTable extends MappingTable {
}
