package chat.serverComm;

import java.io.Serializable;

/**
 * Every object the server sends to the client.
 */
public class ServerObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public ServerObject() {
	}
}
