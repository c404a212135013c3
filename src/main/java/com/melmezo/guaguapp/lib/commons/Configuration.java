package com.melmezo.guaguapp.lib.commons;

/**
 * Compile-time constant, so readers get its value inlined; changing it needs a rebuild.
 */
public final class Configuration {

	// Activa el modo debug
	public static final boolean debug = true;
	
}
