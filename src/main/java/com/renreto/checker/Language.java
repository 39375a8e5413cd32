/*
 * Every language the game can show, stored in preferences by its constant name.
 */
package com.renreto.checker;

public enum Language {

	ENGLISH,
	DUTCH,
	GERMAN, 
	TURKISH, 
	FINNISH, INDONESIAN,
	SPANISH, 
	PORTUGUESE,
	RUSSIAN, THAI,
	ITALIAN,
	FRENCH

}
