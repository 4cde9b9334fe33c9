/*
 * Tests the AEFD toolbox from parsed text: parse writes the model text to a temporary file and
 * feeds it to the toolbox parser, and each test then finalizes the model and checks the logs,
 * trimming, boolean-expression precedence or the move to the init phase. finalizeModel is called
 * after parsing, and trimModel and moveEventToInitPhase are called after it.
 */
package fr.velmenia.aefd.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.velmenia.aefd.model.AEFDBooleanExpression;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class AEFDToolboxTest {
	/**
	 * The temporary file name ends in .txt, so each log entry for a line of this text starts with
	 * that suffix, a colon and the line number.
	 */
	static AEFDToolbox parse(String text) throws Exception {
		Path file = Files.createTempFile("model", ".txt");
		Files.writeString(file, text);
		AEFDToolbox toolbox = new AEFDToolbox();
		toolbox.parser.addFile(file.toString());
		toolbox.parser.parse();
		return toolbox;
	}

	@Test
	public void faultsAreLoggedAndUnusedVariablesDropped() throws Exception {
		// The sixth line of this text is "0 1", the line the log reports as unreadable. The fifth
		// line names ghost, which is never declared, so finalizeModel must return false.
		AEFDToolbox toolbox = parse("variable used\nvariable unused\nevent E\nautomate A 0\n0 1 E used|ghost\n0 1\n");
		assertFalse(toolbox.finalizeModel());
		ByteArrayOutputStream logs = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// printLogs writes to System.out, so output is captured in logs here and restored before
		// the assertions.
		System.setOut(new PrintStream(logs));
		toolbox.handles.printLogs();
		System.setOut(out);
		assertTrue(logs.toString(), logs.toString().contains(".txt:6: cannot read \"0 1\"\nerror: A 0 1: undeclared variable ghost"));
		toolbox.trimModel();
		assertEquals(List.of(toolbox.model.getVariable("used")), toolbox.model.getVariables());
	}

	@Test
	public void orBindsLooserThanAndAndNotNegates() {
		AEFDBooleanExpression expression = new AEFDBooleanExpression("a|b&!c");
		// With a and c true, a alone satisfies the or. With b and c true, !c makes the and false
		// and a is false. So | must bind looser than &.
		assertTrue(expression.evaluate("a c"::contains));
		assertTrue(expression.evaluate("b"::contains));
		assertFalse(expression.evaluate("b c"::contains));
	}

	@Test
	public void eventMovedToInitPhaseLeavesTheEnvironment() throws Exception {
		AEFDToolbox toolbox = parse("event Init\nevent Go\nautomate A 0\n0 1 Init true\n1 2 Go true\n");
		toolbox.finalizeModel(List.of("Go", "Init"));
		// Unknown matches no declared event, yet the call must not throw, and Init alone must end
		// up in the init phase.
		toolbox.moveEventToInitPhase(List.of("Init", "Unknown"));
		assertEquals(List.of(toolbox.model.getEvent("Init")), toolbox.model.getInitPhase());
		assertEquals(List.of("post:Go"), toolbox.model.getAutomates().get(1).getTransitionSet().stream()
				.map(transition -> transition.getActions().get(0).toString()).collect(Collectors.toList()));
		assertFalse(toolbox.finalizeModel());
	}
}
