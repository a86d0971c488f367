/*
 * Copies a JDBC result set into a VirtualDataStoreResults that holds column names and rows of
 * string values, stopping after maxRows rows. Column names come from the result set metadata and
 * are captured only while the first row is read.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.restclient.config;

import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.VirtualDataStoreResults;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DVConfigToRest {

    public static VirtualDataStoreResults convertJdbcResultSetToVdsResults(ResultSet results, int maxRows) throws SQLException {

        ResultSetMetaData metadata = results.getMetaData();
        int columns = metadata.getColumnCount();

        VirtualDataStoreResults vdsResults = new VirtualDataStoreResults();

        boolean isColumnCreated = false;
        // Counting starts at 1, so the test row <= maxRows admits exactly maxRows rows. With
        // maxRows 2 and five rows, rows 1 and 2 are kept and the third next() ends the loop; with
        // maxRows 0 or less no row is kept.
        int row = 1;

        List<String> columnsList = new ArrayList<>();
        List<List<String>> rows = new ArrayList<>();

        while (results.next()) {

            if (row <= maxRows) {
                List<String> rowData = new ArrayList<>();
                for (int i = 0; i < columns; ++i) {

                    // Names are added only during the first kept row, so an empty result set, or a
                    // maxRows below 1, yields an empty column list even when the metadata has
                    // columns.
                    if (!isColumnCreated) {
                        columnsList.add(metadata.getColumnName(i + 1));
                    }

                    System.out.print(results.getString(i + 1));
                    rowData.add(results.getString(i + 1));
                }

                rows.add(rowData);

                isColumnCreated = true;

            } else {
                break;
            }
            System.out.println();
            row++;
        }

        vdsResults.setColumns(columnsList);
        vdsResults.setData(rows);

        return vdsResults;

    }

}
