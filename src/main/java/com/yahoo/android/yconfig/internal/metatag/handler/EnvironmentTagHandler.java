/*
 * Picks the branch of an environment map that matches the current environment name, falling back
 * to the "__def" entry.
 */
package com.yahoo.android.yconfig.internal.metatag.handler;

import com.yahoo.android.yconfig.Environment;

import java.util.Map;

public final class EnvironmentTagHandler implements MetaTagHandler {

	private Environment environment;

    public EnvironmentTagHandler(final Environment env) { environment = env; }

	@Override
	public final Object resolve(Object value) {
        Object defaultValue = null;

		if (value instanceof Map) {
			Map jsonDictionary = (Map)value;
			for (Object key : jsonDictionary.keySet()) {
				String envKey = (String)key;
				Object fValue = jsonDictionary.get(key);

                if (envKey.equals("__def")) {
                    defaultValue = fValue;
                } else {
                    if (envKey.equalsIgnoreCase(environment.environmentName)) {
                        return fValue;
                    }
                }
			}
		}

		return defaultValue;
	}

}
