/*
 * Runs one chat client session. connect reads a semicolon-separated config line into name, server,
 * port and session, starts the model, and opens a Connection whose reader runs on its own thread.
 * It then starts this object's thread as a watchdog: once a second it checks whether the reader
 * thread has ended and, if so, rereads the config and reconnects the same Connection on a fresh
 * thread. The other calls pass user and message lists through from the Model and send outgoing
 * text through the Connection. connect reads the file named by setConfigFile, so that setter must
 * be called first.
 */
package chat.client;

import chat.clientComm.Person;
import chat.data.Model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChatClient implements Runnable,ChatClientInt {
	
	private Connection connection=null;
	private Model model;
	private Thread connectionThread ;
	private String server;
	private int port;
	private String name;
	private String session;
	/**
	 * Written by disconnect on the caller's thread and read by the watchdog thread, hence
	 * volatile.
	 */
	private volatile boolean loop;
	private int bundleId=0;
	private String configFile;
	
	public ChatClient() {
		model = new Model();
		loop =true;
	}	
	
	/**
	 * The config is read before tryToConnect so the fields it passes are filled. tryToConnect
	 * blocks until the socket and authentication succeed or fail. The reader thread starts either
	 * way: after a failed connect its first read fails and the thread ends, and the watchdog
	 * retries.
	 */
	public void connect(){
		try {
			readConfig(configFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		model.start();
		connection = new Connection(this.model);
		connection.tryToConnect(name,server,port,session);
		connectionThread =new Thread(connection);
		connectionThread.start();
		new Thread(this).start();
	}
	
	public void run(){
		while(loop){
			// The reader thread ends when Connection.receive fails and clears its loop;
			// tryToConnect sets that flag true again before the new thread starts.
			if(connectionThread.isAlive()==false){
						//try to reconnect
				try {
					// The file is reread on each reconnect, so edits to it take effect without a
					// restart.
					readConfig(configFile);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				System.out.println("Connection Thread is dead");
				System.out.println("Start New Connection Thread..");
				connection.tryToConnect(name,server,port,session);
				connectionThread =new Thread(connection);
				connectionThread.start();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only the first line is used, as name;server;port;session, for example
	 * "user1;localhost;5000;room". Extra tokens are ignored. Fields are assigned one by one, so a
	 * failure partway leaves the earlier ones updated and the later ones from the previous read.
	 * An empty file makes readLine return null, and the tokenizer then fails into the
	 * RuntimeException branch.
	 */
	private void readConfig(String fileName) throws IOException{
		String line="";
		
		try{
	      BufferedReader buffer=new BufferedReader(new FileReader(new File(fileName)));
	      line =buffer.readLine();
	      buffer.close();
	      StringTokenizer st = new StringTokenizer(line,";");
	      name=st.nextToken();
	      server=st.nextToken();
	      port=Integer.parseInt(st.nextToken());
	      session=st.nextToken();
	  	} catch (FileNotFoundException e){
	  		System.out.println(e.getMessage());
	  	} catch (IOException e) {
	  		System.out.println(e.getMessage());
	  	} catch (RuntimeException e) {
	  		// An empty line, a missing field or a non-numeric port: the watchdog reads the file again.
	  		System.out.println("Bad config line : "+line);
		} 
	}
	
	/**
	 * Returns null on failure, so callers must check for it. The vector returned is the model's
	 * live list.
	 */
	public Vector<String> getMessages(){
		try{
			return model.getMessages();
		} catch(Exception e){
			System.out.println("getMessages problem");
			return null;
		}
	}
	
	/**
	 * Returns null on failure; otherwise returns a copy made by the model.
	 */
	public Vector<String> getUsers(){
		try{
			return model.getUsers();
		}catch(Exception e){
			System.out.println("getUsers problem");
			return null;
		}
	}
	
	/**
	 * Each name becomes a new Person. Send failures are printed and swallowed.
	 */
	public void send(String message,Vector<String> users){
		try{
			connection.send(message,getPersonsFromNames(users));
		}catch(Exception e){
			System.out.println("Send messages problem");
		}
	}
	
	/**
	 * loop is cleared first so the watchdog does not reconnect once the socket closes. The
	 * disconnect notice goes out before the streams close, and the model saves its messages last.
	 */
	public void disconnect(){
		loop =false;
		connection.disconnect();
		try{
			connection.stop();
		}catch(Exception e){
			System.out.println("Disconnect problem");
		}
		model.stop();

	}
	
	/**
	 * Keeps order and duplicates, one Person per name.
	 */
	private Vector<Person> getPersonsFromNames(Vector<String> names){
		Vector<Person> persons = new Vector<Person>();
		
		for(int i=0;i<names.size();i++){
			persons.add(new Person(names.elementAt(i)));
		}
		return persons;
	}
	
	public String getServer(){
		return server;
	}
	
	public int getPort(){
		return port;
	}
	
	public String getUser(){
		return name;
	}

	public String getSession() {
		return session;
	}
	
	public void setBundleId(int bundleId){
		this.bundleId=bundleId;
	}

	public void setConfigFile(String configFile) {
		this.configFile=configFile;
	}
}
