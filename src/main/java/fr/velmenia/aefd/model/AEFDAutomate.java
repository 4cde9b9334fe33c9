/*
 * An automaton: a name, the place it starts in, and its transitions kept in insertion order. The
 * set is returned live, so callers add and remove transitions through it.
 */
package fr.velmenia.aefd.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class AEFDAutomate {
	private final String name;
	private final String initialPlace;
	private final Set<AEFDTransition> transitionSet = new LinkedHashSet<>();

	public AEFDAutomate(String name, String initialPlace) {
		this.name = name;
		this.initialPlace = initialPlace;
	}

	public String getName() {
		return name;
	}

	public String getInitialPlace() {
		return initialPlace;
	}

	public Set<AEFDTransition> getTransitionSet() {
		return transitionSet;
	}
}
