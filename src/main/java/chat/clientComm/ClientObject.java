package chat.clientComm;

import java.io.Serializable;

/**
 * Every object the client sends to the server, with the person who sends it.
 */
public class ClientObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private Person person;

	public ClientObject(Person person) {
		this.person = person;
	}

	public Person getPerson() {
		return person;
	}
}
