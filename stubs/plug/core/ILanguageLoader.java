// Stand-in for the PLUG model-checking host.
package plug.core;

import java.net.URI;
import java.util.Map;

public interface ILanguageLoader<T> {
	T getRuntime(URI uri, Map<String, Object> options);
}
