/*
 * Integration tests for SGBDConfig against a MariaDB/MySQL database whose connection settings come
 * from system properties, plus SQLite and Access files in a JUnit temporary folder. Each test
 * starts from a freshly recreated three-column item table, so tests do not depend on one another's
 * rows. They cover single queries, typed single-value reads and their fallbacks on failure,
 * batches run directly, asynchronously or as prepared statements with rollback, the registry of
 * instances by database name, and dumps written to strings, files, server-side files and an
 * encrypted zip that are then read back.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import utils.SGBDConfig.InsertUpdateSQLQueries;

class SGBDConfigTest {

	/**
	 * Each setting can be overridden with -Ddb.host and the like; the defaults name a local server
	 * on port 3306. ServerRequestsTest imports these constants statically to reach the same
	 * database.
	 */
	static final String HOST = System.getProperty("db.host", "localhost");
	static final String PORT = System.getProperty("db.port", "3306");
	static final String NAME = System.getProperty("db.name", "utilstest");
	static final String USER = System.getProperty("db.user", "utilsuser");
	static final String PASSWORD = System.getProperty("db.password", "utilspass");

	@TempDir
	Path dir;
	SGBDConfig db;

	@BeforeEach
	void table() {
		// The instance is fetched again before every test, and the test below for lookups by name
		// expects this same object back for NAME.
		db = SGBDConfig.getInstance(HOST, PORT, NAME, USER, PASSWORD);
		assertTrue(db.sendQuery("DROP TABLE IF EXISTS item"));
		// Dropping and recreating the table gives every test an empty item(id, name, price) table
		// with id as primary key.
		assertTrue(db.sendQuery("CREATE TABLE item (id INT PRIMARY KEY, name VARCHAR(20), price DOUBLE)"));
	}

	/**
	 * Builds a batch holding one prepared INSERT with the given values bound to the three
	 * placeholders; passing four values gives a binding that cannot match.
	 */
	private static InsertUpdateSQLQueries insert(Object... values) {
		return new InsertUpdateSQLQueries(new InsertUpdateSQLQueries.PreparedStatement("INSERT INTO item VALUES (?, ?, ?)", values));
	}

	@Test
	void queriesValuesAndResults() throws Exception {
		assertTrue(db.sendQuery("INSERT INTO item VALUES (1, 'pen', 1.5)"));
		// The apostrophe in the value shows that prepared values are bound, not pasted into the
		// SQL text.
		assertTrue(db.sendQueriesByPreparedStatement(insert(2, "o'brien", 2.25)));
		assertEquals("o'brien", db.sendQueryForOneValue("SELECT name FROM item WHERE id = 2"));
		assertEquals(2, db.sendQueryForInteger("SELECT COUNT(*) FROM item"));
		// 1.5 is exact in binary, so equality on a float is reliable here.
		assertEquals(1.5f, db.sendQueryForFloat("SELECT price FROM item WHERE id = 1"));
		// The sum is 1.5 + 2.25 = 3.75, also exact in binary, so an exact double comparison holds.
		assertEquals(3.75, db.sendQueryForDouble("SELECT SUM(price) FROM item"));
		assertEquals("pen", db.sendQueryForObject("SELECT name FROM item WHERE id = 1"));
		ResultSet rows = db.sendQueryForResults("SELECT name FROM item ORDER BY id");
		assertTrue(rows.next());
		assertEquals("pen", rows.getString(1));
		// Closing through closeStatement must also close the result set, which the next assertion
		// checks.
		db.closeStatement(rows);
		assertTrue(rows.isClosed());
	}

	@Test
	void batchInOneTransactionAndAsynchronous() throws Exception {
		// The middle statement targets a table that does not exist, yet the call still reports
		// success and both valid inserts are kept, giving a count of 2.
		assertTrue(db.sendQueries(Arrays.asList("INSERT INTO item VALUES (1, 'a', 1)", "INSERT INTO missing VALUES (1)",
				"INSERT INTO item VALUES (2, 'b', 2)")));
		assertEquals(2, db.sendQueryForInteger("SELECT COUNT(*) FROM item"));
		// Row 3 stores the id of the connection that ran the insert in its price column, so the
		// last assertion can compare it with this test's connection.
		db.sendQueriesAsynchronous(Arrays.asList("INSERT INTO item VALUES (3, 'c', CONNECTION_ID())", "INSERT INTO item VALUES (4, 'd', 4)"));
		// Polls up to 100 times at 100 ms, so at most about ten seconds, until the background
		// inserts are visible.
		for (int i = 0; i < 100 && db.sendQueryForInteger("SELECT COUNT(*) FROM item") < 4; i++)
			Thread.sleep(100);
		assertEquals(4, db.sendQueryForInteger("SELECT COUNT(*) FROM item"));
		// the asynchronous batch ran on a connection of its own
		assertNotEquals(db.sendQueryForDouble("SELECT CONNECTION_ID()"), db.sendQueryForDouble("SELECT price FROM item WHERE id = 3"));
	}

	@Test
	void failingPreparedBatchIsRolledBack() throws Exception {
		InsertUpdateSQLQueries duplicate = insert(1, "a", 1);
		// Both inserts use id 1, so the second breaks the primary key after the first has already
		// run.
		duplicate.addInsertUpdateSQLQueries(insert(1, "again", 2));
		assertFalse(db.sendQueriesByPreparedStatement(duplicate));
		InsertUpdateSQLQueries badBinding = insert(2, "b", 2);
		badBinding.addInsertUpdateSQLQueries(insert(3, "c", 3, "one too many"));
		// Neither failing batch may leave rows behind: the count of 0 shows that each batch's
		// first insert was rolled back, and auto-commit must be back on afterwards.
		assertFalse(db.sendQueriesByPreparedStatement(badBinding));
		assertTrue(db.getConnexion().getAutoCommit());
		assertEquals(0, db.sendQueryForInteger("SELECT COUNT(*) FROM item"));
	}

	@Test
	void failingQueriesGiveTheFallbacks() {
		assertFalse(db.sendQuery("INSERT INTO missing VALUES (1)"));
		// Each typed read gives its own fallback on a failed query: an empty string, 0, 0.0, null
		// for a result set, and 0 for an object.
		assertEquals("", db.sendQueryForOneValue("SELECT x FROM missing"));
		assertEquals(0, db.sendQueryForInteger("SELECT x FROM missing"));
		assertEquals(0.0, db.sendQueryForDouble("SELECT x FROM missing"));
		assertNull(db.sendQueryForResults("SELECT x FROM missing"));
		assertEquals(0, db.sendQueryForObject("SELECT x FROM missing"));
	}

	@Test
	void instancesByDataBaseName() throws Exception {
		SGBDConfig other = SGBDConfig.getAnnotherInstance(HOST, PORT, "otherbase", USER, PASSWORD);
		// Instances are keyed by database name: a second call with another host returns the first
		// object unchanged, which still reports the original host.
		assertSame(other, SGBDConfig.getAnnotherInstance("elsewhere", PORT, "otherbase", USER, PASSWORD));
		assertEquals(HOST, other.getHost());
		assertNotSame(db, other);
		assertSame(other, SGBDConfig.getSGBDConfigByDataBase("otherbase"));
		assertSame(db, SGBDConfig.getSGBDConfigByDataBase(NAME));
		String sqlite = dir.resolve("lookup.sqlite").toString();
		// File instances are registered under their path, so the lookup by name finds them too,
		// while an unknown name gives null.
		assertSame(SGBDConfig.getFileInstance(sqlite), SGBDConfig.getSGBDConfigByDataBase(sqlite));
		assertNull(SGBDConfig.getSGBDConfigByDataBase("nobase"));
	}

	@Test
	void fileDataBasesSqliteAndAccess() throws Exception {
		File access = dir.resolve("base.accdb").toFile();
		// The Access file is created empty with Jackcess before use, whereas the SQLite file is
		// left to be created on first use, as the final length check confirms.
		try (Database created = DatabaseBuilder.create(Database.FileFormat.V2010, access)) {
		}
		for (String path : new String[] { dir.resolve("base.sqlite").toString(), access.getPath() }) {
			SGBDConfig file = SGBDConfig.getFileInstance(path);
			// The same DDL and prepared insert run on both file formats; the path is passed as the
			// failure message to show which format failed.
			assertTrue(file.sendQuery("CREATE TABLE item (id INTEGER PRIMARY KEY, name VARCHAR(20))"), path);
			assertTrue(file.sendQueriesByPreparedStatement(new InsertUpdateSQLQueries(
					new InsertUpdateSQLQueries.PreparedStatement("INSERT INTO item VALUES (?, ?)", new Object[] { 1, "pen" }))));
			assertEquals("pen", file.sendQueryForOneValue("SELECT name FROM item WHERE id = 1"), path);
		}
		assertTrue(new File(dir.toFile(), "base.sqlite").length() > 0);
	}

	@Test
	void dumpToStringAndFileThenRestore() throws Exception {
		db.sendQuery("INSERT INTO item VALUES (7, 'dumped', 7.5)");
		String sql = db.exportToString();
		// The dump must open by turning off foreign key checks and must hold both the table
		// definition and the inserted row.
		assertTrue(sql.startsWith("SET FOREIGN_KEY_CHECKS=0;"));
		assertTrue(sql.contains("CREATE TABLE `item`") && sql.contains("'dumped'"), sql);
		File file = db.exportToFile(dir.resolve("dump.sql").toFile());
		// The file written by exportToFile must match exportToString exactly when read as UTF-8.
		assertEquals(sql, new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		db.sendQuery("DROP TABLE item");
		// Importing the dump after dropping the table must recreate both the table and its row.
		db.importFromFile(file);
		assertEquals("dumped", db.sendQueryForOneValue("SELECT name FROM item WHERE id = 7"));
	}

	@Test
	void tableExportAndImportThroughServerFile() throws Exception {
		db.sendQuery("INSERT INTO item VALUES (1, 'a', 1), (2, 'b', 2)");
		// The name is made unique with nanoTime under /tmp, and the finally block removes the file
		// whatever the outcome.
		File export = new File("/tmp/utils-export-" + System.nanoTime() + ".txt");
		try {
			// exportData and importData are static and name only a table and a path; the test
			// expects the export to appear at that path.
			SGBDConfig.exportData("item", export.getPath());
			assertTrue(export.exists());
			db.sendQuery("DELETE FROM item");
			SGBDConfig.importData("item", export.getPath());
			assertEquals("b", db.sendQueryForOneValue("SELECT name FROM item WHERE id = 2"));
		} finally {
			export.delete();
		}
	}

	@Test
	void saveAllDataWritesAnEncryptedZipOfTheDump() throws Exception {
		db.sendQuery("INSERT INTO item VALUES (9, 'saved', 9)");
		String name = "save-" + System.nanoTime() + ".zip";
		// saveAllData returns the name it was given, and the zip is written under a savedData
		// folder relative to the working directory.
		assertEquals(name, db.saveAllData(name));
		File zip = new File("savedData", name);
		assertTrue(new net.lingala.zip4j.core.ZipFile(zip).isEncrypted());
		// The archive opens with StringUtils.PASSWORD_DATA and holds the dump as autoSaveData.dat,
		// while the copy of that file in the working directory must be gone.
		Zip4JUtils.extractAll(zip, dir.toFile(), StringUtils.PASSWORD_DATA);
		String sql = new String(Files.readAllBytes(dir.resolve("autoSaveData.dat")), "UTF-8");
		assertTrue(sql.contains("CREATE TABLE `item`") && sql.contains("'saved'"));
		assertFalse(new File("autoSaveData.dat").exists());
		zip.delete();
	}
}
