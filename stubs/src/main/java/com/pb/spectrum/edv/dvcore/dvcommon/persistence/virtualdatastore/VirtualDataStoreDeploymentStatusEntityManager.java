// Stand-in for the product's common module: the deployment status store, kept in a JSON file so that statuses outlive a restart.
package com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.DeployStatus;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class VirtualDataStoreDeploymentStatusEntityManager implements VirtualDataStoreDeploymentStatusEntityProvider {
    private final ObjectMapper mapper = new ObjectMapper();
    private final File statusFile;

    public VirtualDataStoreDeploymentStatusEntityManager(File statusFile) {
        this.statusFile = statusFile;
    }

    @Override
    public synchronized VirtualDataStoreDeploymentStatusEntity getDeploymentStatus(String vdsName) {
        return read().get(vdsName);
    }

    @Override
    public synchronized List<VirtualDataStoreDeploymentStatusEntity> listDeploymentStatus() {
        return new ArrayList<>(read().values());
    }

    @Override
    public List<String> listDeployedVirtualDataStores() throws PersistenceException {
        try {
            return listDeploymentStatus().stream().filter(entity -> entity.getStatus() == DeployStatus.Deployed)
                    .map(VirtualDataStoreDeploymentStatusEntity::getVdsName).collect(Collectors.toList());
        } catch (UncheckedIOException e) {
            throw new PersistenceException(e);
        }
    }

    @Override
    public synchronized void persistDeploymentStatus(VirtualDataStoreDeploymentStatusEntity entity) {
        Map<String, VirtualDataStoreDeploymentStatusEntity> statuses = read();
        statuses.put(entity.getVdsName(), entity);
        try {
            statusFile.getAbsoluteFile().getParentFile().mkdirs();
            mapper.writerWithDefaultPrettyPrinter().writeValue(statusFile, statuses);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Map<String, VirtualDataStoreDeploymentStatusEntity> read() {
        try {
            return statusFile.exists() ? mapper.readValue(statusFile, new TypeReference<LinkedHashMap<String, VirtualDataStoreDeploymentStatusEntity>>() {})
                    : new LinkedHashMap<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
