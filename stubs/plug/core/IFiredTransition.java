// Stand-in for the PLUG model-checking host.
package plug.core;

import java.util.Collection;

public interface IFiredTransition<C, T> {
	Collection<C> getTargets();
}
