// Stand-in for the Spectrum platform SDK: an item of a data source's schema.
package com.pb.spectrum.api.metadata.model.entity;

public interface EntityItem {
}
