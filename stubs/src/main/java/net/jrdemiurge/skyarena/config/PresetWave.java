// Stand-in for Sky Arena (stubs/).
package net.jrdemiurge.skyarena.config;

import java.util.ArrayList;
import java.util.List;

public class PresetWave {
    public double mobStatMultiplier = 1.0D;
    public String rewardLootTable;
    public int rewardCount = 1;
    public List<WaveMob> mobs = new ArrayList<>();
}
