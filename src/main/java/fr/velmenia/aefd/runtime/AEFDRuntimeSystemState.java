/*
 * One configuration of the whole system during exploration: each automaton's place index, the
 * variable values, the event being processed, two event queues, the set of automata that have
 * already executed, and the cut, reject and warning flags. Arrays and queues are returned live for
 * the runtime to mutate, so a successor must be made with the copy constructor first. Equality and
 * hashing cover every field, queue order included, so two states are equal only when all of them
 * match.
 */
package fr.velmenia.aefd.runtime;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

public class AEFDRuntimeSystemState {
	private final int[] automatesStates;
	private final boolean[] variables;
	/**
	 * -1 means no current event, and hasCurrentEvent tests for a non-negative index.
	 */
	private int currentEvent = -1;
	private final LinkedList<Integer> highPriorityQueue;
	private final LinkedList<Integer> lowPriorityQueue;
	private final Set<Integer> executedAutomates;
	/**
	 * Package-private, so that the action executor in this package sets it directly.
	 */
	boolean cut;
	boolean reject;
	private boolean warning;

	/** The initial state's shape: the first init-phase event is current and the rest wait in the high-priority queue. */
	public AEFDRuntimeSystemState(AEFDRuntimeInfos infos) {
		automatesStates = new int[infos.getNumberOfAutomates()];
		variables = new boolean[infos.getNumberOfVariables()];
		highPriorityQueue = new LinkedList<>(infos.getInitPhase());
		lowPriorityQueue = new LinkedList<>();
		// A TreeSet keeps its members sorted, so two states whose automata executed in different
		// orders still compare and hash equal.
		executedAutomates = new TreeSet<>();
		// With an empty init phase the state starts stable, with no current event and nothing
		// queued.
		if (!highPriorityQueue.isEmpty()) {
			currentEvent = highPriorityQueue.removeFirst();
		}
	}

	public AEFDRuntimeSystemState(AEFDRuntimeSystemState other) {
		// Copies every mutable part, so changing the copy leaves the source state untouched.
		automatesStates = other.automatesStates.clone();
		variables = other.variables.clone();
		currentEvent = other.currentEvent;
		highPriorityQueue = new LinkedList<>(other.highPriorityQueue);
		lowPriorityQueue = new LinkedList<>(other.lowPriorityQueue);
		executedAutomates = new TreeSet<>(other.executedAutomates);
		cut = other.cut;
		reject = other.reject;
		warning = other.warning;
	}

	public int[] getAutomatesStates() {
		return automatesStates;
	}

	public boolean[] getVariables() {
		return variables;
	}

	public boolean hasCurrentEvent() {
		return currentEvent >= 0;
	}

	public int getCurrentEvent() {
		return currentEvent;
	}

	public void setCurrentEvent(int currentEvent) {
		this.currentEvent = currentEvent;
	}

	public void clearCurrentEvent() {
		currentEvent = -1;
	}

	public LinkedList<Integer> getHighPriorityQueue() {
		return highPriorityQueue;
	}

	public LinkedList<Integer> getLowPriorityQueue() {
		return lowPriorityQueue;
	}

	public boolean hasQueuedEvents() {
		return !highPriorityQueue.isEmpty() || !lowPriorityQueue.isEmpty();
	}

	public Set<Integer> getExecutedAutomates() {
		return executedAutomates;
	}

	/** No event is being processed and none waits. */
	public boolean isStableState() {
		return !hasCurrentEvent() && !hasQueuedEvents();
	}

	public boolean isCutState() {
		return cut;
	}

	public boolean isRejectState() {
		return reject;
	}

	public boolean isWarningState() {
		return warning;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof AEFDRuntimeSystemState)) {
			return false;
		}
		AEFDRuntimeSystemState other = (AEFDRuntimeSystemState) object;
		return Arrays.equals(automatesStates, other.automatesStates) && Arrays.equals(variables, other.variables)
				&& currentEvent == other.currentEvent && highPriorityQueue.equals(other.highPriorityQueue)
				&& lowPriorityQueue.equals(other.lowPriorityQueue) && executedAutomates.equals(other.executedAutomates)
				&& cut == other.cut && reject == other.reject && warning == other.warning;
	}

	@Override
	public int hashCode() {
		return Objects.hash(Arrays.hashCode(automatesStates), Arrays.hashCode(variables), currentEvent,
				highPriorityQueue, lowPriorityQueue, executedAutomates, cut, reject, warning);
	}
}
