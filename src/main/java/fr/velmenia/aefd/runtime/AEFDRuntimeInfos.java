/*
 * Maps model objects to the small integers that a system state stores. Automaton positions index
 * the place array, place indices are kept per automaton, variable positions index the boolean
 * array, and event indices fill the current event and the queues. It also gives each transition's
 * owning automaton and gives the init phase as event indices.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.List;

/** The model's automata, places, variables and events as the indices that system states hold. */
public interface AEFDRuntimeInfos {
	int getNumberOfAutomates();

	AEFDAutomate getAutomateFromIndex(int automateIndex);

	int getAutomateIndex(AEFDAutomate automate);

	int getAutomateStateIndex(AEFDAutomate automate, String place);

	String getAutomateStateFromIndex(AEFDAutomate automate, int automateStateIndex);

	int getNumberOfVariables();

	AEFDBooleanVariable getVariableFromIndex(int variableIndex);

	int getVariableIndex(String name);

	AEFDFunctionalEntity getEventFromIndex(int eventIndex);

	int getEventIndex(String identifier);

	AEFDAutomate getTransitionOwner(AEFDTransition transition);

	List<Integer> getInitPhase();
}
