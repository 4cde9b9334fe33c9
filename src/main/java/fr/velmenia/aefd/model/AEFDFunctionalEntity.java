/*
 * An event declared by identifier, with a used flag that is set from transition references and
 * read when unused events are dropped.
 */
package fr.velmenia.aefd.model;

public class AEFDFunctionalEntity {
	private final String identifier;
	private boolean used;

	public AEFDFunctionalEntity(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
