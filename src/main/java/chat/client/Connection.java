/*
 * Owns one socket to the chat server and exchanges serialized objects over it. tryToConnect opens
 * the socket and both object streams, then sends an authentication object. run then reads server
 * objects in a loop and hands each to Decoder, which updates the Model. A failed read closes the
 * streams and ends run; the caller sees this as the thread ending and may call tryToConnect again
 * on the same instance. Authentication, chat messages and disconnect notices all go out through
 * send(ClientObject).
 */
package chat.client;

import chat.clientComm.Authentificate;
import chat.clientComm.ClientObject;
import chat.clientComm.Disconnect;
import chat.clientComm.Message;
import chat.clientComm.Person;
import chat.data.Model;
import chat.serverComm.ServerObject;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Vector;

public class Connection implements Runnable{

	/**
	 * Applied to reads from the server: classes under chat packages and java.lang and java.util
	 * types are accepted, and everything else is rejected.
	 */
	private static final ObjectInputFilter SERVER_OBJECT_FILTER =
			ObjectInputFilter.Config.createFilter("chat.**;java.lang.*;java.util.*;!*");

	private String adress;
	private ObjectInputStream ois;
	private ObjectOutputStream oos;
	private Socket socket;
	/**
	 * Set true in tryToConnect before the reader thread starts and cleared by receive when a read
	 * fails.
	 */
	private boolean loop;
	private Person person;
	public Decoder decoder;
	public Model model;
	
	public Connection(Model model){
		this.model=model;
		this.loop = true;
		
	}

	public void tryToConnect(String name, String server, int port, String session){
		try{
			this.loop = true;
			person = new Person(name);
			System.out.println("Trying to connect to the server "+ server + ":" + port);
			//init connection
			socket = new Socket(server, port);
			// The output stream is built first so its header goes out before the input stream's
			// constructor blocks waiting for the server's header.
			oos = new ObjectOutputStream(socket.getOutputStream());
			ois = new ObjectInputStream(socket.getInputStream());
			ois.setObjectInputFilter(SERVER_OBJECT_FILTER);
			System.out.println("Connection established to the server "+ server + ":" + port);

			connect();
			System.out.println("Authentication established to the server "+ server + ":" + port);
			
		} catch(Throwable e) {
			// Any failure lands here, including the authentication send. The one-second pause
			// paces the watchdog's retries.
			System.out.println("Unable to connect to the server");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}

	public void run(){
		ServerObject serverObject;
		
		while(loop){
			serverObject = receive();
			if(serverObject!=null)
				decode(serverObject);
		}
	}
	
	/**
	 * On failure this returns the fresh empty ServerObject rather than null. run passes it to
	 * decode, where it matches neither Msg nor Users and changes nothing.
	 */
	public ServerObject receive(){
		ServerObject serverObject=new ServerObject();
		try{
			serverObject=(ServerObject)ois.readObject();
		}catch(Exception e){
			System.out.println("Server connection lost");
			this.loop=false;
			try{
				System.out.println("Connection problem");
				this.stop();
			}catch(Exception e2){
				System.out.println("Bundle Stop Error");
				e2.printStackTrace();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		return serverObject;
	}
	
	public void decode(ServerObject serverObject){
		Decoder.decode(serverObject, model);
	}

	public void send(ClientObject clientObject){
		try {
			oos.writeObject(clientObject);
			// reset clears the stream's record of objects already written, so a later write of the
			// same changed object is sent in full rather than as a back-reference.
			oos.reset();
			oos.flush();
		} catch (Exception e) {
			// Also when no connection was ever opened, so disconnect still reaches model.stop.
			System.out.println("Send Error");
		}
	}
	
	/**
	 * Adds the sender to the caller's vector when contains reports it absent, so the sender's own
	 * message returns in the broadcast.
	 */
	public void send(String message,Vector<Person> receivers){
		
		if(receivers.contains(person)==false)
			receivers.add(person);
		
		send(new Message(person, message, receivers));
	}
	
	public void disconnect(){
		this.send(new Disconnect(person));
	}

	public void connect() {
		Authentificate auth = new Authentificate(person);
		this.send(auth);
	}
	
	/**
	 * Closes in this order. The first failure skips the rest; a null stream from a connection that
	 * never opened also counts as a failure.
	 */
	public void stop(){
		try{
			this.oos.close();
			this.ois.close();
			this.socket.close();
		} catch(Throwable e) {
			System.out.println("Stop Error");
		}
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getAdress() {
		return adress;
	}

	public void setOos(ObjectOutputStream oos) {
		this.oos = oos;
	}

	public ObjectOutputStream getOos() {
		return oos;
	}

	public void setOis(ObjectInputStream ois) {
		this.ois = ois;
	}

	public ObjectInputStream getOis() {
		return ois;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public Socket getSocket() {
		return socket;
	}
}
