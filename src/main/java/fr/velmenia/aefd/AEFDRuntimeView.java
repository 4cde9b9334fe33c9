/*
 * Presents AEFD runtime states and transitions for display. getConfigurationItems turns one state
 * into a tree of ConfigurationItems: automaton places, boolean variables, current and queued
 * events, the executed set and the check flags. Every index is resolved through the
 * AEFDRuntimeInfos of the wrapped runtime's base runtime. getFireableTransitionDescription labels
 * a transition: folded ones use toString, while plain AEFD transitions show their owner's name
 * followed by printer output. Both methods cast the base runtime to AEFDRuntime, which matches how
 * AEFDLoader builds the FoldingRuntime.
 */
package fr.velmenia.aefd;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.runtime.AEFDRuntime;
import fr.velmenia.aefd.runtime.AEFDRuntimeInfos;
import fr.velmenia.aefd.runtime.AEFDRuntimeSystemState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import plug.core.IRuntimeView;
import plug.core.ITransitionRelation;
import plug.core.view.ConfigurationItem;
import plug.folding.runtime.FoldedTransition;
import plug.folding.runtime.FoldingRuntime;

public class AEFDRuntimeView implements IRuntimeView<AEFDRuntimeSystemState, Object> {

    /**
     * Raw FoldingRuntime type; getRuntime hands it back unchanged as the transition relation.
     */
    private final FoldingRuntime runtime;

    public AEFDRuntimeView(FoldingRuntime runtime) {
        this.runtime = runtime;
    }

    public ITransitionRelation<AEFDRuntimeSystemState, Object> getRuntime() {
        return runtime;
    }

    @Override
    public List<ConfigurationItem> getConfigurationItems(AEFDRuntimeSystemState aefdRuntimeSystemState) {

        List<ConfigurationItem> result = new ArrayList<>();

        // Throws ClassCastException if the folding runtime wraps anything other than an
        // AEFDRuntime.
        AEFDRuntimeInfos infos = ((AEFDRuntime) runtime.baseRuntime).infos;

        List<ConfigurationItem> states = new ArrayList<>();
        // Automaton index i is also the position of its place index in the state's array; each
        // child reads "name@place", so automaton Door sitting in place Closed gives "Door@Closed".
        for (int automateIndex = 0; automateIndex < infos.getNumberOfAutomates(); automateIndex++) {
            AEFDAutomate automate = infos.getAutomateFromIndex(automateIndex);
            int automateStateIndex = aefdRuntimeSystemState.getAutomatesStates()[automateIndex];
            String automateState = infos.getAutomateStateFromIndex(automate, automateStateIndex);
            states.add(new ConfigurationItem("state", automate.getName() + "@" + automateState, null, null));
        }
        result.add(new ConfigurationItem("states", "states", null, states));

        List<ConfigurationItem> variables = new ArrayList<>();
        // Variable index i matches position i of the state's boolean array, giving labels such as
        // "Ready is false".
        for (int variableIndex = 0; variableIndex < infos.getNumberOfVariables(); variableIndex++) {
            AEFDBooleanVariable variable = infos.getVariableFromIndex(variableIndex);
            boolean value = aefdRuntimeSystemState.getVariables()[variableIndex];
            variables.add(new ConfigurationItem("variable", variable.getName() + " is " + value, null, null));
        }
        result.add(new ConfigurationItem("variables", "variables", null, variables));

        List<ConfigurationItem> events = new ArrayList<>();
        // When the state has no current event, the label is just "currentEvent=" with nothing
        // after it.
        events.add(new ConfigurationItem("event",
                                         "currentEvent=" + (aefdRuntimeSystemState.hasCurrentEvent()
                                                            ? infos.getEventFromIndex(aefdRuntimeSystemState.getCurrentEvent())
                                                                   .getIdentifier()
                                                            : ""),
                                         null,
                                         null));
        // Queued event indices are mapped to identifiers and joined in queue order, so queued
        // events A then B give "high=[A, B]" and an empty queue gives "high=[]".
        String highPriorityEventsString = aefdRuntimeSystemState.getHighPriorityQueue()
                                                                .stream()
                                                                .map(idx -> infos.getEventFromIndex(idx).getIdentifier())
                                                                .collect(Collectors.joining(", "));
        events.add(new ConfigurationItem("highPriorityEvents", "high=[" + highPriorityEventsString + "]", null, null));
        String lowPriorityEventsString = aefdRuntimeSystemState.getLowPriorityQueue()
                                                               .stream()
                                                               .map(idx -> infos.getEventFromIndex(idx).getIdentifier())
                                                               .collect(Collectors.joining(", "));
        events.add(new ConfigurationItem("lowPriorityEvents", "low=[" + lowPriorityEventsString + "]", null, null));
        result.add(new ConfigurationItem("events", "events", null, events));

        // The executed set holds automaton indices, not names, so the label reads like
        // "execSet=[0, 2]".
        result.add(new ConfigurationItem("execSet",
                                         "execSet=" + Arrays.toString(aefdRuntimeSystemState.getExecutedAutomates().toArray()),
                                         null,
                                         null));

        List<ConfigurationItem> checks = new ArrayList<>();
        // Each of the three flags becomes its own child item under "checks".
        checks.add(new ConfigurationItem("check", "cut=" + aefdRuntimeSystemState.isCutState(), null, null));
        checks.add(new ConfigurationItem("check", "reject=" + aefdRuntimeSystemState.isRejectState(), null, null));
        checks.add(new ConfigurationItem("check", "warning=" + aefdRuntimeSystemState.isWarningState(), null, null));
        result.add(new ConfigurationItem("checks", "checks", null, checks));

        return result;
    }

    public String getFireableTransitionDescription(Object aefdTransition) {

        // Folded transitions carry their own description through toString.
        if (aefdTransition instanceof FoldedTransition) {
            return aefdTransition.toString();
        } else {
            AEFDRuntime aefdRuntime = (AEFDRuntime) runtime.baseRuntime;
            // Printer lines that read "null" are dropped, and two numbers on consecutive lines are
            // joined with an arrow, so "3\n4" becomes "3 -> 4".
            return aefdRuntime.infos.getTransitionOwner((AEFDTransition) aefdTransition).getName()
                   + "\n"
                   + aefdRuntime.printer.getAEFDString((AEFDTransition) aefdTransition)
                                        .replaceAll("null\n", "")
                                        .replaceAll("([0-9]+)\n([0-9]+)", "$1 -> $2");
        }
    }
}
