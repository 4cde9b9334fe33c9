/*
 * Applies a fired transition's actions to a state in list order, changing the state in place. set
 * and reset write a variable, send appends an event index to the high-priority queue and post to
 * the low-priority one, and cut, reject and warning raise the matching flag. Any other verb does
 * nothing here.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDTransition;

public class AEFDRuntimeActionExecutor {
	private final AEFDRuntimeInfos infos;

	public AEFDRuntimeActionExecutor(AEFDRuntimeInfos infos) {
		this.infos = infos;
	}

	public void executeActions(AEFDRuntimeSystemState state, AEFDTransition transition) {
		for (AEFDAction action : transition.getActions()) {
			switch (action.getVerb()) {
			case "set":
				state.getVariables()[infos.getVariableIndex(action.getArgument())] = true;
				break;
			case "reset":
				state.getVariables()[infos.getVariableIndex(action.getArgument())] = false;
				break;
			case "send":
				state.getHighPriorityQueue().addLast(infos.getEventIndex(action.getArgument()));
				break;
			case "post":
				state.getLowPriorityQueue().addLast(infos.getEventIndex(action.getArgument()));
				break;
			case "cut":
				state.cut = true;
				break;
			case "reject":
				state.reject = true;
				break;
			case "warning":
				state.setWarning(true);
				break;
			}
		}
	}
}
