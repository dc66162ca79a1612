// Sky Arena stand-in (stubs/).
package net.jrdemiurge.skyarena.config;

import java.util.*;

public class PresetWave {
    public double mobStatMultiplier = 1.0D;
    public String rewardLootTable;
    public int rewardCount = 1;
    public List<WaveMob> mobs = new ArrayList<>();
}
