/*
 * Pairs a request string with a byte array in one serializable object; the array is stored as
 * given, without copying, and either part can be replaced after construction.
 */
package utils;

import java.io.Serializable;

/**
 * Classe pour gérer les échanges entre serveur et client
 *
 */
public class DataWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private String requestForServer = "";
	private byte [] data = null;
	
	public DataWrapper(String requestForServer, byte [] data) {
		setRequestForServer(requestForServer);
		setData(data);
	}

	public void setRequestForServer(String requestForServer) {
		this.requestForServer = requestForServer;
	}

	public String getRequestForServer() {
		return requestForServer;
	}

	public void setData(byte [] data) {
		this.data = data;
	}

	public byte [] getData() {
		return data;
	}
}
