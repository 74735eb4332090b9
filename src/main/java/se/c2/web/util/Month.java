/*
 * Month names in English and Swedish, each constant holding its month number and the languages
 * that spell it that way; shared spellings such as April list both languages. getMonth scans the
 * constants in declaration order and returns the first one matching both number and language, or
 * null outside 1 to 12. The single-argument form uses English.
 */
package se.c2.web.util;

public enum Month {
	January (1, Language.ENGLISH),
	Januari (1, Language.SWEDISH),
	February (2, Language.ENGLISH),
	Februari (2, Language.SWEDISH),
	March (3, Language.ENGLISH),
	Mars (3, Language.SWEDISH),
	April (4, Language.ENGLISH, Language.SWEDISH),
	May (5, Language.ENGLISH),
	Maj (5, Language.SWEDISH),
	June (6, Language.ENGLISH),
	Juni (6, Language.SWEDISH),
	July (7, Language.ENGLISH),
	Juli (7, Language.SWEDISH),
	August (8, Language.ENGLISH),
	Augusti (8, Language.SWEDISH),
	September (9, Language.ENGLISH, Language.SWEDISH),
	October (10, Language.ENGLISH),
	Oktober (10, Language.SWEDISH),
	November (11, Language.ENGLISH, Language.SWEDISH),
	December (12, Language.ENGLISH, Language.SWEDISH);

	private final int index;
	private final Language[] language;

	private Month(int index, Language... language) {
		this.index = index;
		this.language = language;
	}

	public enum Language {
		ENGLISH,
		SWEDISH
	}

	public static Month getMonth(int index, Language language) {
		for (Month month : values()) {
			if (month.index == index) {
				for (Language l : month.language) {
					if (l.equals(language)){
						return month;
					}
				}
			}
		}
		return null;
	}

	public static Month getMonth(int index) {
		return getMonth(index, Language.ENGLISH);
	}
}
