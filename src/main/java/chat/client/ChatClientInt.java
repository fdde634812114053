/*
 * Declares what a user interface calls on the client: set the config file, connect, read users and
 * messages, send to named users, and disconnect.
 */
package chat.client;

import java.util.Vector;

public interface ChatClientInt {
	public void connect();
	public Vector<String> getUsers();
	public Vector<String> getMessages();
	public void send(String message,Vector<String> users);
	public void disconnect();
	public String getServer();
	public int getPort();
	public String getUser();
	public String getSession();
	public void setConfigFile(String configFile);
}
