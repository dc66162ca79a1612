// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.network.chat;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import com.google.gson.Gson;
import net.minecraft.ChatFormatting;
import net.minecraftforge.fml.ModList;

/** Text, rendered through assets/NAMESPACE/lang/en_us.json of Minecraft and each loaded mod; the key itself when absent. */
public record Component(String literal, String key, Object... args) {
    private static final Map<String, Map<?, ?>> LANGUAGES = new HashMap<>();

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
        Map<Object, Object> language = new HashMap<>();
        ModList.get().getMods().forEach(namespace -> language.putAll(LANGUAGES.computeIfAbsent(namespace, Component::read)));
        Object[] rendered = args.clone();
        for (int i = 0; i < rendered.length; i++) {
            rendered[i] = rendered[i] instanceof Component component ? component.getString() : rendered[i];
        }
        // A template that String.format cannot fill throws here, whereas Minecraft shows the
        // template text as is.
        return String.format((String) language.getOrDefault(key, key), rendered);
    }

    private static Map<?, ?> read(String namespace) {
        try (InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            return in == null ? Map.of() : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
