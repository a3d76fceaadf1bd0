/*
 * Holds a major and minor number parsed from dotted text, with UNKNOWN (0.0) for absent or
 * unreadable input.
 */
package com.tellafen.crypto;

/**
 * description: 提供者版本, 形如 "1.0"
 */
public class Version {
	public static final Version UNKNOWN = new Version(0, 0);

	private final int major;
	private final int minor;

	public Version(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	/**
	 * "主版本.次版本"; 空值或无法识别时为 UNKNOWN
	 */
	public static Version parse(String version) {
		if (version == null)
			return UNKNOWN;
		// Only the first two parts count: " 3.4.5 " gives 3.4, "2" gives 2.0, and "a.1" gives
		// UNKNOWN because parseInt throws.
		String[] parts = version.trim().split("\\.");
		try {
			return new Version(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
		} catch (NumberFormatException e) {
			return UNKNOWN;
		}
	}
}
