package com.parse;

/**
 * Test helper: Parse keeps its state in statics, which outlive a test in Robolectric's shared
 * sandbox; this undoes the initialization of the test's Application. It does what Parse.destroy
 * does, less closing the command cache, which fails in a test that made no command.
 */
public class ParseReset {
	public static void destroy() {
		Parse.eventuallyQueue = null;
		ParseCorePlugins.getInstance().reset();
		ParsePlugins.reset();
	}
}
