// Stand-in for Minecraft 1.20.1 (stubs/).
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.ChatFormatting;
import net.minecraftforge.fml.ModList;

/** Text, rendered through assets/NAMESPACE/lang/en_us.json of Minecraft and each loaded mod; the key itself when absent. */
public final class Component {
    private final String literal;
    private final String key;
    private final Object[] args;

    private Component(String literal, String key, Object... args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static Component m_237113_(String text) {
        return new Component(text, null);
    }

    public static Component m_237115_(String key) {
        return new Component(null, key);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(null, key, args);
    }

    /** Styles only colour text on a client, and there is none here. */
    public Component m_130940_(ChatFormatting format) {
        return this;
    }

    public String getString() {
        if (key == null) {
            return literal;
        }
        Map<String, String> language = new HashMap<>();
        for (String namespace : ModList.get().getMods()) {
            try (InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
                if (in != null) {
                    language.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() { }.getType()));
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        Object[] rendered = args.clone();
        for (int i = 0; i < rendered.length; i++) {
            rendered[i] = rendered[i] instanceof Component component ? component.getString() : rendered[i];
        }
        return String.format(language.getOrDefault(key, key), rendered);
    }
}
