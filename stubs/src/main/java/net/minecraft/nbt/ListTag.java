// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Mixed element types are accepted here, unlike Minecraft, which throws.
 */
public final class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.m_6426_()));
        return copy;
    }
}
