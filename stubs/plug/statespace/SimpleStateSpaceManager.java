// Stand-in for the PLUG model-checking host.
package plug.statespace;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import plug.core.IFiredTransition;

public class SimpleStateSpaceManager<C, T> {
	public final boolean keepTransitions;
	public final Set<C> configurations = new LinkedHashSet<>();
	public final List<IFiredTransition<C, T>> transitions = new ArrayList<>();

	public SimpleStateSpaceManager(boolean keepTransitions) {
		this.keepTransitions = keepTransitions;
	}
}
