/*
 * Evaluates a flat trigger or guard text as an "or" of "and" terms against the caller's valuation
 * of names, and lists the names the text mentions.
 */
package fr.velmenia.aefd.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Names joined by "&amp;" (and) and "|" (or, binding looser), each optionally prefixed by "!" (not), with no
 * spaces or parentheses.
 */
public class AEFDBooleanExpression {
	/** Holds always; the runtime tells trigger-less transitions by this instance. */
	public static final AEFDBooleanExpression TRUE = new AEFDBooleanExpression("true");

	private final String text;

	public AEFDBooleanExpression(String text) {
		this.text = text;
	}

	public boolean evaluate(Predicate<String> valueOfName) {
		if (this == TRUE) {
			return true;
		}
		// Each "|" part is a conjunction, and the first one that holds settles the result:
		// "a&!b|c" with only c true fails the first term and passes the second.
		for (String conjunction : text.split("\\|")) {
			boolean holds = true;
			for (String literal : conjunction.split("&")) {
				// A literal holds when its "!" prefix differs from the name's value, so "!b" with
				// b false gives true != false.
				holds &= literal.startsWith("!") != valueOfName.test(literal.replace("!", ""));
			}
			if (holds) {
				return true;
			}
		}
		return false;
	}

	public List<String> getNames() {
		if (this == TRUE) {
			return Collections.emptyList();
		}
		// Splits on both operators, strips "!" and keeps each name once, in first-seen order.
		return Arrays.stream(text.split("[|&]")).map(literal -> literal.replace("!", "")).distinct()
				.collect(Collectors.toList());
	}

	@Override
	public String toString() {
		return text;
	}
}
