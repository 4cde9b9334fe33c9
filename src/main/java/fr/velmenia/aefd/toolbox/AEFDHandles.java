/*
 * Collects messages prefixed with "error: " in arrival order. printLogs writes them to standard
 * output, one per line.
 */
package fr.velmenia.aefd.toolbox;

import java.util.ArrayList;
import java.util.List;

public class AEFDHandles {
	private final List<String> errors = new ArrayList<>();

	public void error(String message) {
		errors.add("error: " + message);
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	public void printLogs() {
		errors.forEach(System.out::println);
	}
}
