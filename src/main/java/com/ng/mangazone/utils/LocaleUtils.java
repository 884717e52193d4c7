package com.ng.mangazone.utils;

import com.ng.mangazone.app.MangaApp;

/**
 * Words of the interface named by their English text: the string resource of that name
 * (lower case, other characters as '_') when the app has one, else the text itself.
 */
public class LocaleUtils {

	public static String localize(String text) {
		if (text == null) {
			return "";
		}
		String name = text.toLowerCase().replaceAll("[^a-z0-9]+", "_");
		int id = MangaApp.getContext().getResources().getIdentifier(name, "string", MangaApp.getContext().getPackageName());
		return id == 0 ? text : MangaApp.getContext().getString(id);
	}

	public static String getString(String text) {
		return localize(text);
	}

	public static String translate(String text) {
		return localize(text);
	}
}
