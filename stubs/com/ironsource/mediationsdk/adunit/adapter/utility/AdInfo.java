// Stand-in for the ironSource SDK: the ad info passed to LevelPlay listeners.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
