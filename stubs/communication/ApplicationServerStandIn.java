package communication;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import utils.DataWrapper;
import utils.SGBDConfig;
import utils.StringUtils;

/**
 * STAND-IN for the application's server that SocketCommunicator talks to (that server is another
 * program, not in this repository). It listens on this machine at SocketCommunicator's port,
 * reads each request object and answers it by doing the work with this library on one database:
 * "getSQLExportingString" gives SGBDConfig.exportToString, "/fileName=NAME" gives
 * SGBDConfig.saveAllData(NAME), a DataWrapper "importSQLFromFile" is written to a file and run
 * through SGBDConfig.importFromFile. Any other request gets an answer starting with "ERROR".
 */
public class ApplicationServerStandIn implements Runnable {

	private final ServerSocket serverSocket;
	private final SGBDConfig sgbd;

	public ApplicationServerStandIn(int port, SGBDConfig sgbd) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.sgbd = sgbd;
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				Object request = new ObjectInputStream(socket.getInputStream()).readObject();
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				out.writeObject(answer(request));
				out.flush();
			} catch (Exception e) {
				StringUtils.printDebug(e);
			}
		}
	}

	private Object answer(Object request) throws IOException {
		if ("getSQLExportingString".equals(request)) {
			return sgbd.exportToString();
		}
		if (request instanceof String && ((String) request).startsWith("/fileName=")) {
			return sgbd.saveAllData(((String) request).substring("/fileName=".length()));
		}
		if (request instanceof DataWrapper && "importSQLFromFile".equals(((DataWrapper) request).getRequestForServer())) {
			File file = File.createTempFile("importSQLFromFile", ".sql");
			StringUtils.getFileFromData(((DataWrapper) request).getData(), file.getPath());
			sgbd.importFromFile(file);
			file.delete();
			return "OK";
		}
		return "ERROR: unknown request " + request;
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	/**
	 * Arguments: host port database user password of the MariaDB/MySQL database to work on.
	 */
	public static void main(String[] args) throws IOException {
		SGBDConfig sgbd = SGBDConfig.getInstance(args[0], args[1], args[2], args[3], args[4]);
		new ApplicationServerStandIn(SocketCommunicator.getPort(), sgbd).run();
	}
}
