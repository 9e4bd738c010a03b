// Stand-in for NeoForge's ModConfig: a spec bound to its file under config/, loaded with NightConfig.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private final ModConfigSpec spec;
    private final Path path;

    public ModConfig(Type type, ModConfigSpec spec, String fileName) {
        this.spec = spec;
        this.path = Path.of("config", fileName);
    }

    public Path getFullPath() {
        return path;
    }

    // Reads the file, writing the defaults where it is missing, as NeoForge does at load and on each change
    public void load() {
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().build()) {
            file.load();
            spec.acceptConfig(file);
            file.save();
        }
    }

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
