/*
 * Builds the place lists and the transition owners once, at construction, and answers every other
 * query live from the model's lists. Place index 0 is always the initial place, which is why a
 * zero-filled state array starts every automaton there. Later changes to the lists shift the
 * automaton, variable and event indices, while places and owners are not rebuilt.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Indices are positions in the model's lists; an automaton's places are its initial place, then those its transitions name. */
public class AEFDRuntimeInfosImpl implements AEFDRuntimeInfos {
	private final AEFDModel model;
	private final Map<AEFDAutomate, List<String>> places = new HashMap<>();
	private final Map<AEFDTransition, AEFDAutomate> owners = new HashMap<>();

	public AEFDRuntimeInfosImpl(AEFDModel model) {
		this.model = model;
		for (AEFDAutomate automate : model.getAutomates()) {
			List<String> automatePlaces = new ArrayList<>(List.of(automate.getInitialPlace()));
			for (AEFDTransition transition : automate.getTransitionSet()) {
				// Keyed by transition object, which compares by identity, so only the same object
				// maps back to its automaton.
				owners.put(transition, automate);
				// Source comes before target, in transition order: from initial "0", transitions
				// "0 1" and then "1 2" give places [0, 1, 2].
				for (String place : List.of(transition.getPlaceSource(), transition.getPlaceTarget())) {
					if (!automatePlaces.contains(place)) {
						automatePlaces.add(place);
					}
				}
			}
			places.put(automate, automatePlaces);
		}
	}

	public int getNumberOfAutomates() {
		return model.getAutomates().size();
	}

	public AEFDAutomate getAutomateFromIndex(int automateIndex) {
		return model.getAutomates().get(automateIndex);
	}

	public int getAutomateIndex(AEFDAutomate automate) {
		return model.getAutomates().indexOf(automate);
	}

	public int getAutomateStateIndex(AEFDAutomate automate, String place) {
		return places.get(automate).indexOf(place);
	}

	public String getAutomateStateFromIndex(AEFDAutomate automate, int automateStateIndex) {
		return places.get(automate).get(automateStateIndex);
	}

	public int getNumberOfVariables() {
		return model.getVariables().size();
	}

	public AEFDBooleanVariable getVariableFromIndex(int variableIndex) {
		return model.getVariables().get(variableIndex);
	}

	/** -1 when no variable has that name. */
	public int getVariableIndex(String name) {
		return model.getVariables().indexOf(model.getVariable(name));
	}

	public AEFDFunctionalEntity getEventFromIndex(int eventIndex) {
		return model.getEvents().get(eventIndex);
	}

	public int getEventIndex(String identifier) {
		// An unknown identifier gives null from the lookup, and indexOf(null) then gives -1.
		return model.getEvents().indexOf(model.getEvent(identifier));
	}

	public AEFDAutomate getTransitionOwner(AEFDTransition transition) {
		return owners.get(transition);
	}

	public List<Integer> getInitPhase() {
		// Init-phase entries are event objects, so their indices follow their current positions in
		// the events list.
		return model.getInitPhase().stream().map(model.getEvents()::indexOf).collect(Collectors.toList());
	}
}
