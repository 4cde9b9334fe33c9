/*
 * A transition action: a verb with an optional argument, printed as the verb alone or as
 * "verb:argument", the same form the parser reads.
 */
package fr.velmenia.aefd.model;

public class AEFDAction {
	private final String verb;
	private final String argument;

	public AEFDAction(String verb, String argument) {
		this.verb = verb;
		this.argument = argument;
	}

	public String getVerb() {
		return verb;
	}

	public String getArgument() {
		return argument;
	}

	@Override
	public String toString() {
		return argument == null ? verb : verb + ":" + argument;
	}
}
