// Stand-in for the product's common module: a column of a mapping; its JSON form names its kind in "type".
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({@JsonSubTypes.Type(value = SimpleMetaViewColumn.class, name = "simple"),
        @JsonSubTypes.Type(value = RenamedMetaViewColumn.class, name = "renamed"),
        @JsonSubTypes.Type(value = TransformedMetaViewColumn.class, name = "transformed"),
        @JsonSubTypes.Type(value = NullMetaViewColumn.class, name = "null")})
public abstract class MetaViewColumn {
}
