/*
 * A transition's trigger: a boolean expression over event names, which it prints as.
 */
package fr.velmenia.aefd.model;

public class AEFDEvent {
	private final AEFDBooleanExpression boolExp;

	public AEFDEvent(AEFDBooleanExpression boolExp) {
		this.boolExp = boolExp;
	}

	public AEFDBooleanExpression getBoolExp() {
		return boolExp;
	}

	@Override
	public String toString() {
		return boolExp.toString();
	}
}
