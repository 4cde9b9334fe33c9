// Stand-in for the PLUG model-checking host.
package plug.explorer;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Queue;

import plug.core.IFiredTransition;
import plug.core.ITransitionRelation;
import plug.statespace.SimpleStateSpaceManager;

/** Explores every configuration reachable from the initial ones, breadth-first. */
public class BFSExplorer<C, T> {
	final ITransitionRelation<C, T> runtime;
	final SimpleStateSpaceManager<C, T> stateSpace;
	final Queue<C> toExplore = new ArrayDeque<>();

	public BFSExplorer(ITransitionRelation<C, T> runtime, SimpleStateSpaceManager<C, T> stateSpace) {
		this.runtime = runtime;
		this.stateSpace = stateSpace;
	}

	public void execute() {
		reach(runtime.initialConfigurations());
		while (!toExplore.isEmpty()) {
			C source = toExplore.remove();
			for (T transition : runtime.fireableTransitionsFrom(source)) {
				IFiredTransition<C, T> fired = runtime.fireOneTransition(source, transition);
				if (fired == null) {
					continue;
				}
				if (stateSpace.keepTransitions) {
					stateSpace.transitions.add(fired);
				}
				reach(fired.getTargets());
			}
		}
	}

	void reach(Collection<C> configurations) {
		for (C configuration : configurations) {
			if (stateSpace.configurations.add(configuration)) {
				toExplore.add(configuration);
			}
		}
	}
}
