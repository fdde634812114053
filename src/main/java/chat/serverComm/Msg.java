package chat.serverComm;

import chat.clientComm.Person;

/**
 * One chat line sent by the server, with the person who wrote it.
 */
public class Msg extends ServerObject {
	private static final long serialVersionUID = 1L;
	private Person person;
	private String message;

	public Msg(Person person, String message) {
		this.person = person;
		this.message = message;
	}

	public Person getPerson() {
		return person;
	}

	public String getMessage() {
		return message;
	}
}
