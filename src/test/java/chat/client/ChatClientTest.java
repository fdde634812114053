/*
 * Tests ChatClient against a server played on loopback. setUp opens a server socket on a free port
 * and writes a one-line config with user ann, host, port and session room1. Each test accepts the
 * client's connection on a pool thread and wraps it in a Peer, which reads and writes serialized
 * objects as the server does. The tests cover authentication, received users and messages,
 * receiver lists of sent messages, disconnect, reconnecting after a lost or refused connection,
 * and the message history. The history file messages.txt sits in the working directory and is
 * shared between tests, so setUp and tearDown both delete it.
 */
package chat.client;

import static org.junit.Assert.*;

import chat.clientComm.Authentificate;
import chat.clientComm.Disconnect;
import chat.clientComm.Message;
import chat.clientComm.Person;
import chat.data.Model;
import chat.serverComm.Msg;
import chat.serverComm.Users;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test plays the chat server on loopback and uses ChatClient as a front end does.
 */
public class ChatClientTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ServerSocket server;
	private ChatClient client;
	private ExecutorService pool = Executors.newCachedThreadPool();
	/**
	 * Deleted before and after each test so that no test sees history saved by another.
	 */
	private File history = new File("messages.txt");

	/** The server's side of one connection. */
	static class Peer {
		Socket socket;
		ObjectOutputStream out;
		ObjectInputStream in;

		Peer(Socket socket) throws Exception {
			this.socket = socket;
			// Reads through this socket give up after 10 s, so a missing object fails the test
			// instead of hanging it.
			socket.setSoTimeout(10000);
			// Buffered, so that each object leaves in one piece before the client can refuse it.
			out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			// The stream header would otherwise stay in the buffer, and the client's
			// ObjectInputStream constructor, which reads that header, would block.
			out.flush();
			in = new ObjectInputStream(socket.getInputStream());
		}

		void write(Object o) throws Exception {
			out.writeObject(o);
			out.flush();
		}

		String authenticated() throws Exception {
			return ((Authentificate)in.readObject()).getPerson().getName();
		}
	}

	@Before
	public void setUp() throws Exception {
		history.delete();
		server = new ServerSocket(0);
		// Port 0 picks a free port, and accept gives up after 10 s.
		server.setSoTimeout(10000);
		File config = folder.newFile("ann.cfg");
		FileWriter writer = new FileWriter(config);
		writer.write("ann;localhost;" + server.getLocalPort() + ";room1\n");
		writer.close();
		client = new ChatClient();
		client.setConfigFile(config.getPath());
	}

	@After
	public void tearDown() throws Exception {
		client.disconnect();
		server.close();
		pool.shutdownNow();
		history.delete();
	}

	/**
	 * server.accept blocks, so it runs on a pool thread while the test thread calls
	 * client.connect.
	 */
	private Future<Peer> accept() {
		return pool.submit(() -> new Peer(server.accept()));
	}

	/**
	 * accept must be submitted before connect so the listener is waiting when the client dials.
	 */
	private Peer connect() throws Exception {
		Future<Peer> peer = accept();
		client.connect();
		return peer.get(10, TimeUnit.SECONDS);
	}

	/**
	 * Polls up to 100 times, 100 ms apart, so the condition has about 10 s to become true before
	 * the assertion fails.
	 */
	private static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	private static Vector<String> names(String... names) {
		return new Vector<String>(Arrays.asList(names));
	}

	@Test
	public void connectAuthenticatesWithTheConfiguredName() throws Exception {
		Peer peer = connect();
		assertEquals("ann", peer.authenticated());
		assertEquals("ann", client.getUser());
		assertEquals("localhost", client.getServer());
		assertEquals(server.getLocalPort(), client.getPort());
		assertEquals("room1", client.getSession());
	}

	@Test
	public void receivedUsersAndMessagesReachTheModel() throws Exception {
		Peer peer = connect();
		peer.authenticated();
		peer.write(new Users(new Vector<Person>(Arrays.asList(new Person("ann"), new Person("bob")))));
		peer.write(new Msg(new Person("bob"), "hi"));
		peer.write(new Msg(new Person("ann"), "yo"));
		await(() -> client.getMessages().size() == 2);
		assertEquals(names("ann", "bob"), client.getUsers());
		assertEquals(names("bob : hi", "ann : yo"), client.getMessages());
	}

	@Test
	public void sendAddsTheSenderToTheReceiversOnce() throws Exception {
		Peer peer = connect();
		peer.authenticated();
		// Both sends are expected to give [bob, ann]. Person compares by name, so the second list,
		// which already names ann, must not gain a second ann.
		List<Person> expected = Arrays.asList(new Person("bob"), new Person("ann"));
		client.send("hello", names("bob"));
		client.send("again", names("bob", "ann"));
		for (String text : Arrays.asList("hello", "again")) {
			Message message = (Message)peer.in.readObject();
			assertEquals(text, message.getMessage());
			assertEquals("ann", message.getPerson().getName());
			assertEquals(expected, message.getReceivers());
		}
	}

	@Test
	public void disconnectNotifiesTheServerAndStaysDisconnected() throws Exception {
		Peer peer = connect();
		peer.authenticated();
		client.disconnect();
		assertTrue(peer.in.readObject() instanceof Disconnect);
		// A result of -1 means the client closed its end after sending Disconnect.
		assertEquals(-1, peer.in.read());
		// If no new connection arrives within 3 s, the client counts as staying disconnected.
		server.setSoTimeout(3000);
		try {
			server.accept();
			fail("the client connected again after disconnect");
		} catch (SocketTimeoutException e) {
		}
	}

	@Test
	public void lostOrRefusedConnectionIsRestartedKeepingTheMessages() throws Exception {
		Peer peer = connect();
		peer.authenticated();
		peer.write(new Msg(new Person("bob"), "hi"));
		await(() -> client.getMessages().size() == 1);
		// The next accept is armed before the socket is closed, so the client's reconnect is
		// caught.
		Future<Peer> next = accept();
		peer.socket.close();
		peer = next.get(10, TimeUnit.SECONDS);
		assertEquals("ann", peer.authenticated());
		next = accept();
		// A File is serializable but is not a ServerObject, and the test expects the client to
		// drop the connection and connect again.
		peer.write(new File("refused"));
		peer = next.get(10, TimeUnit.SECONDS);
		assertEquals("ann", peer.authenticated());
		assertEquals(names("bob : hi"), client.getMessages());
	}

	@Test
	public void historyIsRestoredOnConnectAndSavedOnDisconnect() throws Exception {
		// Writes history to messages.txt before connecting. The test then expects connect to load
		// it and remove the file.
		new Model().save(names("bob : one", "ann : two"));
		Peer peer = connect();
		peer.authenticated();
		assertEquals(names("bob : one", "ann : two"), client.getMessages());
		assertFalse(history.exists());
		peer.write(new Msg(new Person("bob"), "three"));
		await(() -> client.getMessages().size() == 3);
		client.disconnect();
		Model saved = new Model();
		saved.load();
		assertEquals(names("bob : one", "ann : two", "bob : three"), saved.getMessages());
	}

	@Test
	public void historyIsSavedOnDisconnectWhenTheServerWasNeverReached() throws Exception {
		new Model().save(names("bob : one"));
		// With the server closed, connect cannot reach it, yet disconnect must still save the
		// loaded history.
		server.close();
		client.connect();
		client.disconnect();
		Model saved = new Model();
		saved.load();
		assertEquals(names("bob : one"), saved.getMessages());
	}
}
