/*
 * Example front end of the chat client library: sends each line of standard input to the users
 * named after the config file, then prints the messages received and disconnects.
 * Run after the build: java -cp target/classes example/ChatExample.java example/ann.cfg bob
 */
import chat.client.ChatClient;
import chat.client.ChatClientInt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class ChatExample {

	public static void main(String[] args) throws IOException {
		ChatClientInt client = new ChatClient();
		client.setConfigFile(args[0]);
		client.connect();
		Vector<String> users = new Vector<String>();
		for (int i = 1; i < args.length; i++)
			users.add(args[i]);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		String line = input.readLine();
		while (line != null) {
			client.send(line, users);
			System.out.println("Users : " + client.getUsers());
			line = input.readLine();
		}
		System.out.println("Messages : " + client.getMessages());
		client.disconnect();
	}
}
