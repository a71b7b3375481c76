// Stand-in for the maker's desktop (DeX) mode manager; a test sets getDesktopModeState().enabled.
package com.samsung.android.desktopmode;

public class SemDesktopModeManager {
    private final DesktopModeState mState = new DesktopModeState();

    public DesktopModeState getDesktopModeState() {
        return mState;
    }

    public static class DesktopModeState {
        public int enabled;
    }
}
