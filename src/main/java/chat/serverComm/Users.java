/*
 * Server-to-client object carrying the full list of connected persons. Decoder replaces the
 * model's user list with their names.
 */
package chat.serverComm;

import chat.clientComm.Person;

import java.util.Vector;

public class Users extends ServerObject {
	private static final long serialVersionUID = 1L;
	private Vector<Person> users;
	
	public Users(Vector<Person> users) {
		this.users = users;
	}
	
	public void setUsers(Vector<Person> users) {
		this.users = users;
	}

	public Vector<Person> getUsers() {
		return users;
	}	
}
