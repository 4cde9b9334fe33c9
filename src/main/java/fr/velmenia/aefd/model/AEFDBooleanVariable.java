/*
 * A model boolean variable, known by name, with a used flag that ModelReferences sets and trimming
 * reads.
 */
package fr.velmenia.aefd.model;

public class AEFDBooleanVariable {
	private final String name;
	private boolean used;

	public AEFDBooleanVariable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
