// Stand-in for the PLUG model-checking host.
package plug.core;

import java.util.List;

import plug.core.view.ConfigurationItem;

public interface IRuntimeView<C, T> {
	ITransitionRelation<C, T> getRuntime();

	List<ConfigurationItem> getConfigurationItems(C configuration);

	String getFireableTransitionDescription(T transition);
}
