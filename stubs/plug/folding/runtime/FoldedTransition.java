// Stand-in for the PLUG model-checking host.
package plug.folding.runtime;

/** A base transition fired, then folded through the configurations that the folding predicate matched. */
public class FoldedTransition {
	final Object transition;
	final int foldedConfigurations;

	public FoldedTransition(Object transition, int foldedConfigurations) {
		this.transition = transition;
		this.foldedConfigurations = foldedConfigurations;
	}

	@Override
	public String toString() {
		return transition + ", then folded through " + foldedConfigurations + " configurations";
	}
}
