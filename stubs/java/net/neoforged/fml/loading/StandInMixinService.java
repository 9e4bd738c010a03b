// Stand-in for the Mixin service of NeoForge's loader: feeds Mixin class bytes from the classpath, and defines each woven target before anything loads it.
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

/**
 * Boots Mixin with this class as its service, adds the descriptor's Mixin configs and moves the
 * environment to its default phase. It then weaves and defines each target class those configs
 * name, all at once and before the game's classes load. Class bytes and nodes are read straight
 * from this class's loader, and global properties live in one static map.
 */
public class StandInMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    private static final Map<String, Object> PROPERTIES = new HashMap<>();
    private static IMixinTransformer transformer;

    // Applies the configs, as NeoForge's loader does before the game's classes load
    static void apply(List<String> configs) throws ReflectiveOperationException, IOException {
        MixinBootstrap.init();
        configs.forEach(Mixins::addConfiguration);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // Every target is woven and defined here in one pass, whereas NeoForge's loader weaves a
        // class only when it is first loaded.
        for (String target : targets(configs)) {
            define(target, transformer.transformClassBytes(target, target, classBytes(target)));
        }
    }

    // The classes that the configs' mixins name in @Mixin
    private static List<String> targets(List<String> configs) throws IOException, ClassNotFoundException {
        List<String> targets = new ArrayList<>();
        for (String config : configs) {
            JsonObject json;
            try (InputStream in = loader().getResourceAsStream(config)) {
                json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            for (String list : new String[] {"mixins", "client"}) {
                for (JsonElement mixin : json.has(list) ? json.getAsJsonArray(list) : new com.google.gson.JsonArray()) {
                    ClassNode node = readClass(json.get("package").getAsString() + "." + mixin.getAsString(), ClassReader.SKIP_CODE);
                    for (AnnotationNode annotation : node.invisibleAnnotations) {
                        for (int i = 0; annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") && i < annotation.values.size(); i += 2) {
                            if (!List.of("value", "targets").contains(annotation.values.get(i))) {
                                continue;
                            }
                            for (Object target : (List<?>) annotation.values.get(i + 1)) {
                                targets.add(target instanceof Type type ? type.getClassName() : ((String) target).replace('/', '.'));
                            }
                        }
                    }
                }
            }
        }
        return targets;
    }

    // Defines the class through a lookup on another class of its package, so that it lives in the same loader and package
    private static void define(String name, byte[] bytes) throws ReflectiveOperationException, IOException {
        URL url = loader().getResource(name.replace('.', '/') + ".class");
        Path file;
        try {
            file = Path.of(url.toURI());
        } catch (java.net.URISyntaxException | IllegalArgumentException e) {
            throw new IOException("Mixin target " + name + " is not in a class folder: " + url, e);
        }
        String sibling;
        try (Stream<Path> files = Files.list(file.getParent())) {
            sibling = files.map(path -> path.getFileName().toString())
                    .filter(fileName -> fileName.endsWith(".class") && !fileName.contains("$") && !fileName.equals(file.getFileName().toString()))
                    .findFirst().orElseThrow(() -> new IOException("No other class beside mixin target " + name));
        }
        String packageName = name.substring(0, name.lastIndexOf('.'));
        Class<?> anchor = Class.forName(packageName + "." + sibling.substring(0, sibling.length() - 6), false, loader());
        MethodHandles.privateLookupIn(anchor, MethodHandles.lookup()).defineClass(bytes);
    }

    private static ClassLoader loader() {
        return StandInMixinService.class.getClassLoader();
    }

    private static byte[] classBytes(String name) throws ClassNotFoundException, IOException {
        try (InputStream in = loader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            return in.readAllBytes();
        }
    }

    private static ClassNode readClass(String name, int flags) throws ClassNotFoundException, IOException {
        ClassNode node = new ClassNode();
        new ClassReader(classBytes(name)).accept(node, flags);
        return node;
    }

    @Override
    public String getName() {
        return "StandInLauncher";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() {
        return MixinEnvironment.CompatibilityLevel.JAVA_17;
    }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) {
            transformer = factory.createTransformer();
        }
        super.offer(internal);
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of();
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return loader().getResourceAsStream(name);
    }

    @Override
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, loader());
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader());
    }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return readClass(name, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return readClass(name, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        return readClass(name, readerFlags);
    }

    @Override
    public IPropertyKey resolveKey(String name) {
        return new Key(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key) {
        return (T) PROPERTIES.get(key.toString());
    }

    @Override
    public void setProperty(IPropertyKey key, Object value) {
        PROPERTIES.put(key.toString(), value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        return (T) PROPERTIES.getOrDefault(key.toString(), defaultValue);
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
        return String.valueOf(PROPERTIES.getOrDefault(key.toString(), defaultValue));
    }

    private record Key(String name) implements IPropertyKey {
        @Override
        public String toString() {
            return name;
        }
    }
}
