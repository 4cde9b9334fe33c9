/*
 * A transition of one automaton from a source place to a target place. It is fired by its trigger
 * when its guard holds, and its actions then run in list order. A null guard means the transition
 * has none. The action list is held as given, and with no equals override the object is compared
 * by identity.
 */
package fr.velmenia.aefd.model;

import java.util.List;

public class AEFDTransition {
	private final String placeSource;
	private final String placeTarget;
	private final AEFDEvent event;
	private final AEFDBooleanExpression guard;
	private final List<AEFDAction> actions;

	public AEFDTransition(String placeSource, String placeTarget, AEFDEvent event, AEFDBooleanExpression guard,
			List<AEFDAction> actions) {
		this.placeSource = placeSource;
		this.placeTarget = placeTarget;
		this.event = event;
		this.guard = guard;
		this.actions = actions;
	}

	public String getPlaceSource() {
		return placeSource;
	}

	public String getPlaceTarget() {
		return placeTarget;
	}

	public AEFDEvent getEvent() {
		return event;
	}

	public AEFDBooleanExpression getGuard() {
		return guard;
	}

	public List<AEFDAction> getActions() {
		return actions;
	}
}
