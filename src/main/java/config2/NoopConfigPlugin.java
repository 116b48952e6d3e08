/*
 * Declares an IConfigPlugin that adds no members of its own.
 */
package config2;

import com.jd.security.norbelor.controller.config.plugin.IConfigPlugin;

public final class NoopConfigPlugin implements IConfigPlugin {
}
