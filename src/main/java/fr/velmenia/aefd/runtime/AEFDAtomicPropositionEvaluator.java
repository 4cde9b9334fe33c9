/*
 * Lets the exploration host register proposition texts and then read, for each state, one boolean
 * per text in registration order. Each text is evaluated afresh for every state through the
 * runtime's index information.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDAutomate;

import java.util.ArrayList;
import java.util.List;

import plug.core.IAtomicPropositionsEvaluator;

/** Propositions: "reject", "warning", "automaton@place", or a variable's name; any other holds nowhere. */
public class AEFDAtomicPropositionEvaluator implements IAtomicPropositionsEvaluator<AEFDRuntimeSystemState> {
	private final AEFDRuntime runtime;
	private final List<String> propositions = new ArrayList<>();

	public AEFDAtomicPropositionEvaluator(AEFDRuntime runtime) {
		this.runtime = runtime;
	}

	@Override
	public int[] registerAtomicPropositions(String[] atomicPropositions) {
		int[] indices = new int[atomicPropositions.length];
		for (int i = 0; i < atomicPropositions.length; i++) {
			// Indices continue from earlier registrations: registering two texts and then three
			// gives 0, 1 and then 2, 3, 4. A duplicate text gets its own slot.
			indices[i] = propositions.size();
			propositions.add(atomicPropositions[i]);
		}
		return indices;
	}

	@Override
	public boolean[] getAtomicPropositionValuations(AEFDRuntimeSystemState state) {
		// Returns one value per proposition registered in any call, not only in the latest one.
		boolean[] valuations = new boolean[propositions.size()];
		for (int i = 0; i < valuations.length; i++) {
			valuations[i] = evaluate(state, propositions.get(i));
		}
		return valuations;
	}

	private boolean evaluate(AEFDRuntimeSystemState state, String proposition) {
		AEFDRuntimeInfos infos = runtime.infos;
		// These two are checked first, so a variable named "reject" or "warning" is shadowed.
		if (proposition.equals("reject")) {
			return state.isRejectState();
		}
		if (proposition.equals("warning")) {
			return state.isWarningState();
		}
		int variableIndex = infos.getVariableIndex(proposition);
		if (variableIndex >= 0) {
			return state.getVariables()[variableIndex];
		}
		// Compares the text with "name@place" for each automaton's current place; "PN@2" holds
		// when PN's current place index decodes to "2".
		for (int automateIndex = 0; automateIndex < infos.getNumberOfAutomates(); automateIndex++) {
			AEFDAutomate automate = infos.getAutomateFromIndex(automateIndex);
			String place = infos.getAutomateStateFromIndex(automate, state.getAutomatesStates()[automateIndex]);
			if (proposition.equals(automate.getName() + "@" + place)) {
				return true;
			}
		}
		return false;
	}
}
