package chat.clientComm;

import java.io.Serializable;

/**
 * A chat user. Two persons with the same name are equal, so a receiver list holds each name once.
 */
public class Person implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;

	public Person(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return o instanceof Person && name.equals(((Person)o).getName());
	}

	public int hashCode() {
		return name.hashCode();
	}
}
