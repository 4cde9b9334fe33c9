/*
 * Holds the parsed model as mutable lists that the parser, the toolbox and the runtime edit in
 * place: automata, variables, events, and the init phase, whose entries are taken from the events
 * list. Lookups by name scan a list and return the first match. The execution order is a
 * comparator over automata and starts neutral.
 */
package fr.velmenia.aefd.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AEFDModel {
	private final List<AEFDAutomate> automates = new ArrayList<>();
	private final List<AEFDBooleanVariable> variables = new ArrayList<>();
	private final List<AEFDFunctionalEntity> events = new ArrayList<>();
	private final List<AEFDFunctionalEntity> initPhase = new ArrayList<>();
	/** Ranks all automata equal until an order is added. */
	private Comparator<AEFDAutomate> executionOrder = (a, b) -> 0;

	public List<AEFDAutomate> getAutomates() {
		return automates;
	}

	public List<AEFDBooleanVariable> getVariables() {
		return variables;
	}

	public List<AEFDFunctionalEntity> getEvents() {
		return events;
	}

	public List<AEFDFunctionalEntity> getInitPhase() {
		return initPhase;
	}

	/** Null when unknown, as getVariable. */
	public AEFDFunctionalEntity getEvent(String identifier) {
		return events.stream().filter(e -> e.getIdentifier().equals(identifier)).findFirst().orElse(null);
	}

	public AEFDBooleanVariable getVariable(String name) {
		return variables.stream().filter(v -> v.getName().equals(name)).findFirst().orElse(null);
	}

	public Comparator<AEFDAutomate> getExecutionOrder() {
		return executionOrder;
	}

	/** Ranks automata by declaration, first declared first. */
	public void addDeclarationBasedExecutionOrder() {
		// indexOf is read at every comparison, so an automaton added after this call ranks by its
		// position at that moment.
		executionOrder = Comparator.comparingInt(automates::indexOf);
	}
}
