// Stand-in for the PLUG model-checking host.
package plug.statespace.transitions;

import java.util.Collection;
import java.util.Collections;

import plug.core.IFiredTransition;

public class FiredTransition<C, T> implements IFiredTransition<C, T> {
	public final Collection<C> targets;
	public final T action;

	public FiredTransition(C source, C target, T action) {
		this(source, Collections.singleton(target), action);
	}

	/**
	 * source is ignored in this stub, unlike PLUG's FiredTransition, which keeps it.
	 */
	public FiredTransition(C source, Collection<C> targets, T action) {
		this.targets = targets;
		this.action = action;
	}

	@Override
	public Collection<C> getTargets() {
		return targets;
	}
}
