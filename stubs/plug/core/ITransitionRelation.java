// Stand-in for the PLUG model-checking host.
package plug.core;

import java.util.Collection;
import java.util.Set;

public interface ITransitionRelation<C, T> {
	Set<C> initialConfigurations();

	Collection<T> fireableTransitionsFrom(C source);

	/** Returns null when the firing yields no successor. */
	IFiredTransition<C, T> fireOneTransition(C source, T transition);

	IAtomicPropositionsEvaluator getAtomicPropositionEvaluator();
}
