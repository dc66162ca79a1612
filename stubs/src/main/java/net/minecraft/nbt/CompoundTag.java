// Stand-in for Minecraft 1.20.1 (stubs/).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** A compound over a map, with Minecraft's type ids: 1 boolean, 3 int, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 UUID. */
public final class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public boolean m_128425_(String key, int type) {
        Object value = values.get(key);
        return type == (value instanceof Tag tag ? tag.getId() : value instanceof Boolean ? 1 : value instanceof Integer ? 3
                : value instanceof Float ? 5 : value instanceof Double ? 6 : value instanceof String ? 8 : value instanceof int[] ? 11 : 0);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128350_(String key, float value) {
        values.put(key, value);
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public Tag m_128365_(String key, Tag value) {
        Object previous = values.put(key, value);
        return previous instanceof Tag tag ? tag : null;
    }

    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        values.put(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean m_128471_(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    private Number number(String key) {
        return values.get(key) instanceof Number number ? number : 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String string ? string : "";
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public boolean m_128403_(String key) {
        return values.get(key) instanceof int[] ints && ints.length == 4;
    }

    public UUID m_128342_(String key) {
        int[] ints = (int[]) values.get(key);
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key,
                value instanceof Tag tag ? tag.m_6426_() : value instanceof int[] ints ? ints.clone() : value));
        return copy;
    }
}
