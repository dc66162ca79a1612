// Sky Arena stand-in (stubs/).
package net.jrdemiurge.skyarena.config;

import java.util.*;

public class DifficultyLevelRange {
    public int start = 1;
    public int end = 1;
    public int points = 60;
    public String rewardLootTable;
    public int rewardCount = 1;
    public List<String> mobGroupsUsed = new ArrayList<>();
}
