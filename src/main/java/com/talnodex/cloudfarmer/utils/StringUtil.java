package com.talnodex.cloudfarmer.utils;

/**
 * Text cleaning for user input.
 */
public class StringUtil {
	/** Drops emoji and other symbols, keeping letters, digits, punctuation and spaces. */
	public static String stringFilter(String str) {
		return str == null ? null : str.replaceAll("[^\\p{L}\\p{N}\\p{P}\\s]", "");
	}
}
