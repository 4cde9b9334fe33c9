// Stand-in for the PLUG model-checking host.
package plug.folding.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import plug.core.IAtomicPropositionsEvaluator;
import plug.core.IFiredTransition;
import plug.core.ITransitionRelation;
import plug.explorer.BFSExplorer;
import plug.statespace.transitions.FiredTransition;

/** Replaces each configuration that matches the predicate by those it reaches through matching ones only. */
public class FoldingRuntime<C, T> implements ITransitionRelation<C, Object> {
	public final ITransitionRelation<C, T> baseRuntime;
	final Predicate<C> foldingPredicate;
	final Function<ITransitionRelation<C, T>, BFSExplorer<C, T>> explorerFactory;

	public FoldingRuntime(ITransitionRelation<C, T> baseRuntime, Predicate<C> foldingPredicate,
			Function<ITransitionRelation<C, T>, BFSExplorer<C, T>> explorerFactory) {
		this.baseRuntime = baseRuntime;
		this.foldingPredicate = foldingPredicate;
		this.explorerFactory = explorerFactory;
	}

	/** Adds what the configuration folds to; returns how many matching configurations the fold went through. */
	int fold(C configuration, Set<C> folded) {
		int[] matching = { 0 };
		explorerFactory.apply(new ITransitionRelation<C, T>() {
			public Set<C> initialConfigurations() {
				return Collections.singleton(configuration);
			}

			public Collection<T> fireableTransitionsFrom(C source) {
				if (foldingPredicate.test(source)) {
					matching[0]++;
					return baseRuntime.fireableTransitionsFrom(source);
				}
				folded.add(source);
				return Collections.emptyList();
			}

			public IFiredTransition<C, T> fireOneTransition(C source, T transition) {
				return baseRuntime.fireOneTransition(source, transition);
			}

			public IAtomicPropositionsEvaluator getAtomicPropositionEvaluator() {
				return baseRuntime.getAtomicPropositionEvaluator();
			}
		}).execute();
		return matching[0];
	}

	@Override
	public Set<C> initialConfigurations() {
		Set<C> result = new LinkedHashSet<>();
		for (C configuration : baseRuntime.initialConfigurations()) {
			fold(configuration, result);
		}
		return result;
	}

	@Override
	public Collection<Object> fireableTransitionsFrom(C source) {
		return new ArrayList<>(baseRuntime.fireableTransitionsFrom(source));
	}

	@Override
	@SuppressWarnings("unchecked")
	public IFiredTransition<C, Object> fireOneTransition(C source, Object transition) {
		IFiredTransition<C, T> fired = baseRuntime.fireOneTransition(source, (T) transition);
		if (fired == null) {
			return null;
		}
		Set<C> targets = new LinkedHashSet<>();
		int matching = 0;
		for (C target : fired.getTargets()) {
			matching += fold(target, targets);
		}
		return new FiredTransition<>(source, targets, new FoldedTransition(transition, matching));
	}

	@Override
	public IAtomicPropositionsEvaluator getAtomicPropositionEvaluator() {
		return baseRuntime.getAtomicPropositionEvaluator();
	}
}
