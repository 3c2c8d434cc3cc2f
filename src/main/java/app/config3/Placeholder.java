/*
 * Empty final class in the config package with no members or behaviour.
 */
package app.config3;

public final class Placeholder {}
