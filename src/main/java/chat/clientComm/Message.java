/*
 * Client-to-server chat message holding the sender, the text and the recipient list. Connection
 * adds the sender to the recipients before building it, and the receivers vector is stored as
 * given.
 */
package chat.clientComm;

import java.util.Vector;

public class Message extends ClientObject {

	private static final long serialVersionUID = 1L;
	private String message;
	private Vector<Person> receivers;

	public Message( Person person, String message, Vector<Person> receivers) {
		super(person);
		this.setMessage(message);
		this.receivers = receivers;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setReceivers(Vector<Person> receivers) {
		this.receivers = receivers;
	}

	public Vector<Person> getReceivers() {
		return receivers;
	}
}
