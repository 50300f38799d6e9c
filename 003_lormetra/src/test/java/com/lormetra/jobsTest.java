/*
 * Checks a head-shot plug-in through console lines. start makes a new server root, optionally
 * presets HeadShot's config.yml, builds the Console, and joins alex with headshot.use and bob
 * without it. run sends further lines and returns the text printed since the previous call.
 * Assertions compare the config file exactly through config() and read damage and sound lines from
 * the output.
 */
package com.lormetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import standin.Console;

/**
 * The head-shot plug-in loaded from target/classes by the server stand-in, in a fresh server root,
 * and driven by console lines.
 */
class jobsTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;
    /**
     * Set by each start to that server's config path, which config() reads.
     */
    private Path config;

    /** Starts the server; the given YAML, if any, is the config.yml already in the plug-in's folder. */
    private void start(String yaml) throws Exception {
        Path root = Files.createTempDirectory(Paths.get("target"), "server");
        config = root.resolve("plugins/HeadShot/config.yml");
        if (yaml != null) {
            Files.createDirectories(config.getParent());
            Files.write(config, yaml.getBytes(StandardCharsets.UTF_8));
        }
        console = new Console(root.toFile(), new PrintStream(out, true, "UTF-8"), new File("target/classes"));
        run("join alex headshot.use", "join bob");
    }

    private String run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        out.reset();
        return text;
    }

    private String config() throws Exception {
        return new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
    }

    @Test
    void enableWritesMissingDefaults() throws Exception {
        start(null);
        // With no file present, enable writes both defaults: a bonus of 1.50 and the sound.
        assertEquals("Damage bonus: '1.50'\nHeadShot sound: ENTITY_CAT_PURREOW\n", config());
        // A second start in a new root: the preset bonus stays, and only the missing sound key is
        // added after it.
        start("Damage bonus: '2.0'\n");
        assertEquals("Damage bonus: '2.0'\nHeadShot sound: ENTITY_CAT_PURREOW\n", config());
    }

    @Test
    void headShotMultipliesDamage() throws Exception {
        start(null);
        String shot = run("alex shoot bob 1.5 8");
        // alex's shot at 1.5 plays the sound and multiplies 8 damage by the default bonus: 8 ×
        // 1.50 = 12.0.
        assertTrue(shot.contains("alex hears ENTITY_CAT_PURREOW") && shot.contains("bob takes 12.0 PROJECTILE damage"));
    }

    @Test
    void lowShotsAndOtherShootersChangeNothing() throws Exception {
        start(null);
        String low = run("alex shoot bob 1.35 4");
        assertTrue(low.contains("bob takes 4.0 PROJECTILE damage") && !low.contains("hears"));
        // bob lacks headshot.use, so even his 1.8 shot deals only 4.0.
        String other = run("bob shoot alex 1.8 4");
        assertTrue(other.contains("alex takes 4.0 PROJECTILE damage") && !other.contains("hears"));
    }

    @Test
    void badSoundIsReportedOnTheConsole() throws Exception {
        start("HeadShot sound: NO_SUCH_SOUND\n");
        String shot = run("alex shoot bob 1.5 8");
        // The unknown sound is reported on the console, but the damage is still multiplied to
        // 12.0.
        assertTrue(shot.contains("The sound in the config is incorrect!") && shot.contains("bob takes 12.0 PROJECTILE damage"));
    }
}
