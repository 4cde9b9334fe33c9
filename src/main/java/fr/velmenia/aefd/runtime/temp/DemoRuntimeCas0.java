/*
 * Loads two model files into a toolbox, parses them and, if finalization succeeds, trims the model
 * and moves the "Init" event to the initialization phase. The resulting model is loaded into a
 * runtime, which then performs a random walk from one initial configuration: at each step it lists
 * the fireable transitions, fires one chosen at random and continues from a single resulting
 * target.
 */
package fr.velmenia.aefd.runtime.temp;

import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.runtime.AEFDRuntime;
import fr.velmenia.aefd.runtime.AEFDRuntimeSystemState;
import fr.velmenia.aefd.toolbox.AEFDToolbox;

import java.util.Collection;
import java.util.Random;
import java.util.Set;

import plug.core.IFiredTransition;

public class DemoRuntimeCas0 {
	public static void main(String[] args) throws Exception {
		AEFDToolbox toolbox = new AEFDToolbox();

		toolbox.parser.addFile("../res/PN a SAL Cas0.txt");
		toolbox.parser.addFile("../res/PN a SAL Cas0 Preuve.txt");
		toolbox.parser.parse();
		// The model is loaded into the runtime even when finalization fails; only trimming and the
		// init-phase move are skipped.
		if (toolbox.finalizeModel()) {
			toolbox.trimModel();
			toolbox.moveEventToInitPhase("Init");
		}

		AEFDRuntime runtime = new AEFDRuntime();
		runtime.loadModel(toolbox.model);

		// Print model info
		System.out.println(runtime.printer.getLongInfosString());

		// Get the root/initial configuration
		Set<AEFDRuntimeSystemState> initialConfigurations = runtime.initialConfigurations();
		// Throws NoSuchElementException when there is no initial configuration; when there are
		// several, which one is taken is unspecified.
		AEFDRuntimeSystemState currentConfiguration = initialConfigurations.stream().findAny().get();
		System.out.println("Initial: " + runtime.printer.getSystemStateLongString(currentConfiguration));
		System.out.println();

		// Assemble a set of transitions that can be fired
		Random rng = new Random();
		// The walk runs at most 15 steps and stops earlier on a deadlock or on a firing that
		// yields no target.
		for (int i = 0; i < 15; i++) {
			Collection<AEFDTransition> transitionSet = runtime.fireableTransitionsFrom(currentConfiguration);
			if (transitionSet.isEmpty()) {
				System.out.println("Dead-Lock ! (oops)");
				break;
			}

			System.out.println("Fireable transitions:");

			// Pick a random transition to fire
			int transitionIndex = 0;
			// The set is non-empty here, so nextInt is valid; with 3 transitions it returns 0 to
			// 2.
			int fireIndex = rng.nextInt(transitionSet.size()); // pick a random transition
			AEFDTransition transitionToFire = null;
			for (AEFDTransition transition : transitionSet) {
				// The index is compared before it is incremented, so fireIndex 0 selects the first
				// transition, and every transition is still printed.
				if (transitionIndex++ == fireIndex) {
					transitionToFire = transition;
					System.out.print("<Fire> ");
				}
				System.out.println(runtime.printer.getAEFDString(transition));
			}

			// Fire the chosen transition
			IFiredTransition<AEFDRuntimeSystemState, AEFDTransition> firedTransition = runtime.fireOneTransition(currentConfiguration, transitionToFire);
			if (firedTransition == null || firedTransition.getTargets().size() == 0) {
				System.out.println("No target after firing? That shouldn't be possible...");
				break;
			} else {
				System.out.println("Reached " + firedTransition.getTargets().size() + " targets.");
				// Only the first target is followed, and any others are dropped.
				System.out.println("Picking one (targetSet.iterator().next()).");

				//Set the current configuration to the first resulting target
				currentConfiguration = firedTransition.getTargets().iterator().next();

				// Print the current configuration
				System.out.println("Step " + i + ": " + runtime.printer.getSystemStateLongString(currentConfiguration));
				System.out.println();
			}
		}
	}
}
