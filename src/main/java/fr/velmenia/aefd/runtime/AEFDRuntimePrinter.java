/*
 * Formats the model and states as text for display and for tests: a transition as one field per
 * line, the model's name lists, and a whole state on one line. States are decoded through the
 * index information, so places, variables and queued events appear as names rather than numbers.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class AEFDRuntimePrinter {
	private final AEFDModel model;
	private final AEFDRuntimeInfos infos;

	public AEFDRuntimePrinter(AEFDModel model, AEFDRuntimeInfos infos) {
		this.model = model;
		this.infos = infos;
	}

	/** Source, target, trigger, guard ("null" when none) and the actions, a line each: "3\n5\nAnnonce\nnull\nsend:Fermer". */
	public String getAEFDString(AEFDTransition transition) {
		// Actions are joined by spaces on the last line, and the trigger prints through the
		// event's toString.
		return transition.getPlaceSource() + "\n" + transition.getPlaceTarget() + "\n" + transition.getEvent() + "\n"
				+ transition.getGuard() + "\n"
				+ transition.getActions().stream().map(AEFDAction::toString).collect(Collectors.joining(" "));
	}

	public String getLongInfosString() {
		// Each part prints through List.toString, as in "automates: [PN, Barriere]".
		return "automates: " + names(model.getAutomates(), AEFDAutomate::getName) + "\nvariables: "
				+ names(model.getVariables(), AEFDBooleanVariable::getName) + "\nevents: "
				+ names(model.getEvents(), AEFDFunctionalEntity::getIdentifier) + "\ninit phase: "
				+ names(model.getInitPhase(), AEFDFunctionalEntity::getIdentifier);
	}

	/** The whole state on one line. */
	public String getSystemStateLongString(AEFDRuntimeSystemState state) {
		StringBuilder result = new StringBuilder();
		// Lists automata and then variables in index order, each entry followed by a space.
		for (int automateIndex = 0; automateIndex < infos.getNumberOfAutomates(); automateIndex++) {
			AEFDAutomate automate = infos.getAutomateFromIndex(automateIndex);
			result.append(automate.getName()).append('@')
					.append(infos.getAutomateStateFromIndex(automate, state.getAutomatesStates()[automateIndex])).append(' ');
		}
		for (int variableIndex = 0; variableIndex < infos.getNumberOfVariables(); variableIndex++) {
			result.append(infos.getVariableFromIndex(variableIndex).getName()).append('=')
					.append(state.getVariables()[variableIndex]).append(' ');
		}
		// With no current event, nothing follows "current=", and the queues print as bracketed
		// name lists, as in "current= high=[] low=[] reject=false warning=false".
		return result + "current=" + (state.hasCurrentEvent() ? eventName(state.getCurrentEvent()) : "")
				+ " high=" + names(state.getHighPriorityQueue(), this::eventName) + " low=" + names(state.getLowPriorityQueue(), this::eventName)
				+ " reject=" + state.isRejectState() + " warning=" + state.isWarningState();
	}

	/**
	 * Decodes one index, either the current event after hasCurrentEvent has been checked, or a
	 * queued index as stored.
	 */
	private String eventName(int eventIndex) {
		return infos.getEventFromIndex(eventIndex).getIdentifier();
	}

	/**
	 * A generic helper, so the model lists and the Integer queues share it.
	 */
	private static <T> List<String> names(List<T> items, Function<T, String> name) {
		return items.stream().map(name).collect(Collectors.toList());
	}
}
