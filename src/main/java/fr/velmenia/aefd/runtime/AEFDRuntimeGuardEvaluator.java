/*
 * Decides whether a transition's guard holds in a state by reading each named variable from the
 * state's array at that variable's index.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDTransition;

public class AEFDRuntimeGuardEvaluator {
	private final AEFDRuntimeInfos infos;

	public AEFDRuntimeGuardEvaluator(AEFDRuntimeInfos infos) {
		this.infos = infos;
	}

	/** A missing guard holds; otherwise its variables are read from the state. */
	public boolean evaluateGuard(AEFDRuntimeSystemState state, AEFDTransition transition) {
		return transition.getGuard() == null
				|| transition.getGuard().evaluate(name -> state.getVariables()[infos.getVariableIndex(name)]);
	}
}
