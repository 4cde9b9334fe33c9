/*
 * Builds a folding runtime from a manifest file whose lines name other files relative to the
 * manifest's directory. Lines starting with "init=" or "env=" are skipped, and the rest are sorted
 * by suffix into an initialization-sequence file, an environment-alternatives file or model
 * sources for the toolbox parser. After parsing, the two event lists finalize the model and set up
 * its initialization phase. The model is then loaded into an AEFDRuntime, which is wrapped with a
 * non-stable-state predicate and a breadth-first explorer factory.
 */
package fr.velmenia.aefd;

import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.runtime.AEFDRuntime;
import fr.velmenia.aefd.runtime.AEFDRuntimeSystemState;
import fr.velmenia.aefd.toolbox.AEFDToolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import plug.core.ILanguageLoader;
import plug.explorer.BFSExplorer;
import plug.folding.runtime.FoldingRuntime;
import plug.statespace.SimpleStateSpaceManager;

public class AEFDLoader implements ILanguageLoader<FoldingRuntime> {

	/**
	 * Set as a side effect of getRuntime's manifest scan; when several lines match a suffix, the
	 * last one is kept, and the fields are not reset between calls.
	 */
	String initializeSequenceFile = null;
	String environmentAlternativesFile = null;

	/**
	 * Returns one entry per line of the file; a null name or a read failure yields an empty list,
	 * so an absent file acts like an empty sequence.
	 */
	List<String> readEventListFromFile(String filename) {
		if (filename != null) {
			try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
				return br.lines().collect(Collectors.toList());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return Collections.emptyList();
	}


	@Override
	public FoldingRuntime<AEFDRuntimeSystemState, AEFDTransition> getRuntime(URI uri, Map<String, Object> map) {

		AEFDToolbox toolbox = new AEFDToolbox();

		File aefdFile = new File(uri);
		String parent = aefdFile.getParent();
		try (BufferedReader br = new BufferedReader(new FileReader(aefdFile))) {
			// Paths are joined with "/" onto the manifest's parent directory, so manifest lines
			// are expected to be relative names.
			br.lines().filter((String f) -> !f.startsWith("init="))//
					.filter((String f) -> !f.startsWith("env="))//
					.map((String f) -> parent + "/" + f)//
					.forEach((String f) -> {
						if (f.endsWith(".init.sequence")) {
							initializeSequenceFile = f;
						} else if (f.endsWith(".env.alternative")) {
							environmentAlternativesFile = f;
						} else {
							toolbox.parser.addFile(f);
						}
					});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		// Any parse failure, checked or not, is rethrown unchecked so getRuntime keeps its plain
		// signature.
		try {
			toolbox.parser.parse();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		List<String> initializationSequence = readEventListFromFile(initializeSequenceFile);
		List<String> environmentAlternatives = readEventListFromFile(environmentAlternativesFile);

		// Environment alternatives come first, followed by the initialization events, in the
		// single list handed to finalizeModel.
		List<String> rest = new ArrayList<>( environmentAlternatives);
		rest.addAll(initializationSequence);
		if (toolbox.finalizeModel( rest)) {
			toolbox.trimModel();
			// With no initialization sequence file, the single event named "Init" is moved to the
			// initialization phase instead.
			if (initializationSequence.isEmpty()) {
				toolbox.moveEventToInitPhase("Init");
			} else {
				toolbox.moveEventToInitPhase(initializationSequence);
			}
			toolbox.model.addDeclarationBasedExecutionOrder();
		}

		AEFDRuntime runtime = new AEFDRuntime();
		runtime.loadModel(toolbox.model);

		toolbox.handles.printLogs();

		// States for which isStableState is false are passed as the predicate, and each explorer
		// is a BFSExplorer over a new SimpleStateSpaceManager.
		return new FoldingRuntime<AEFDRuntimeSystemState, AEFDTransition>(runtime,//
				c -> !c.isStableState(),//
				b -> new BFSExplorer<>(b,new SimpleStateSpaceManager<>(false)));

	}

}
