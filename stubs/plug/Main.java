// Stand-in for the PLUG model-checking host: its start, doing the host's part and no more.
package plug;

import fr.velmenia.aefd.AEFDLoader;
import fr.velmenia.aefd.AEFDRuntimeView;
import fr.velmenia.aefd.runtime.AEFDRuntimeSystemState;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import plug.core.IAtomicPropositionsEvaluator;
import plug.core.IFiredTransition;
import plug.core.ITransitionRelation;
import plug.core.view.ConfigurationItem;
import plug.explorer.BFSExplorer;
import plug.statespace.SimpleStateSpaceManager;
import plug.statespace.transitions.FiredTransition;

/** Usage: plug.Main LISTING_FILE [ATOMIC_PROPOSITION ...] */
public class Main {
	public static void main(String[] args) {
		AEFDRuntimeView view = new AEFDRuntimeView(new AEFDLoader().getRuntime(new File(args[0]).toURI(), new HashMap<>()));
		ITransitionRelation<AEFDRuntimeSystemState, Object> runtime = view.getRuntime();
		SimpleStateSpaceManager<AEFDRuntimeSystemState, Object> stateSpace = new SimpleStateSpaceManager<>(true);
		new BFSExplorer<>(runtime, stateSpace).execute();
		System.out.println(stateSpace.configurations.size() + " configurations, " + stateSpace.transitions.size() + " transitions");

		for (AEFDRuntimeSystemState configuration : stateSpace.configurations) {
			System.out.println();
			print(view.getConfigurationItems(configuration), "");
			for (Object transition : runtime.fireableTransitionsFrom(configuration)) {
				System.out.println("fireable: " + view.getFireableTransitionDescription(transition).replace('\n', ' '));
			}
		}
		System.out.println();
		for (IFiredTransition<AEFDRuntimeSystemState, Object> fired : stateSpace.transitions) {
			System.out.println("fired: " + view.getFireableTransitionDescription(((FiredTransition<?, ?>) fired).action));
		}

		@SuppressWarnings("unchecked")
		IAtomicPropositionsEvaluator<AEFDRuntimeSystemState> evaluator = runtime.getAtomicPropositionEvaluator();
		String[] propositions = Arrays.copyOfRange(args, 1, args.length);
		int[] indices = evaluator.registerAtomicPropositions(propositions);
		for (int i = 0; i < propositions.length; i++) {
			int index = indices[i];
			long count = stateSpace.configurations.stream().filter(c -> evaluator.getAtomicPropositionValuations(c)[index]).count();
			System.out.println(propositions[i] + ": in " + count + " of " + stateSpace.configurations.size() + " configurations");
		}
	}

	static void print(List<ConfigurationItem> items, String indent) {
		if (items != null) {
			for (ConfigurationItem item : items) {
				System.out.println(indent + item.name);
				print(item.children, indent + "  ");
			}
		}
	}
}
