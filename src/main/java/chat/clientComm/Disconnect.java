/*
 * Client-to-server notice carrying only the sender, sent before the streams close.
 */
package chat.clientComm;

public class Disconnect extends ClientObject {

	private static final long serialVersionUID = 1L;

	public Disconnect(Person person) {
		super(person);
	}
	
	
}
