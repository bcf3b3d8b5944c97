package communication;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import utils.StringUtils;

/**
 * Sends a request object to the application's server and returns its answer. The server is
 * found at the system properties socketCommunicator.host (default localhost) and
 * socketCommunicator.port (default 4444). Each request opens its own connection: the request
 * is written as a serialized object and the answer read back the same way.
 */
public final class SocketCommunicator {

	public static final String HOST_PROPERTY = "socketCommunicator.host";
	public static final String PORT_PROPERTY = "socketCommunicator.port";

	private static SocketCommunicator instance = null;

	private SocketCommunicator() {}

	public static synchronized SocketCommunicator getInstance() {
		if (instance == null)
			instance = new SocketCommunicator();
		return instance;
	}

	/**
	 * @return the server's port: the system property socketCommunicator.port, 4444 by default
	 */
	public static int getPort() {
		return Integer.getInteger(PORT_PROPERTY, 4444);
	}

	/**
	 * @return the server's answer, or "" when the server cannot be reached or answers nothing
	 */
	public Object sendQuery(Object query) {
		String host = System.getProperty(HOST_PROPERTY, "localhost");
		try (Socket socket = new Socket(host, getPort())) {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(query);
			out.flush();
			Object answer = new ObjectInputStream(socket.getInputStream()).readObject();
			return answer == null ? "" : answer;
		} catch (Exception e) {
			StringUtils.printDebug(e);
			return "";
		}
	}
}
