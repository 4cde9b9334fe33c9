/*
 * Bundles a model, its error log and a parser over both, and prepares a parsed model for the
 * runtime in steps the caller runs in order. finalizeModel adds the environment and checks names
 * and verbs, trimModel drops unreferenced declarations, and moveEventToInitPhase moves events into
 * the init phase. The runtime test's load shows the whole sequence.
 */
package fr.velmenia.aefd.toolbox;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDEvent;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.model.meta.ModelReferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AEFDToolbox {
	public final AEFDModel model = new AEFDModel();
	public final AEFDHandles handles = new AEFDHandles();
	public final AEFDParser parser = new AEFDParser(model, handles);

	public boolean finalizeModel() {
		return finalizeModel(Collections.emptyList());
	}

	/** Adds an environment that may post each alternative, checks the names and verbs used; true when nothing is logged. */
	public boolean finalizeModel(List<String> environmentAlternatives) {
		if (!environmentAlternatives.isEmpty()) {
			// Named "environment" with the single place "0"; moveEventToInitPhase finds it by this
			// name.
			AEFDAutomate environment = new AEFDAutomate("environment", "0");
			for (String name : environmentAlternatives) {
				// An alternative that is not yet declared is declared as an event here, so the
				// checks below accept it.
				if (model.getEvent(name) == null) {
					model.getEvents().add(new AEFDFunctionalEntity(name));
				}
				// One trigger-less self-loop per alternative, so from "0" the environment may post
				// any of them at any time.
				environment.getTransitionSet().add(new AEFDTransition("0", "0", new AEFDEvent(AEFDBooleanExpression.TRUE),
						null, List.of(new AEFDAction("post", name))));
			}
			model.getAutomates().add(environment);
		}
		for (AEFDAutomate automate : model.getAutomates()) {
			for (AEFDTransition transition : automate.getTransitionSet()) {
				// Errors name the automaton and the transition's places, as in "PN 0 1: undeclared
				// event X".
				String where = automate.getName() + " " + transition.getPlaceSource() + " " + transition.getPlaceTarget() + ": ";
				List<String> events = new ArrayList<>(transition.getEvent().getBoolExp().getNames());
				List<String> variables = new ArrayList<>();
				if (transition.getGuard() != null) {
					variables.addAll(transition.getGuard().getNames());
				}
				for (AEFDAction action : transition.getActions()) {
					switch (action.getVerb()) {
					case "set":
					case "reset":
						variables.add(action.getArgument());
						break;
					case "send":
					case "post":
						events.add(action.getArgument());
						break;
					case "cut":
					case "reject":
					case "warning":
						break;
					// An unknown verb is logged but left in the model.
					default:
						handles.error(where + "unknown action " + action);
					}
				}
				// Trigger names and send or post arguments must be declared events. Guard names
				// and set or reset arguments must be declared variables.
				events.stream().filter(name -> model.getEvent(name) == null)
						.forEach(name -> handles.error(where + "undeclared event " + name));
				variables.stream().filter(name -> model.getVariable(name) == null)
						.forEach(name -> handles.error(where + "undeclared variable " + name));
			}
		}
		// Counts every error logged so far, including the parser's, not only those from this call.
		return !handles.hasErrors();
	}

	/** Drops the variables and events that no transition refers to. */
	public void trimModel() {
		new ModelReferences(model).synchronizeUsed();
		// Removal keeps list order, so the indices of the remaining entries shift down.
		model.getVariables().removeIf(variable -> !variable.isUsed());
		model.getEvents().removeIf(event -> !event.isUsed());
	}

	public void moveEventToInitPhase(List<String> names) {
		names.forEach(this::moveEventToInitPhase);
	}

	/** Appends the event to the init phase; the environment no longer posts it. */
	public void moveEventToInitPhase(String name) {
		AEFDFunctionalEntity event = model.getEvent(name);
		if (event == null) {
			handles.error("unknown init event " + name);
			return;
		}
		model.getInitPhase().add(event);
		for (AEFDAutomate automate : model.getAutomates()) {
			// Only the generated environment loses its post transition for this event. Other
			// automata that post the event keep their transitions, and without an environment only
			// the init phase changes.
			if (automate.getName().equals("environment")) {
				automate.getTransitionSet().removeIf(transition -> transition.getActions().stream()
						.anyMatch(action -> action.getVerb().equals("post") && name.equals(action.getArgument())));
			}
		}
	}
}
