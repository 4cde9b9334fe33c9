/*
 * Implements the AEFD transition relation; loadModel must run first, since it builds the index
 * lookups, executors, printer, received-events analysis and proposition evaluator. A state with a
 * current event fires only transitions of automata that react to that event and have not yet run
 * for it. These come from the first execution-order priority group that yields any; a state
 * without a current event fires trigger-less transitions. fireOneTransition applies actions to a
 * copy, discards cut states, moves the owning automaton and marks it executed. finalizeTarget then
 * keeps the event or takes queued events until one can fire.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.model.meta.ModelReferences;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.ReceivedEventsAnalysis;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import plug.core.IAtomicPropositionsEvaluator;
import plug.core.IFiredTransition;
import plug.core.ITransitionRelation;
import plug.statespace.transitions.FiredTransition;

public class AEFDRuntime implements ITransitionRelation<AEFDRuntimeSystemState, AEFDTransition> {

	/**
	 * Built last in loadModel because it receives this runtime and can only use what is already
	 * loaded.
	 */
	AEFDAtomicPropositionEvaluator evaluator;

	AEFDModel model;

	public AEFDRuntimeInfos infos;
	private AEFDRuntimeActionExecutor actionExecutor;
    private AEFDRuntimeGuardEvaluator guardEvaluator;
    ModelReferences references;

	/**
	 * Relates each event to the automata and transitions that react to it; analyze is rerun on
	 * every loadModel.
	 */
	private final ReceivedEventsAnalysis receivedEvents = new ReceivedEventsAnalysis();
	public AEFDRuntimePrinter printer;

	public void loadModel(AEFDModel model) {
		this.model = model;
		infos = new AEFDRuntimeInfosImpl(model);
		actionExecutor = new AEFDRuntimeActionExecutor(infos);
		guardEvaluator = new AEFDRuntimeGuardEvaluator(infos);
		printer = new AEFDRuntimePrinter(model, infos);
		receivedEvents.analyze(model);

		references = new ModelReferences(model);
		references.synchronizeUsed();

		evaluator = new AEFDAtomicPropositionEvaluator(this);
	}

	public Set<AEFDRuntimeSystemState> initialConfigurations() {
		// There is exactly one initial configuration: every automaton in its declared initial
		// place and every variable false.
		AEFDRuntimeSystemState initialState = new AEFDRuntimeSystemState(infos);

		// initialize states
		for (int automateIndex = 0; automateIndex < infos.getNumberOfAutomates(); automateIndex++) {
			AEFDAutomate automate = infos.getAutomateFromIndex(automateIndex);
			String initialPlace = automate.getInitialPlace();
			int initialPlaceIndex = infos.getAutomateStateIndex(automate, initialPlace);
			initialState.getAutomatesStates()[automateIndex] = initialPlaceIndex;
		}
		// initialize variables
		for (int variableIndex = 0; variableIndex < infos.getNumberOfVariables(); variableIndex++) {
			initialState.getVariables()[variableIndex] = false;
		}


		return Collections.singleton(initialState);
	}

	/**
	 * Sorts the automata by the model's execution order and groups neighbours that compare equal
	 * into one set. For example, if A and B compare equal and both precede C, the result is [{A,
	 * B}, {C}]; empty input gives an empty list. Grouping only compares each automaton with the
	 * previous one, so it depends on the sort coming first.
	 */
	List<Set<AEFDAutomate>> getOrderedSensibleAutomata(Set<AEFDAutomate> automata){
		List<Set<AEFDAutomate>> result = new LinkedList<Set<AEFDAutomate>>();
		List<AEFDAutomate> priorityQueue = new LinkedList<AEFDAutomate>(automata);
		Collections.sort(priorityQueue,model.getExecutionOrder());
		
		Set<AEFDAutomate> currentSet = new HashSet<AEFDAutomate>();
		AEFDAutomate lastAdded = null;
		for (AEFDAutomate automate : priorityQueue) {
			if(lastAdded != null) {
				if(model.getExecutionOrder().compare(automate, lastAdded) != 0) {
					result.add(currentSet);
					currentSet = new HashSet<AEFDAutomate>();
				}
			}
			currentSet.add(automate);
			lastAdded = automate;
		}
		if(!currentSet.isEmpty()) {
			result.add(currentSet);
		}
		
		return result;
	}

	public Set<AEFDTransition> getTransitionsToFire(AEFDRuntimeSystemState source, AEFDFunctionalEntity event) {
		Set<AEFDTransition> transitionsToFire = new HashSet<AEFDTransition>();

		Set<AEFDAutomate> sensibleAutomates = receivedEvents.getTargetMap().get(event);
		
		List<Set<AEFDAutomate>> executionOrder = getOrderedSensibleAutomata(sensibleAutomates);
		
		// Groups are visited in priority order; the first group that yields any enabled transition
		// ends the search, so lower groups are not considered. Within a group, automata already
		// executed for this event are skipped. A transition counts only if its source place is the
		// automaton's current place and its guard holds.
		for (Set<AEFDAutomate> priorityGroup : executionOrder) {			
			for (AEFDAutomate automate : priorityGroup) {
				int automateIndex = infos.getAutomateIndex(automate);
				if (!source.getExecutedAutomates().contains(automateIndex)) {
					Set<AEFDTransition> sensibleTransitions = receivedEvents.getSensibleTransitions(automate, event);
					final int automateStateIndex = source.getAutomatesStates()[automateIndex];
					String automateState = infos.getAutomateStateFromIndex(automate, automateStateIndex);
					for (AEFDTransition transition : sensibleTransitions) {
						if (transition.getPlaceSource().equals(automateState) && guardEvaluator.evaluateGuard(source, transition)) {
							transitionsToFire.add(transition);
						}
					}
				}
			}
			if(!transitionsToFire.isEmpty()) {
				return transitionsToFire;
			}
		}

		// Empty when no group has an enabled transition.
		return transitionsToFire;
	}

	/**
	 * Tests the same conditions as getTransitionsToFire but ignores priority groups and stops at
	 * the first match. It is true exactly when getTransitionsToFire would return a non-empty set.
	 */
	public boolean hasTransitionsToFire(AEFDRuntimeSystemState source, AEFDFunctionalEntity event) {

		Set<AEFDAutomate> sensibleAutomates = receivedEvents.getTargetMap().get(event);
		for (AEFDAutomate automate : sensibleAutomates) {
			int automateIndex = infos.getAutomateIndex(automate);
			if (!source.getExecutedAutomates().contains(automateIndex)) {
				Set<AEFDTransition> sensibleTransitions = receivedEvents.getSensibleTransitions(automate, event);
				final int automateStateIndex = source.getAutomatesStates()[automateIndex];
				String automateState = infos.getAutomateStateFromIndex(automate, automateStateIndex);
				for (AEFDTransition transition : sensibleTransitions) {
					if (transition.getPlaceSource().equals(automateState) && guardEvaluator.evaluateGuard(source, transition)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Considers every automaton, ignoring the executed set, and collects transitions whose trigger
	 * is the TRUE expression, whose source place is current and whose guard holds.
	 */
	public Set<AEFDTransition> getTriggerLessTransitionsToFire(AEFDRuntimeSystemState source) {
		Set<AEFDTransition> result = new HashSet<>();

		for(int automateIndex = 0; automateIndex < infos.getNumberOfAutomates(); automateIndex++) {
			AEFDAutomate automate = infos.getAutomateFromIndex(automateIndex);
			final int automateStateIndex = source.getAutomatesStates()[automateIndex];
			String automateState = infos.getAutomateStateFromIndex(automate, automateStateIndex);
			for (AEFDTransition transition : automate.getTransitionSet()) {
				// Identity comparison: only transitions whose event expression is the shared TRUE
				// constant object count as trigger-less.
				if(transition.getEvent().getBoolExp() == AEFDBooleanExpression.TRUE) { // is trigger-less
					if(transition.getPlaceSource().equals(automateState) && guardEvaluator.evaluateGuard(source, transition)) {
						result.add(transition);
					}
				}
			}
		}

		return result;
	}


	@Override
	public Collection<AEFDTransition> fireableTransitionsFrom(AEFDRuntimeSystemState source) {
		// The presence of a current event decides between event-driven and trigger-less firing.
		if (source.hasCurrentEvent()) {
			int currentEventIndex = source.getCurrentEvent();
			return getTransitionsToFire(source, infos.getEventFromIndex(currentEventIndex));
		} else {
			return getTriggerLessTransitionsToFire(source);
		}
	}

	
	/**
	 * This modifies a target state, ensuring its finalization
	 */
	public void finalizeTarget(AEFDRuntimeSystemState target) {
		// If some automaton can still react to the current event, the event and executed set are
		// kept so the remaining automata fire next. Otherwise the event ends and its executed set
		// is cleared. After a trigger-less step, the executed set and the warning flag are
		// cleared.
		if (target.hasCurrentEvent()) {
			int currentEventIndex = target.getCurrentEvent();
			AEFDFunctionalEntity currentEvent = infos.getEventFromIndex(currentEventIndex);
			if (!hasTransitionsToFire(target, currentEvent)) {
				target.getExecutedAutomates().clear();
				target.clearCurrentEvent();
			}
		} else {
			target.getExecutedAutomates().clear();
			target.setWarning(false);
		}
		// Takes from the high-priority queue before the low one and drops any event that no
		// automaton can react to. For example, with high=[X] and low=[Y], where X has no enabled
		// transition, X is discarded and Y becomes current. The loop ends once an event is set or
		// both queues are empty.
		while (!target.hasCurrentEvent() && target.hasQueuedEvents()) {
			int nextEventIndex = target.getHighPriorityQueue().isEmpty()//
					? target.getLowPriorityQueue().removeFirst()//
					: target.getHighPriorityQueue().removeFirst();
			AEFDFunctionalEntity nextEvent = infos.getEventFromIndex(nextEventIndex);
			if( hasTransitionsToFire(target, nextEvent) ) {
				target.setCurrentEvent(nextEventIndex);
			}
		}


	}


	@Override
	public IFiredTransition<AEFDRuntimeSystemState, AEFDTransition> fireOneTransition(AEFDRuntimeSystemState source,
			AEFDTransition transition) {
		// Works on a copy so the source state stays unchanged for its other fireable transitions.
		AEFDRuntimeSystemState target = new AEFDRuntimeSystemState(source);
		AEFDAutomate automate = infos.getTransitionOwner(transition);
		int automateIndex = infos.getAutomateIndex(automate);

		// first, executes all actions
		actionExecutor.executeActions(target, transition);
		
		// then, check for the cutting state
		if (target.isCutState()) {
			// Cut states yield null rather than a fired transition, so callers must check for it
			// as getSuccessors does.
			return null;
		}
		
		// modify internal state
		int targetAutomateStateIndex = infos.getAutomateStateIndex(automate, transition.getPlaceTarget());
		target.getAutomatesStates()[automateIndex] = targetAutomateStateIndex;
	    // Marking the automaton executed keeps it from firing again while the same event is
	    // current.
	    target.getExecutedAutomates().add(automateIndex);

		
		// ensure this successor is a finalized state
		finalizeTarget(target);

		return new FiredTransition(source, target, transition);
	}

	
	/**
	 * An empty fireable set or a cut firing gives no successors; the single-transition branch
	 * returns the same targets the loop would.
	 */
	public Collection<AEFDRuntimeSystemState> getSuccessors(AEFDRuntimeSystemState source) {
		Collection<AEFDTransition> transitionsToFire = fireableTransitionsFrom(source);
		if(transitionsToFire.size() == 0){
			return Collections.emptySet();
		}
		// if only one transition is fireable, use it
		if(transitionsToFire.size() == 1){
			AEFDTransition transition = transitionsToFire.iterator().next();
			IFiredTransition<AEFDRuntimeSystemState, AEFDTransition> fired = fireOneTransition(source, transition);
			// a cut state yields no successor
			if (fired == null) {
				return Collections.emptySet();
			}
			return fired.getTargets();
		}
		
		// apply all possible transition firings
		Collection<AEFDRuntimeSystemState> successors = new HashSet<>();
		for(AEFDTransition transition : transitionsToFire) {
			IFiredTransition<AEFDRuntimeSystemState, AEFDTransition> fired = fireOneTransition(source, transition);
			if (fired == null) {
				continue;
			}
			successors.addAll(fired.getTargets());
		}
		return successors;
	}
	
	public boolean hasBlockingTransitions(){
		// Always reports true, independent of the model.
		return true;
	}


	/**
	 * Null until loadModel has run.
	 */
	public IAtomicPropositionsEvaluator getAtomicPropositionEvaluator() {
		return evaluator;
	}


}
