/*
 * Tests loading listing files into a runtime and exploring the runtime breadth-first up to its
 * full set of configurations. The listings written under target refer to model files as
 * "../res/...", relative to the listing's own directory. The tests check the places and variables
 * reached, what the view shows, the proposition values per configuration, and that an unreadable
 * model file fails the load.
 */
package fr.velmenia.aefd;

import static org.junit.Assert.assertEquals;

import fr.velmenia.aefd.runtime.AEFDRuntimeSystemState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

import plug.core.IAtomicPropositionsEvaluator;
import plug.explorer.BFSExplorer;
import plug.statespace.SimpleStateSpaceManager;

/** Loads listings and explores them as the host does. */
public class AEFDLoaderTest {
	final AEFDRuntimeView view = new AEFDRuntimeView(new AEFDLoader().getRuntime(new File("res/cas0.aefd").toURI(), null));

	static Set<AEFDRuntimeSystemState> explore(AEFDRuntimeView view) {
		SimpleStateSpaceManager<AEFDRuntimeSystemState, Object> stateSpace = new SimpleStateSpaceManager<>(false);
		new BFSExplorer<>(view.getRuntime(), stateSpace).execute();
		// Configurations come back in the state space's iteration order, which the list
		// comparisons below depend on.
		return stateSpace.configurations;
	}

	@Test
	public void explorationReachesTheCrossingAtRestAndClosed() {
		List<String> states = explore(view).stream().map(c -> Arrays.toString(c.getAutomatesStates()) + Arrays.toString(c.getVariables()))
				.collect(Collectors.toList());
		// The states are place indices, not names; the third automaton stays at index 0, its
		// initial place, in both configurations.
		assertEquals(List.of("[1, 1, 0][false, false]", "[2, 2, 0][true, true]"), states);
	}

	@Test
	public void viewShowsPlacesAndTheEnvironment() {
		AEFDRuntimeSystemState initial = view.getRuntime().initialConfigurations().iterator().next();
		// The view shows places decoded as "name@place".
		assertEquals("Barriere@1", view.getConfigurationItems(initial).get(0).children.get(1).name);
		// In the initial configuration only the environment's two post self-loops can fire. Each
		// description gives the owner, "source -> target", the trigger and the actions, each on
		// its own line.
		assertEquals(Set.of("environment\n0 -> 0\ntrue\npost:Annonce", "environment\n0 -> 0\ntrue\npost:Liberation"),
				view.getRuntime().fireableTransitionsFrom(initial).stream().map(view::getFireableTransitionDescription)
						.collect(Collectors.toSet()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void propositionsHoldWhereTheirStateDoes() {
		IAtomicPropositionsEvaluator<AEFDRuntimeSystemState> evaluator = view.getRuntime().getAtomicPropositionEvaluator();
		// The five texts get indices 0 to 4, and "unknown" names nothing, so it is false
		// everywhere.
		evaluator.registerAtomicPropositions(new String[] { "reject", "warning", "PN@2", "Fermee", "unknown" });
		// PN@2 and Fermee hold together, and only in the second configuration, which matches the
		// places and variables of the first test.
		assertEquals(List.of("[false, false, false, false, false]", "[false, false, true, true, false]"), explore(view).stream()
				.map(c -> Arrays.toString(evaluator.getAtomicPropositionValuations(c))).collect(Collectors.toList()));
	}

	@Test
	public void proofContextNeverRejects() throws Exception {
		File listing = new File("target/cas0-proof.aefd");
		// The listing names the model, the proof automata and an init sequence; exploring it must
		// reach three configurations, none of them rejecting.
		Files.write(listing.toPath(), List.of("../res/PN a SAL Cas0.txt", "../res/PN a SAL Cas0 Preuve.txt", "../res/cas0.init.sequence"));
		Set<AEFDRuntimeSystemState> configurations = explore(new AEFDRuntimeView(new AEFDLoader().getRuntime(listing.toURI(), null)));
		assertEquals(3, configurations.size());
		assertEquals(0, configurations.stream().filter(AEFDRuntimeSystemState::isRejectState).count());
	}

	@Test(expected = IllegalStateException.class)
	public void modelFileThatCannotBeReadFailsTheLoad() throws Exception {
		File listing = new File("target/cas0-missing.aefd");
		// missing.txt does not exist, so the load is expected to end in an IllegalStateException.
		Files.write(listing.toPath(), List.of("../res/PN a SAL Cas0.txt", "missing.txt"));
		new AEFDLoader().getRuntime(listing.toURI(), null);
	}
}
