/*
 * Client-to-server object carrying only the sender, sent right after the socket opens.
 */
package chat.clientComm;

public class Authentificate extends ClientObject {

	private static final long serialVersionUID = 1L;

	public Authentificate(Person person) {
		super(person);
	}
	
}
