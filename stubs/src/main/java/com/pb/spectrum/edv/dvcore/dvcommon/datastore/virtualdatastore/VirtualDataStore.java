// Stand-in for the product's common module: a configured model store.
package com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore;

public class VirtualDataStore {
    private final VirtualDataStoreMetadata metaData;

    public VirtualDataStore(VirtualDataStoreMetadata metaData) {
        this.metaData = metaData;
    }

    public VirtualDataStoreMetadata getMetaData() {
        return metaData;
    }
}
