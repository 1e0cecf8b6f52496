/*
 * Stand-in for the UC game SDK (outside code that cannot be had here; see README.md).
 */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
    private final boolean payHistoryEnabled;
    private final boolean switchAccountEnabled;

    public FeatureSwitch(boolean payHistoryEnabled, boolean switchAccountEnabled) {
        this.payHistoryEnabled = payHistoryEnabled;
        this.switchAccountEnabled = switchAccountEnabled;
    }
}
