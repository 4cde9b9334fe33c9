// Stand-in for the PLUG model-checking host.
package plug.core.view;

import java.util.List;

public class ConfigurationItem {
	public final String name;
	public final List<ConfigurationItem> children;

	/**
	 * type and icon are ignored in this stub, unlike PLUG's ConfigurationItem, which keeps them as
	 * fields.
	 */
	public ConfigurationItem(String type, String name, String icon, List<ConfigurationItem> children) {
		this.name = name;
		this.children = children;
	}
}
