/*
 * Chooses a value from a map whose keys are version constraints by testing each key against the
 * handler's version string. The first matching key in iteration order wins; otherwise the "__def"
 * value or null is returned. Versions split on dots into major, minor and patch, with -1 for a
 * missing or non-integer part, and each operator treats -1 in its own way.
 */
package com.yahoo.android.yconfig.internal.metatag.handler;

import java.util.Map;

public final class VersionTagHandler implements MetaTagHandler {

	private String version;

    public VersionTagHandler(String version) { this.version = version; }

	@Override
	public final Object resolve(Object value) {
		Object defaultValue = null;

		if (value instanceof Map) {
			Map jsonDictionary = (Map)value;
			for (Object key : jsonDictionary.keySet()) {
				String versionKey = (String)key;
				Object valueKey = jsonDictionary.get(key);
				boolean matched = false;
				if (versionKey.equals("__def")) {
					defaultValue = valueKey;
				} else {
					versionKey = versionKey.trim();

					// Blank keys never match and are skipped.
					if (!versionKey.equals("")) {
						// The prefix checks overlap: ">=5" also matches the ">" pattern and "<=5"
						// the "<" one, so the else-if order below tests two-character operators
						// first.
						boolean geRegex = versionKey.matches("^>=(.*)");
						boolean leRegex= versionKey.matches("^<=(.*)");
						boolean tildeRegex = versionKey.matches("^~>(.*)");
						boolean gRegex = versionKey.matches("^>(.*)");
						boolean lRegex= versionKey.matches("^<(.*)");
						boolean simpleRegex = !(geRegex || leRegex || tildeRegex || gRegex || lRegex);

						if (tildeRegex || geRegex || leRegex) {
							// Strips the operator, e.g. ">=5.2" becomes "5.2"; spaces after the
							// operator are not trimmed, so ">= 5" parses its major as -1.
							versionKey = versionKey.substring(2);
						} else if (lRegex || gRegex) {
							versionKey = versionKey.substring(1);
						}

						final Version cameraVersion = parseVersion(version);
						final Version c = parseVersion(versionKey);
						// Exact match at the precision both sides share: runtime "5.1.2" matches
						// key "5.1" because the key has no patch, but it does not match "5.2".
						if (simpleRegex) {

							if (cameraVersion.major == c.major) {
								matched = true;

								if (cameraVersion.minor >= 0 && c.minor >= 0) {
									matched = (cameraVersion.minor == c.minor);

									if (matched) {
										if (cameraVersion.patch >= 0 && c.patch >= 0) {
											matched = (cameraVersion.patch == c.patch);
										}
									}
								}
							}

						// version is greater than or equal to
						} else if (geRegex) {
							// Example: runtime "5.1.2" against ">=5.2" has equal majors, then
							// minor 1 < 2 fails; against ">=4.9" the larger major alone matches.
							if (cameraVersion.major >= c.major) {
								matched = true;
								if (cameraVersion.major == c.major && cameraVersion.minor >= 0 && c.minor >= 0) {
									matched = (cameraVersion.minor >= c.minor);

									if (cameraVersion.minor == c.minor) {
										if (cameraVersion.patch >= 0 && c.patch >= 0) {
											matched = (cameraVersion.patch >= c.patch);
										}
									}
								}
							}
						// version is less than or equal to
						} else if (leRegex) {
							if (cameraVersion.major <= c.major) {
								matched = true;
								if (cameraVersion.major == c.major && cameraVersion.minor >= 0 && c.minor >= 0) {
									matched = (cameraVersion.minor <= c.minor);

									if (cameraVersion.minor == c.minor) {
										if (cameraVersion.patch >= 0 && c.patch >= 0) {
											matched = (cameraVersion.patch <= c.patch);
										}
									}
								}
							}
						// version is greater than
						} else if (gRegex) {
							// Strictly greater: runtime "5.1" fails ">5.1.0" because it has no
							// patch to compare; when either minor is missing only the patches are
							// compared, and if a patch is missing too, matched stays false.
							if (cameraVersion.major >= c.major) {
								if (cameraVersion.major > c.major) {
									matched = true;
								} else {
									if (cameraVersion.minor >= 0 && c.minor >= 0) {
										if (cameraVersion.minor > c.minor) {
											matched = true;
										} else if (cameraVersion.minor < c.minor) {
											matched = false;
										} else {
											if (cameraVersion.patch >= 0 && c.patch >= 0) {
												if (cameraVersion.patch > c.patch) {
													matched = true;
												} else {
													matched = false;
												}
											} else {
												matched = false;
											}
										}
									} else {
										if (cameraVersion.patch >= 0 && c.patch >= 0) {
											matched = (cameraVersion.patch > c.patch);
										}
									}
								}
							} else {
								matched = false;
							}
						// version is less than
						} else if (lRegex) {
							// Mirror of ">" with the major check inverted: a smaller runtime major
							// matches at once, e.g. runtime "4.9" against "<5".
							if (cameraVersion.major >= c.major) {
								if (cameraVersion.major > c.major) {
									matched = false;
								} else {
									if (cameraVersion.minor >= 0 && c.minor >= 0) {
										if (cameraVersion.minor < c.minor) {
											matched = true;
										} else if (cameraVersion.minor > c.minor) {
											matched = false;
										} else {
											if (cameraVersion.patch >= 0 && c.patch >= 0) {
												if (cameraVersion.patch < c.patch) {
													matched = true;
												} else {
													matched = false;
												}
											} else {
												matched = false;
											}
										}
									} else {
										if (cameraVersion.patch >= 0 && c.patch >= 0) {
											matched = (cameraVersion.patch < c.patch);
										}
									}
								}
							} else {
								matched = true;
							}
						// version matches to specific minor/patch versions
						} else if (tildeRegex) {
                            // With a patch on both sides, "~>2.3.1" matches 2.3.4 and 2.4.4 but
                            // not 2.4.0, since the patch is checked on its own; with only minors,
                            // "~>2.3" matches any 2.x at minor 3 or above; otherwise majors are
                            // compared with >=.
                            if (c.patch >= 0 && cameraVersion.patch >= 0) {
                                matched = (cameraVersion.patch >= c.patch && cameraVersion.minor >= c.minor && cameraVersion.minor <= c.minor + 1 && cameraVersion.major == c.major);
                            } else if (c.minor >= 0 && cameraVersion.minor >= 0) {
                                matched = (cameraVersion.minor >= c.minor && cameraVersion.major == c.major);
                            } else {
                                matched = (cameraVersion.major >= c.major);
                            }
                        }
					}
				}

				if (matched) {
					return valueKey;
				}
			}
		}

		return defaultValue;
	}

	/**
	 * Returns null only for a null string; "10.a.3" gives major 10, minor -1 and patch 3, and
	 * parts beyond the third are ignored.
	 */
	private static Version parseVersion(String versionString) {
		if (versionString != null) {
			String[] versionSplit = versionString.split("\\.");
			int major = -1, minor = -1, patch = -1;

			if (versionSplit.length > 0) {
				try {
					major = Integer.parseInt(versionSplit[0]);
				} catch (NumberFormatException ignored) { }
			}

			if (versionSplit.length > 1) {
				try {
					minor = Integer.parseInt(versionSplit[1]);
				} catch (NumberFormatException ignored) { }
			}

			if (versionSplit.length > 2) {
				try {
					patch = Integer.parseInt(versionSplit[2]);
				} catch (NumberFormatException ignored) { }
			}

			return new Version(major, minor, patch);
		}

		return null;
	}

}
