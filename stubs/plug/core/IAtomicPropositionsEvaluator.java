// Stand-in for the PLUG model-checking host.
package plug.core;

public interface IAtomicPropositionsEvaluator<C> {
	/** Returns, for each proposition, its index in the valuations. */
	int[] registerAtomicPropositions(String[] atomicPropositions);

	boolean[] getAtomicPropositionValuations(C configuration);
}
