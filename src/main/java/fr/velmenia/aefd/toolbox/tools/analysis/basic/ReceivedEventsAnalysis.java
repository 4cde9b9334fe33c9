/*
 * Finds which automata react to each declared event. A transition reacts when its trigger holds
 * with only that event's name true. analyze rebuilds the map from scratch on every call, and
 * getTargetMap returns it live.
 */
package fr.velmenia.aefd.toolbox.tools.analysis.basic;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ReceivedEventsAnalysis {
	private final Map<AEFDFunctionalEntity, Set<AEFDAutomate>> targetMap = new HashMap<>();

	/** Maps every event of the model to the automata that have a transition sensible to it. */
	public void analyze(AEFDModel model) {
		targetMap.clear();
		for (AEFDFunctionalEntity event : model.getEvents()) {
			Set<AEFDAutomate> targets = new HashSet<>();
			for (AEFDAutomate automate : model.getAutomates()) {
				if (!getSensibleTransitions(automate, event).isEmpty()) {
					targets.add(automate);
				}
			}
			// Every event gets an entry, which is an empty set when no automaton reacts to it.
			targetMap.put(event, targets);
		}
	}

	public Map<AEFDFunctionalEntity, Set<AEFDAutomate>> getTargetMap() {
		return targetMap;
	}

	/** The automaton's transitions with a trigger that holds when this event alone is received. */
	public Set<AEFDTransition> getSensibleTransitions(AEFDAutomate automate, AEFDFunctionalEntity event) {
		// Trigger-less transitions are left out. A trigger "a|b" reacts to a and to b, "a&b"
		// reacts to neither alone, and "!a" reacts to every event except a.
		return automate.getTransitionSet().stream()
				.filter(transition -> transition.getEvent().getBoolExp() != AEFDBooleanExpression.TRUE
						&& transition.getEvent().getBoolExp().evaluate(event.getIdentifier()::equals))
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}
}
