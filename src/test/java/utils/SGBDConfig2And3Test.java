/*
 * Runs the same query, prepared-statement and save checks against SGBDConfig2 and SGBDConfig3 on a
 * live database whose host, port, name and credentials come from SGBDConfigTest, plus one check
 * each on connection handling. The tables item2 and item3 are dropped and recreated, so no test
 * depends on earlier data.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;
import static utils.SGBDConfigTest.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SGBDConfig2And3Test {

	@TempDir
	Path dir;

	/**
	 * A save writes a zip under savedData, opened with StringUtils.PASSWORD_DATA; its
	 * autoSaveData.dat must hold the value as a quoted SQL literal. The zip is deleted so that
	 * runs do not pile up files.
	 */
	private void assertSaved(String name, String value) throws Exception {
		File zip = new File("savedData", name);
		Zip4JUtils.extractAll(zip, dir.toFile(), StringUtils.PASSWORD_DATA);
		assertTrue(new String(Files.readAllBytes(dir.resolve("autoSaveData.dat")), "UTF-8").contains(value));
		zip.delete();
	}

	@Test
	void sgbdConfig2QueryPreparedStatementAndSave() throws Exception {
		SGBDConfig2 db = SGBDConfig2.getInstance(HOST, PORT, NAME, USER, PASSWORD);
		assertTrue(db.sendQuery("DROP TABLE IF EXISTS item2"));
		assertTrue(db.sendQuery("CREATE TABLE item2 (id INT, name VARCHAR(20))"));
		// A query on a missing table gives false rather than an exception.
		assertFalse(db.sendQuery("INSERT INTO missing VALUES (1)"));
		assertTrue(db.sendQueriesByPreparedStatement(new SGBDConfig2.InsertUpdateSQLQueries(
				new SGBDConfig2.InsertUpdateSQLQueries.PreparedStatement("INSERT INTO item2 VALUES (?, ?)", new Object[] { 1, "two" }))));
		assertEquals("two", db.sendQueryForOneValue("SELECT name FROM item2 WHERE id = 1"));
		assertEquals(1, db.sendQueryForInteger("SELECT COUNT(*) FROM item2"));
		// saveAllData returns the zip's name on success.
		assertEquals("s2.zip", db.saveAllData("s2.zip"));
		assertSaved("s2.zip", "'two'");
	}

	@Test
	void sgbdConfig2ClosesTheConnectionOfAFailingQuery() {
		SGBDConfig2 db = SGBDConfig2.getInstance(HOST, PORT, NAME, USER, PASSWORD);
		String ownConnections = "SELECT COUNT(*) FROM information_schema.PROCESSLIST";
		int before = db.sendQueryForInteger(ownConnections);
		// Each failing query gives 0; had their connections stayed open, the count below would
		// grow by up to three.
		for (int i = 0; i < 3; i++)
			assertEquals(0, db.sendQueryForInteger("SELECT x FROM missing"));
		assertTrue(db.sendQueryForInteger(ownConnections) <= before);
	}

	@Test
	void sgbdConfig3QueryPreparedStatementAndSave() throws Exception {
		SGBDConfig3 db = SGBDConfig3.getInstance(HOST, PORT, NAME, USER, PASSWORD);
		assertTrue(db.sendQuery("DROP TABLE IF EXISTS item3"));
		assertTrue(db.sendQuery("CREATE TABLE item3 (id INT, name VARCHAR(20))"));
		assertFalse(db.sendQuery("INSERT INTO missing VALUES (1)"));
		assertTrue(db.sendQueriesByPreparedStatement(new SGBDConfig3.InsertUpdateSQLQueries(
				new SGBDConfig3.InsertUpdateSQLQueries.PreparedStatement("INSERT INTO item3 VALUES (?, ?)", new Object[] { 1, "three" }))));
		assertEquals("three", db.sendQueryForOneValue("SELECT name FROM item3 WHERE id = 1"));
		assertEquals(1, db.sendQueryForInteger("SELECT COUNT(*) FROM item3"));
		assertEquals("s3.zip", db.saveAllData("s3.zip"));
		assertSaved("s3.zip", "'three'");
	}

	@Test
	void sgbdConfig3KeepsOpenResultsAndTheCallersConnection() throws Exception {
		SGBDConfig3 db = SGBDConfig3.getInstance(HOST, PORT, NAME, USER, PASSWORD);
		db.sendQuery("DROP TABLE IF EXISTS item3");
		db.sendQuery("CREATE TABLE item3 (id INT, name VARCHAR(20))");
		db.sendQuery("INSERT INTO item3 VALUES (1, 'one'), (2, 'two')");
		ResultSet rows = db.sendQueryForResults("SELECT name FROM item3 ORDER BY id");
		// The result set stays readable while another query runs on the same object, and
		// closeStatement releases it afterwards.
		assertTrue(rows.next());
		assertTrue(db.sendQuery("UPDATE item3 SET name = 'changed' WHERE id = 1"));
		assertTrue(rows.next());
		assertEquals("two", rows.getString(1));
		db.closeStatement(rows);

		// Passing the caller's connection puts the insert inside its transaction, so the rollback
		// removes row 3, as the count at the end shows.
		try (Connection transaction = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + NAME, USER, PASSWORD)) {
			transaction.setAutoCommit(false);
			assertTrue(db.sendQueriesByPreparedStatement(new SGBDConfig3.InsertUpdateSQLQueries(
					new SGBDConfig3.InsertUpdateSQLQueries.PreparedStatement("INSERT INTO item3 VALUES (?, ?)", new Object[] { 3, "undone" })), transaction));
			transaction.rollback();
		}
		assertEquals(0, db.sendQueryForInteger("SELECT COUNT(*) FROM item3 WHERE id = 3"));
	}
}
