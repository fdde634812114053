/*
 * Applies objects received from the server to the Model. A Msg is printed and appended to the
 * model's live message list as "name : text". A Users object replaces the user list with the
 * persons' names. Other ServerObject kinds are ignored.
 */
package chat.client;

import chat.data.Model;
import chat.serverComm.Msg;
import chat.serverComm.ServerObject;
import chat.serverComm.Users;

import java.util.Vector;

public class Decoder {

	public static void decode(ServerObject serverObject, Model model) {
		if(serverObject instanceof Msg){
			decode((Msg)serverObject, model);
		}
		if(serverObject instanceof Users){
			decode((Users)serverObject, model);
		}
	}

	public static void decode(Users users, Model model) {
		Vector<String> names = new Vector<String>();
		for(int i=0;i<users.getUsers().size();i++){
			// Only the names reach the model.
			names.add(users.getUsers().elementAt(i).getName());
		}
		model.setUsers(names);
	}

	public static void decode(Msg msg, Model model) {
		System.out.println(msg.getPerson().getName()+" : "+msg.getMessage());
		model.getMessages().add(msg.getPerson().getName()+" : "+msg.getMessage());
	}

}
