/*
 * Holds a single volatile static instance reference; the class keeps no other state.
 */
package app.aura;

public final class AuraHolder {
	public static volatile AuraHolder instance;
}
