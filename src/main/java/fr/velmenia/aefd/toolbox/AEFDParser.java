/*
 * Reads the added files in order into the shared model, one whitespace-separated line at a time.
 * Variable, event and automaton declarations are recognised by their first word and their word
 * count. Any other line of four or more words is a transition of the last automaton declared
 * earlier in the same file. A file that cannot be read ends parse with an IOException, and the
 * files read before it stay in the model.
 */
package fr.velmenia.aefd.toolbox;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDEvent;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Reads the files added into one model; a line it cannot read is logged and skipped. */
public class AEFDParser {
	private final AEFDModel model;
	private final AEFDHandles handles;
	private final List<String> files = new ArrayList<>();

	AEFDParser(AEFDModel model, AEFDHandles handles) {
		this.model = model;
		this.handles = handles;
	}

	public void addFile(String file) {
		files.add(file);
	}

	public void parse() throws IOException {
		for (String file : files) {
			List<String> lines = Files.readAllLines(Paths.get(file));
			// Reset for each file, so a transition line that comes before any automaton line in a
			// file is logged as unreadable.
			AEFDAutomate automate = null;
			for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
				String[] words = lines.get(lineIndex).trim().split("\\s+");
				// A blank line splits into one empty word, so both blank lines and "#" lines are
				// skipped.
				if (words[0].isEmpty() || words[0].startsWith("#")) {
					continue;
				}
				if (words.length == 2 && words[0].equals("variable")) {
					model.getVariables().add(new AEFDBooleanVariable(words[1]));
				} else if (words.length == 2 && words[0].equals("event")) {
					model.getEvents().add(new AEFDFunctionalEntity(words[1]));
				} else if (words.length == 3 && words[0].equals("automate")) {
					automate = new AEFDAutomate(words[1], words[2]);
					model.getAutomates().add(automate);
				} else if (words.length >= 4 && automate != null) {
					AEFDBooleanExpression guard = expression(words[3]);
					// Splitting with limit 2 keeps any later colons in the argument, and a word
					// with no colon has a null argument.
					List<AEFDAction> actions = Arrays.stream(words, 4, words.length).map(word -> word.split(":", 2))
							.map(parts -> new AEFDAction(parts[0], parts.length > 1 ? parts[1] : null))
							.collect(Collectors.toList());
					// A guard written "true" becomes null, which the runtime and the toolbox read
					// as no guard. A trigger written "true" stays the TRUE instance, which marks a
					// trigger-less transition.
					automate.getTransitionSet().add(new AEFDTransition(words[0], words[1], new AEFDEvent(expression(words[2])),
							guard == AEFDBooleanExpression.TRUE ? null : guard, actions));
				} else {
					handles.error(file + ":" + (lineIndex + 1) + ": cannot read \"" + lines.get(lineIndex).trim() + "\"");
				}
			}
		}
	}

	/**
	 * Returns the shared TRUE instance for "true", because callers test for it by identity.
	 */
	private static AEFDBooleanExpression expression(String text) {
		return text.equals("true") ? AEFDBooleanExpression.TRUE : new AEFDBooleanExpression(text);
	}
}
