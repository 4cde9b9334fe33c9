/*
 * Tests the runtime directly. load runs parsing, the finalize checks, trimming, an Init init phase
 * and declaration order. settle follows the first successor until no event is current or queued.
 * The cases check that an announced train closes the crossing, that only the first-ranked
 * automaton fires and a cut ends the branch, and that a demo program runs fifteen steps in a
 * separate JVM without rejecting.
 */
package fr.velmenia.aefd.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.velmenia.aefd.runtime.temp.DemoRuntimeCas0;
import fr.velmenia.aefd.toolbox.AEFDToolbox;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class AEFDRuntimeTest {
	static AEFDRuntime load(String... files) throws Exception {
		AEFDToolbox toolbox = new AEFDToolbox();
		for (String file : files) {
			toolbox.parser.addFile(file);
		}
		toolbox.parser.parse();
		// The test fails if parsing or the checks logged any error.
		assertTrue(toolbox.finalizeModel());
		toolbox.trimModel();
		// Every model loaded here must declare an event Init, or moveEventToInitPhase logs an
		// error.
		toolbox.moveEventToInitPhase("Init");
		toolbox.model.addDeclarationBasedExecutionOrder();
		AEFDRuntime runtime = new AEFDRuntime();
		runtime.loadModel(toolbox.model);
		return runtime;
	}

	static AEFDRuntimeSystemState settle(AEFDRuntime runtime, AEFDRuntimeSystemState state) {
		while (!state.isStableState()) {
			// Takes the first successor each time, so the path depends on the order of successors.
			state = runtime.getSuccessors(state).iterator().next();
		}
		return state;
	}

	@Test
	public void announcedTrainClosesTheCrossing() throws Exception {
		AEFDRuntime runtime = load("res/PN a SAL Cas0.txt", "res/PN a SAL Cas0 Preuve.txt");
		AEFDRuntimeSystemState rest = settle(runtime, runtime.initialConfigurations().iterator().next());
		// From the stable state, the first successor has the environment's Annonce as the current
		// event.
		AEFDRuntimeSystemState announced = runtime.getSuccessors(rest).iterator().next();
		assertEquals("Annonce", runtime.infos.getEventFromIndex(announced.getCurrentEvent()).getIdentifier());
		assertEquals("PN@2 Barriere@2 Train@1 Observateur@0 Feux=true Fermee=true current= high=[] low=[] reject=false warning=false",
				runtime.printer.getSystemStateLongString(settle(runtime, announced)));
	}

	@Test
	public void onlyTheFirstRankFiresAndACutYieldsNothing() throws Exception {
		Path model = Files.createTempFile("priority", ".txt");
		// Three automata are all triggered by Init; under declaration order A ranks first, then B,
		// whose transition cuts.
		Files.writeString(model, "event Init\nautomate A 0\n0 1 Init true\nautomate B 0\n0 1 Init true cut\nautomate C 0\n0 1 Init true\n");
		AEFDRuntime runtime = load(model.toString());
		AEFDRuntimeSystemState afterA = runtime.getSuccessors(runtime.initialConfigurations().iterator().next()).iterator().next();
		assertEquals("[1, 0, 0]", java.util.Arrays.toString(afterA.getAutomatesStates()));
		assertEquals("B", runtime.infos.getTransitionOwner(runtime.fireableTransitionsFrom(afterA).iterator().next()).getName());
		// B's cut transition is the only one that can fire, and taking it yields no successors.
		assertEquals(0, runtime.getSuccessors(afterA).size());
	}

	@Test
	public void demoWalksFifteenStepsWithoutReject() throws Exception {
		// Runs from the src directory with ../target/classes on the class path, so the compiled
		// classes must already be there.
		Process demo = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "../target/classes",
				DemoRuntimeCas0.class.getName()).directory(new File("src")).redirectErrorStream(true).start();
		String output = new String(demo.getInputStream().readAllBytes());
		assertEquals(0, demo.waitFor());
		assertTrue(output, output.contains("Initial: PN@0") && output.contains("Step 14: ") && !output.contains("reject=true"));
	}
}
