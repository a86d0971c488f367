/*
 * Runs a five-row H2 in-memory query through DVConfigToRest.convertJdbcResultSetToVdsResults and
 * checks two things: that the column label survives, and that only rows up to the given limit come
 * back, each value as text.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.restclient.config;

import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.VirtualDataStoreResults;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DVConfigToRestTest {
    @Test
    void convertsColumnsAndAtMostMaxRows() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:");
             ResultSet results = connection.createStatement().executeQuery("SELECT X FROM SYSTEM_RANGE(1, 5)")) {
            // SYSTEM_RANGE(1, 5) yields rows 1 to 5; with a limit of 2, only the one-value rows
            // "1" and "2" are expected.
            VirtualDataStoreResults converted = DVConfigToRest.convertJdbcResultSetToVdsResults(results, 2);

            assertEquals(Collections.singletonList("X"), converted.getColumns());
            assertEquals(Arrays.asList(Collections.singletonList("1"), Collections.singletonList("2")), converted.getData());
        }
    }
}
