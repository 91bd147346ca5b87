package com.melmelor.camlist;

/**
 * A named on/off camera setting. The name is the key it is stored under in the app settings.
 */
public class CamSetting {
    private final String prefKey;
    private boolean enabled;

    public CamSetting(String prefKey, boolean enabled) {
        this.prefKey = prefKey;
        this.enabled = enabled;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
