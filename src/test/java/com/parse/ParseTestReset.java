package com.parse;

/**
 * Test-only door into the SDK's package-private state. Robolectric makes a new Application for
 * each test but keeps Parse's static state, so the next MyShayariApp.onCreate would find Parse
 * already initialised; this undoes it after each test.
 */
public final class ParseTestReset {
    public static void destroy() {
        PushRouter.resetInstance();
        Parse.destroy();
    }

    private ParseTestReset() {
    }
}
