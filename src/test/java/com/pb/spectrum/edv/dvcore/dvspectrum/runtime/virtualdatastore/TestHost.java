/*
 * Holds the shared fixture for the virtual data store tests. A static initializer builds the named
 * H2 in-memory database once per JVM, with CUSTOMERS and ORDERS tables and a few rows. config()
 * copies the example configuration into a test's temp directory with the "shop" data source
 * pointed at that database, and start() boots the server on that copy. The two helpers read a
 * table's column names through any JDBC connection and pull the message key from a REST error.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pb.spectrum.api.metadata.MetadataException;
import com.pb.spectrum.server.SpectrumServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.WebApplicationException;

import org.junit.jupiter.api.function.Executable;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** Starts the module as the host does, on the example's models over a test-made H2 database. */
public final class TestHost {
    /**
     * DB_CLOSE_DELAY=-1 keeps this named in-memory database alive for the whole JVM rather than
     * only while a connection is open, so the tables made below are still there for later
     * connections.
     */
    public static final String URL = "jdbc:h2:mem:edvtest;DB_CLOSE_DELAY=-1";

    static {
        // A static initializer runs once per class load, so the tables are created only once;
        // running these CREATE TABLE statements a second time on the same database would fail.
        try (Connection connection = DriverManager.getConnection(URL, "sa", ""); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE CUSTOMERS(ID INT PRIMARY KEY, NAME VARCHAR(50), CITY VARCHAR(50), PHONE VARCHAR(20))");
            statement.execute("CREATE TABLE ORDERS(ID INT PRIMARY KEY, CUSTOMER_ID INT, AMOUNT DECIMAL(10, 2), NOTE VARCHAR(100))");
            statement.execute("INSERT INTO CUSTOMERS VALUES (1, 'Grace', 'Arlington', '1'), (2, 'Alan', 'Wilmslow', '2'), (3, 'Edsger', 'Austin', '3')");
            // Order 8 has a NULL NOTE. ORDERS columns are ID, CUSTOMER_ID, AMOUNT and NOTE, in
            // that order.
            statement.execute("INSERT INTO ORDERS VALUES (7, 1, 12.50, 'gift'), (8, 3, 3.00, NULL)");
        } catch (SQLException e) {
            // An exception thrown from a static initializer reaches the first user of the class as
            // an ExceptionInInitializerError.
            throw new IllegalStateException(e);
        }
    }

    private TestHost() {
    }

    /** The example configuration with its data source pointed at the test database. */
    public static File config(Path dir) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        // The relative path resolves against the working directory, so the tests must run where
        // stubs/example/config.json can be found.
        ObjectNode config = (ObjectNode) mapper.readTree(new File("stubs/example/config.json"));
        ((ObjectNode) config.path("dataSources").path("shop")).put("url", URL);
        // The copy is written into the caller's temp directory, so each test gets its own
        // configuration file.
        File file = dir.resolve("config.json").toFile();
        mapper.writeValue(file, config);
        return file;
    }

    public static ConfigurableApplicationContext start(Path dir) throws IOException {
        // The status file also lives in the temp directory, so it starts empty unless a test has
        // written it before calling start.
        return SpectrumServer.start(config(dir), dir.resolve("status.json").toFile());
    }

    public static List<String> columns(Connection connection, String table) throws SQLException {
        List<String> columns = new ArrayList<>();
        // The table name is pasted into the SQL as given, so callers quote mixed-case parts
        // themselves, as in "\"Orders\".ORDERS".
        try (Statement statement = connection.createStatement(); ResultSet results = statement.executeQuery("SELECT * FROM " + table)) {
            // JDBC column indexes start at 1; the names come back in the table's column order.
            for (int i = 1; i <= results.getMetaData().getColumnCount(); i++) {
                columns.add(results.getMetaData().getColumnName(i));
            }
        }
        return columns;
    }

    /** The message key of the error a REST call answers with HTTP 500. */
    public static String restErrorKey(Executable call) {
        WebApplicationException error = assertThrows(WebApplicationException.class, call);
        assertEquals(500, error.getResponse().getStatus());
        // If the response entity is not a MetadataException, the cast throws and the test fails.
        return ((MetadataException) error.getResponse().getEntity()).getMsgKey();
    }
}
