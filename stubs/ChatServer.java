/*
 * Stand-in for the chat server, which is another program and not part of this library.
 * It relays messages and user lists between the clients connected on the loopback address.
 * Run after the build: java -cp target/classes stubs/ChatServer.java 4444
 */
import chat.clientComm.Authentificate;
import chat.clientComm.Disconnect;
import chat.clientComm.Message;
import chat.clientComm.Person;
import chat.serverComm.Msg;
import chat.serverComm.Users;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class ChatServer {

	// The person at an index is served through the stream at the same index.
	private static Vector<Person> persons = new Vector<Person>();
	private static Vector<ObjectOutputStream> streams = new Vector<ObjectOutputStream>();

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("Chat server stand-in listening on " + server.getLocalSocketAddress());
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	private static void serve(Socket socket) {
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(socket.getOutputStream());
			ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
			Object object = ois.readObject();
			while (!(object instanceof Disconnect)) {
				if (object instanceof Authentificate)
					join(((Authentificate)object).getPerson(), oos);
				if (object instanceof Message)
					relay((Message)object);
				object = ois.readObject();
			}
		} catch (Exception e) {
			System.out.println("Connection lost");
		}
		leave(oos);
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	private static synchronized void join(Person person, ObjectOutputStream oos) {
		System.out.println(person.getName() + " joined");
		persons.add(person);
		streams.add(oos);
		sendUsers();
	}

	private static synchronized void leave(ObjectOutputStream oos) {
		int i = streams.indexOf(oos);
		if (i < 0)
			return;
		System.out.println(persons.elementAt(i).getName() + " left");
		persons.remove(i);
		streams.remove(i);
		sendUsers();
	}

	private static synchronized void relay(Message message) {
		Msg msg = new Msg(message.getPerson(), message.getMessage());
		for (int i = 0; i < persons.size(); i++) {
			if (message.getReceivers().contains(persons.elementAt(i)))
				write(streams.elementAt(i), msg);
		}
	}

	private static void sendUsers() {
		Users users = new Users(persons);
		for (int i = 0; i < streams.size(); i++)
			write(streams.elementAt(i), users);
	}

	// A failed write is left to the reading thread of that connection, which then ends it.
	private static void write(ObjectOutputStream oos, Object object) {
		try {
			oos.writeObject(object);
			oos.reset();
			oos.flush();
		} catch (IOException e) {
			System.out.println("Send Error");
		}
	}
}
