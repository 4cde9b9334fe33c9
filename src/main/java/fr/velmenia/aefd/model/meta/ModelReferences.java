/*
 * Collects, once at construction, every name the model's transitions mention: trigger names, guard
 * names and action arguments. synchronizeUsed flags each variable and event by membership in that
 * one set, so kinds are not kept apart, and model changes made after construction are not seen.
 */
package fr.velmenia.aefd.model.meta;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.HashSet;
import java.util.Set;

public class ModelReferences {
	private final AEFDModel model;
	private final Set<String> names = new HashSet<>();

	public ModelReferences(AEFDModel model) {
		this.model = model;
		for (AEFDAutomate automate : model.getAutomates()) {
			for (AEFDTransition transition : automate.getTransitionSet()) {
				names.addAll(transition.getEvent().getBoolExp().getNames());
				if (transition.getGuard() != null) {
					names.addAll(transition.getGuard().getNames());
				}
				for (AEFDAction action : transition.getActions()) {
					names.add(action.getArgument());
				}
			}
		}
	}

	/** Marks each variable and event used when a transition refers to it, unused otherwise. */
	public void synchronizeUsed() {
		model.getVariables().forEach(variable -> variable.setUsed(names.contains(variable.getName())));
		model.getEvents().forEach(event -> event.setUsed(names.contains(event.getIdentifier())));
	}
}
