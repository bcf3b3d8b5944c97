/*
 * Tests the SGBDConfig calls that ask a server for their work over SocketCommunicator, using an
 * ApplicationServerStandIn started for each test on a free local port. The port is passed to the
 * client through the SocketCommunicator.PORT_PROPERTY system property. The server works on the
 * same database and served table that each test checks.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;
import static utils.SGBDConfigTest.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import communication.ApplicationServerStandIn;
import communication.SocketCommunicator;

class ServerRequestsTest {

	@TempDir
	Path dir;
	SGBDConfig db;
	ApplicationServerStandIn server;

	private static int freePort() throws Exception {
		// Binding port 0 lets the system choose an unused port; the socket is closed at once so
		// the server can take that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@BeforeEach
	void startServer() throws Exception {
		db = SGBDConfig.getInstance(HOST, PORT, NAME, USER, PASSWORD);
		db.sendQuery("DROP TABLE IF EXISTS served");
		db.sendQuery("CREATE TABLE served (id INT, name VARCHAR(20))");
		db.sendQuery("INSERT INTO served VALUES (1, 'from server')");
		int port = freePort();
		// The property is set before the server starts and cleared after each test, so every test
		// talks to its own server.
		System.setProperty(SocketCommunicator.PORT_PROPERTY, String.valueOf(port));
		server = new ApplicationServerStandIn(port, db);
		// run() loops on accept until the socket closes, so it needs a thread of its own.
		new Thread(server).start();
	}

	@AfterEach
	void stopServer() throws Exception {
		server.close();
		System.clearProperty(SocketCommunicator.PORT_PROPERTY);
	}

	@Test
	void dumpAskedOfTheServer() throws Exception {
		String sql = db.exportToStringFromServer();
		assertTrue(sql.contains("CREATE TABLE `served`") && sql.contains("'from server'"), sql);
		// SGBDConfig2 and SGBDConfig3 reach the same server through the same port property.
		File file = SGBDConfig2.getInstance().exportToFileFromServer(dir.resolve("d.sql").toFile());
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("'from server'"));
	}

	@Test
	void saveAskedOfTheServer() {
		assertEquals("served.zip", SGBDConfig3.getInstance().saveAllDataFromServer("served.zip"));
		File zip = new File("savedData", "served.zip");
		assertTrue(zip.exists());
		zip.delete();
	}

	@Test
	void importAskedOfTheServer() {
		File dump = db.exportToFile(dir.resolve("dump.sql").toFile());
		db.sendQuery("DROP TABLE served");
		db.importFromFileFromServer(dump);
		assertEquals("from server", db.sendQueryForOneValue("SELECT name FROM served"));
	}

	@Test
	void unknownRequestAndNoServer() throws Exception {
		// 42 is not a request the server knows, so its answer starts with ERROR.
		assertTrue(SocketCommunicator.getInstance().sendQuery(42).toString().startsWith("ERROR"));
		server.close();
		System.setProperty(SocketCommunicator.PORT_PROPERTY, String.valueOf(freePort()));
		// With the server closed and the port pointing at a socket nobody listens on, the call
		// must give up and return an empty string within five seconds.
		assertEquals("", assertTimeoutPreemptively(Duration.ofSeconds(5), () -> db.exportToStringFromServer()));
	}
}
