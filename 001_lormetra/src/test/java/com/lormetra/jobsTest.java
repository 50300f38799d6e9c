/*
 * Drives a balloon plug-in end to end through console lines. Each test calls start once to get a
 * fresh server root and Console. It then feeds lines such as join, click, tick, hit and unleash
 * through run, and asserts on the printed text and on the entities then in world "world". Entity
 * ids count up from 1 in order of creation, so alex, who joins first, is #1 and his first balloon
 * is #2; the helpers and the assertions rely on that.
 */
package com.lormetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Sheep;
import org.junit.jupiter.api.Test;

import standin.Console;

/**
 * The balloon plug-in 001 loaded from target/classes by the server stand-in, in a fresh server
 * root, and driven by console lines.
 */
class jobsTest {
	/**
	 * The autoflushing PrintStream built in start writes every console line here, and run decodes
	 * and then resets it, so each assertion sees only the text its own lines printed.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Console console;
	private Path root;

	/** Starts the server; the given YAML, if any, is the config.yml already in the plug-in's folder. */
	private String start(String config) throws Exception {
		// A new temporary directory under target for every start, so no config.yml from an earlier
		// test is seen; Files.createTempDirectory throws if target does not exist.
		root = Files.createTempDirectory(Paths.get("target"), "server");
		if (config != null) {
			// Writing the plug-in's config before the Console exists makes enable find the file
			// rather than create it.
			Path file = root.resolve("plugins/SheepBalloons/config.yml");
			Files.createDirectories(file.getParent());
			Files.write(file, config.getBytes(StandardCharsets.UTF_8));
		}
		// Building the Console loads the plug-in from target/classes, so run() with no lines
		// returns only what enabling printed, such as the config message.
		console = new Console(root.toFile(), new PrintStream(out, true, "UTF-8"), new File("target/classes"));
		return run();
	}

	/**
	 * Runs the lines in order, then returns and clears everything printed since the previous call.
	 */
	private String run(String... lines) {
		for (String line : lines) {
			console.run(line);
		}
		String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
		out.reset();
		return text;
	}

	/** The entity with that id in "world", or null once it is gone. */
	private Entity entity(int id) {
		// Scans a fresh copy of the world's entity list each time, so a removed balloon is simply
		// not found.
		for (Entity entity : Bukkit.getServer().getWorld("world").getEntities()) {
			if (entity.getEntityId() == id) {
				return entity;
			}
		}
		return null;
	}

	private Sheep sheep(int id) {
		// A null from entity passes through the cast, so assertNull(sheep(n)) works for removed
		// balloons; an id that belongs to a player, such as #1, would throw ClassCastException.
		return (Sheep) entity(id);
	}

	/** alex, with these permissions, has the menu open and a white balloon, #2, at Y 68. */
	private void balloon(String permissions) {
		// The permissions end the join line, so an empty string only leaves a trailing space; the
		// 20 ticks let the balloon climb from its spawn height of 65.
		run("join alex sb.menu sb.balloon.WHITE " + permissions, "alex /sb", "alex click 11", "tick 20");
	}

	@Test
	void enableWritesConfigAndResumesBalloons() throws Exception {
		assertTrue(start(null).contains("Config.yml not found, creating...!"));
		assertTrue(Files.exists(root.resolve("plugins/SheepBalloons/config.yml")));
		balloon("");
		run("alex click 11", "tick 20");
		// The first start created config.yml, so reloading now loads it; 100 more ticks show that
		// #2 is still held near 68 after the plug-in restarts.
		assertTrue(run("reload", "tick 100").contains("Config.yml found, loading...!"));
		assertEquals(68, sheep(2).getLocation().getY(), 0.9);
		run("alex unleash 3", "reload");
		// #3 was released before the second reload, and it is removed within 620 ticks without any
		// sound printed.
		String despawn = run("tick 620");
		assertTrue(despawn.contains("removed sheep #3") && !despawn.contains("sound"));
		assertEquals(68, sheep(2).getLocation().getY(), 0.9);
		// Exactly one scheduled task survives both reloads and the removal of #3.
		assertEquals(1, Bukkit.getServer().getPendingTasks().size());
	}

	@Test
	void existingConfigIsKept() throws Exception {
		// The preset file holds only a menu name; seeing it as the menu title shows that enable
		// kept the file.
		assertTrue(start("language:\n  menu:\n    name: Kept\n").contains("Config.yml found, loading...!"));
		assertTrue(run("join alex sb.menu", "alex /sb").contains("alex opens 'Kept'"));
	}

	@Test
	void menuCommandOpensTheMenu() throws Exception {
		start(null);
		String menu = run("join alex sb.menu", "alex /sb");
		assertTrue(menu.contains("alex opens '§9Balloons' (54 slots)"));
		// Counts matches: split gives one more piece than there are ": WOOL" occurrences, so "a:
		// WOOLb: WOOLc" gives 3 pieces and 2 items; 16 is one item per DyeColor constant.
		assertEquals(16, menu.split(": WOOL").length - 1);
		assertTrue(menu.contains("11: WOOL x1 '§fWhite balloon' [§7Click to get this balloon]"));
		assertTrue(menu.contains("0: STAINED_GLASS_PANE:11 x1 '§b'") && menu.contains("49: BARRIER x1 '§cClose'"));
		// Opening plays the chest sound, and the player is not shown the /sb [removeall] usage
		// line.
		assertTrue(menu.contains("alex hears BLOCK_CHEST_OPEN") && !menu.contains("/sb [removeall]"));
	}

	@Test
	void menuNeedsPermissionAndSurvivesABadSound() throws Exception {
		start("sounds:\n  menu_open:\n    sound: NO_SUCH_SOUND\n");
		// bob joins with no permissions, so /sb is refused and no menu opens.
		String denied = run("join bob", "bob /sb");
		assertTrue(denied.contains("bob <- §8[§bSheepBalloons§8] §cYou do not have permission") && !denied.contains("opens"));
		String menu = run("join alex sb.menu", "alex /sb");
		// The bad sound does not stop the menu from opening; alex gets an error line without
		// colour codes instead.
		assertTrue(menu.contains("alex opens") && menu.contains("alex <- [SheepBalloons] Error. The sound"));
	}

	@Test
	void consolePrintsInfo() throws Exception {
		start(null);
		String info = run("sb");
		assertTrue(info.contains("--------[ SheepBalloons ]--------") && info.contains("Version: 1.0"));
	}

	@Test
	void removeAllTakesAirborneBalloons() throws Exception {
		start(null);
		balloon("");
		run("alex click 11", "alex click 11", "tick 20");
		// fall 2 first brings #2 to the ground, so of three balloons only #3 and #4 are airborne,
		// and the console's removeall reports 2.
		String removed = run("fall 2", "sb removeall");
		assertTrue(removed.contains("§a2 balloons removed.") && !removed.contains("/sb [removeall]"));
		assertNull(sheep(3));
		assertNull(sheep(4));
		assertTrue(sheep(2).isOnGround());
	}

	@Test
	void removeAllNeedsTheMainCommandName() throws Exception {
		start("options:\n  main_command: balloons\n");
		balloon("");
		// With main_command renamed, the console line "sb removeall" removes nothing, even though
		// balloon #2 exists.
		assertFalse(run("sb removeall").contains("removed"));
	}

	@Test
	void clickingABalloonSpawnsIt() throws Exception {
		start(null);
		run("join alex sb.menu sb.balloon.LIGHT_BLUE", "alex /sb");
		String spawn = run("alex click 19");
		Sheep balloon = sheep(2);
		assertEquals("SheepBalloon", balloon.getCustomName());
		assertFalse(balloon.isCustomNameVisible());
		assertEquals(DyeColor.LIGHT_BLUE, balloon.getColor());
		assertEquals("alex", balloon.getLeashHolder().toString());
		// At spawn, before any tick, the balloon is one block above the ground at 64.
		assertEquals(65, balloon.getLocation().getY(), 0.01);
		assertTrue(spawn.contains("alex <- §8[§bSheepBalloons§8] §aHere is your balloon!"));
		assertTrue(spawn.contains("sound ENTITY_CHICKEN_EGG") && spawn.contains("the click is cancelled"));
		// Slot 0 is a glass pane: the click is cancelled too, but nothing spawns.
		String glass = run("alex click 0");
		assertTrue(glass.contains("the click is cancelled") && !glass.contains("spawned"));
		assertTrue(run("alex click 49").contains("alex closes '§9Balloons'"));
	}

	@Test
	void clickNeedsColourPermissionAndKeepsTheLimit() throws Exception {
		start("options:\n  balloon_limit: 1\n");
		run("join alex sb.menu sb.balloon.WHITE", "alex /sb");
		// alex holds only the white permission, so the click on slot 13 is refused with the
		// villager sound.
		String denied = run("alex click 13");
		assertTrue(denied.contains("§cYou do not have permission for this balloon.") && denied.contains("sound ENTITY_VILLAGER_NO"));
		assertFalse(denied.contains("spawned"));
		run("alex click 11");
		// #2 from the previous click already fills the limit of 1.
		String limit = run("alex click 11");
		assertTrue(limit.contains("§cYou have reached the balloon limit!") && !limit.contains("spawned"));
	}

	@Test
	void leashedBalloonHovers() throws Exception {
		start(null);
		balloon("");
		Sheep balloon = sheep(2);
		assertEquals(68, balloon.getLocation().getY(), 0.9);
		// The plug-in must clear this fall distance within the 40 ticks, while the balloon stays
		// near 68.
		balloon.setFallDistance(3);
		run("tick 40");
		assertEquals(68, balloon.getLocation().getY(), 0.9);
		assertEquals(0, balloon.getFallDistance(), 0);
	}

	@Test
	void releasedBalloonRisesAndDespawns() throws Exception {
		start(null);
		balloon("");
		run("alex unleash 2", "tick 40");
		assertTrue(sheep(2).getLocation().getY() > 70);
		// 640 ticks after the release the balloon is gone, with exactly one pop sound and no
		// scheduled task left.
		String gone = run("tick 600");
		assertTrue(gone.contains("removed sheep #2"));
		assertEquals(1, gone.split("sound BLOCK_LAVA_POP").length - 1);
		assertTrue(Bukkit.getServer().getPendingTasks().isEmpty());
	}

	@Test
	void leashingAgainStopsTheCountdown() throws Exception {
		start(null);
		balloon("");
		run("alex unleash 2", "tick 8");
		// Re-leashed to alex (#1) after 8 ticks of release, it outlasts the 700 ticks that follow
		// and is back near 68.
		sheep(2).setLeashHolder(entity(1));
		run("tick 700");
		assertEquals(68, sheep(2).getLocation().getY(), 0.9);
	}

	@Test
	void hittingBalloonsWithProtection() throws Exception {
		start(null);
		balloon("");
		// The second balloon is #3, and bob joins as #4.
		run("alex click 11", "join bob", "tick 20");
		String others = run("bob hit 2");
		assertTrue(others.contains("bob <- §8[§bSheepBalloons§8] §cThis balloon is not yours!") && others.contains("damage to sheep #2 is cancelled"));
		assertTrue(run("alex hit 2").contains("alex hears BLOCK_LAVA_POP"));
		assertNull(sheep(2));
		run("alex unleash 3");
		// Once released, #3 is no longer protected, and bob's hit removes it.
		assertTrue(run("bob hit 3").contains("removed sheep #3"));
		run("spawn sheep 2 64 0");
		// The console's plain sheep, #5, takes ordinary damage: 1.0, leaving 7.0 health.
		assertTrue(run("bob hit 5").contains("sheep #5 takes 1.0 ENTITY_ATTACK damage, health 7.0"));
	}

	@Test
	void hittingBalloonsWithoutProtectionOrAsRemover() throws Exception {
		start("options:\n  protectsheeps: false\n");
		balloon("");
		// With protection off, bob removes #2 with one hit; eve joins as #4 holding
		// sb.removeothers.
		assertTrue(run("join bob", "join eve sb.removeothers", "bob hit 2").contains("removed sheep #2"));
		run("spawn sheep 2 64 0");
		// The plain sheep spawned next is #5, and eve's hit removes it.
		assertTrue(run("eve hit 5").contains("removed sheep #5"));
	}

	@Test
	void sneakingHitPopsOwnBalloonsNearby() throws Exception {
		start(null);
		balloon("");
		// Balloons #2 to #4 all belong to alex, and one hit on #2 while sneaking removes all
		// three.
		run("alex click 11", "alex click 11", "tick 20", "alex sneak", "alex hit 2");
		assertNull(sheep(2));
		assertNull(sheep(3));
		assertNull(sheep(4));
	}

	@Test
	void sneakUnleashReleasesEveryBalloon() throws Exception {
		start(null);
		balloon("");
		run("alex click 11", "tick 20", "alex sneak", "alex unleash 2");
		assertFalse(sheep(2).isLeashed());
		assertFalse(sheep(3).isLeashed());
	}

	@Test
	void balloonsTakeNoFallDamage() throws Exception {
		start(null);
		balloon("");
		run("spawn sheep 2 70 0");
		// Only the balloon's fall damage is cancelled; the plain sheep #3, spawned at Y 70, still
		// takes damage.
		assertTrue(run("fall 2").contains("FALL damage to sheep #2 is cancelled"));
		assertTrue(run("fall 3").contains("sheep #3 takes 3.0 FALL damage"));
	}

	@Test
	void balloonsDropNothing() throws Exception {
		start(null);
		balloon("");
		run("spawn sheep 2 64 0");
		// The balloon drops no items and no experience, while the plain sheep #3 keeps its usual
		// drops.
		assertTrue(run("kill 2").contains("sheep #2 dies, drops [] and 0 experience"));
		assertTrue(run("kill 3").contains("sheep #3 dies, drops [WOOL x1, MUTTON x1] and 3 experience"));
	}

	@Test
	void balloonCanBeGivenToAnEntity() throws Exception {
		start(null);
		balloon("sb.givetoentity");
		// bob joins as #3 and the plain sheep becomes #4; interacting with bob, a player, leaves
		// the leash with alex.
		run("join bob", "spawn sheep 3 64 0", "alex interact 3");
		assertSame(entity(1), sheep(2).getLeashHolder());
		// Interacting with sheep #4 hands the leash to it, and the balloon keeps hovering near 68
		// on its new holder.
		run("alex interact 4", "tick 100");
		assertSame(entity(4), sheep(2).getLeashHolder());
		assertEquals(68, sheep(2).getLocation().getY(), 0.9);
	}
}
