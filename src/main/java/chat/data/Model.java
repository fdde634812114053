/*
 * Holds the client's user names and chat messages in static vectors, so every Model instance
 * shares them and each constructor call empties them. start loads messages saved in messages.txt
 * in the working directory, then deletes the file. stop writes the current messages back, so
 * history carries over between runs only when stop runs. getUsers hands out a copy, while
 * getMessages returns the live list that Decoder appends to.
 */
package chat.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class Model {

	private static Vector<String> users;
	private static Vector<String> messages;
	private FileOutputStream fos;
	private FileInputStream fis;

	public Model(){
		users=new Vector<String>();
		messages=new Vector<String>();
	}
		
	public Vector<String> getUsers() {
		Vector<String> copy = new Vector<String>();
		for(int i=0;i<users.size();i++){
			copy.add(users.elementAt(i));
		}
		return copy;
	}

	public void setUsers(Vector<String> users) {
		Model.users = users;
	}

	public Vector<String> getMessages() {
		return messages;
	}

	public void setMessages(Vector<String> messages) {
		Model.messages = messages;
	}
	
	public String print() {
		return "Users : "+users+" \nMessages : "+messages;
	}
	
	   /**
	    * Replaces the whole file on each call with the serialized vector.
	    */
	   public void save(Vector<String> messages){
		       try {
					fos = new FileOutputStream("messages.txt");

					ObjectOutputStream oos=new ObjectOutputStream(fos);
		            oos.writeObject(messages);
		            oos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

	   }
	    
	   /**
	    * A missing file leaves the messages empty; otherwise the stored vector replaces the shared
	    * list.
	    */
	   public void load(){
				try {
		            fis = new FileInputStream("messages.txt");
		            ObjectInputStream ois = new ObjectInputStream(fis);
		            messages = (Vector<String>)ois.readObject();
		            ois.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally {
					// Closed here too when readObject fails on a corrupt file.
					try {
						if(fis!=null) fis.close();
					} catch (IOException e) {
					}
				}
	   }

	public void purge() {
		try{
			File f=new File("messages.txt");
			f.delete();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * load runs before purge so the file is read before it is deleted. Until stop runs, no saved
	 * copy exists.
	 */
	public void start() {
		System.out.println("ChatData Instance Valide !!");
		this.load();
		this.purge();

	}

	public void stop() {
		System.out.println("ChatData Instance Invalide !!");
		this.save(messages); 

	}

}
