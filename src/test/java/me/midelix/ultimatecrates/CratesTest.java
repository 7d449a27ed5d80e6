/*
 * Each test starts a fresh server JVM in its own directory, types a script of console lines into
 * it, and checks the whole printed output with has, often together with the config.yml the plugin
 * leaves behind. runWithBox puts ADD_BOX ahead of the script, so a crate exists before the test's
 * own lines run. Tests that need crates already saved call writeConfig before the server starts.
 * finish returns only once the server has read all input and exited, so each assertion sees the
 * complete run; reloadReadsTheEditedConfig is the one test that reads output while the server is
 * still running.
 */
package me.midelix.ultimatecrates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the stand-in server with the plug-in in a folder of the test's own, types console lines
 * into it as a user does, and reads what it prints, colour codes left out.
 */
class CratesTest {

	/**
	 * Steve, an op, adds the crate Box on a chest 3 blocks in front of him; Alex looks at it from
	 * 2 blocks away.
	 */
	static final String[] ADD_BOX = { "join Steve 0 64 0 1 0 0", "op Steve", "block 3 64 0 CHEST", "player Steve crates add Box",
			"join Alex 3 64 2 0 0 -1" };

	/**
	 * JUnit gives each test a new empty directory and the server runs inside it, so no config
	 * exists unless writeConfig or an earlier run in the same test made one.
	 */
	@TempDir
	Path dir;

	/**
	 * Runs org.bukkit.StandInServer in a separate JVM with the test's own classpath; its argument
	 * is the compiled plugin folder, from which the server reads plugin.yml.
	 */
	Process start() throws IOException {
		// Merging the error stream puts stack traces into the same text the tests search, so a
		// crash shows up in the failure message.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"org.bukkit.StandInServer", new File("target/classes").getAbsolutePath()).directory(dir.toFile()).redirectErrorStream(true).start();
	}

	/**
	 * Types the lines into the running server, ends its input and returns the rest of what it prints.
	 */
	String finish(Process server, String... lines) throws IOException {
		// Closing the writer ends the server's input; its read loop then stops, it calls onDisable
		// and exits, which lets the read below reach its end instead of blocking.
		try (Writer in = server.outputWriter(StandardCharsets.UTF_8)) {
			in.write(String.join("\n", lines) + "\n");
		}
		return server.inputReader(StandardCharsets.UTF_8).lines().collect(Collectors.joining("\n")).replaceAll("\u00a7.", "");
	}

	String run(String... lines) throws IOException {
		return finish(start(), lines);
	}

	/**
	 * ADD_BOX makes Steve an op and puts the crate Box on the chest at 3 64 0; Alex, at 3 64 2
	 * facing -z, reaches that chest on the second step of his line of sight.
	 */
	String runWithBox(String... lines) throws IOException {
		return run(Stream.concat(Arrays.stream(ADD_BOX), Arrays.stream(lines)).toArray(String[]::new));
	}

	/**
	 * StandInServer gives the plugin the data folder plugins/<name from plugin.yml> under the
	 * working directory, which is the temp dir.
	 */
	Path config() {
		return dir.resolve("plugins/UltimateCrates/config.yml");
	}

	/**
	 * The caller's lines must be indented two spaces so that they nest under Crates; the
	 * directories are created because no server has run yet.
	 */
	void writeConfig(String crates) throws IOException {
		Files.createDirectories(config().getParent());
		Files.writeString(config(), "Crates:\n" + crates);
	}

	static void has(String out, String... texts) {
		// On failure the message carries the whole output, so the cause can be seen in the test
		// report.
		for (String text : texts) assertTrue(out.contains(text), text + " is not in:\n" + out);
	}

	@Test
	void helpAndUnknownSubCommand() throws Exception {
		// "crates" with no argument prints the help, and an unknown subcommand gets the error.
		has(run("crates", "crates open"), " - /Crates Givekey  -  Gives a key to the target player", "[Crates] Unknown command! Type /crates for help.");
	}

	@Test
	void addSavesTheCrateOnTheBlockInSight() throws Exception {
		// A second add on the same chest is refused; the console can't add because it has no block
		// in sight; Alex is not an op; a dot is refused, since config paths such as
		// "Crates."+name+".enabled" are split at dots.
		String out = runWithBox("player Steve crates add box", "player Steve crates add", "crates add Other", "player Alex crates add Other",
				"player Steve crates add A.B");
		// The firework appears at the centre of the block's top, 3 64 0 plus 0.5, 1 and 0.5, just
		// before the success message.
		has(out, "Firework spawned at world 3.5 65.0 0.5\nSteve: [Crates] Crate has been added successfully!",
				"Steve: [Crates] There is already a crate with that name/location!", "Steve: [Crates] Usage: /Crates add <Name>",
				"\n[Crates] Only players can use this command!", "Alex: [Crates] You don't have permission to do that!",
				"Steve: [Crates] The name of a crate can't contain dots!");
		// A new crate is saved with its location and the default items and key in the "MATERIAL :
		// amount" form.
		has(Files.readString(config()), "location: world, 3, 64, 0", "- 'OAK_LOG : 64'", "- 'EMERALD : 2'");
	}

	@Test
	void listShowsEachCrate() throws Exception {
		has(runWithBox("crates list"), "Crates (1)  -------- \n - Box at world, 3, 64, 0 (CHEST)");
	}

	@Test
	void deleteRemovesTheCrateAndItsConfig() throws Exception {
		// "delete BOX" removes Box, so the name is matched regardless of case, and the list that
		// follows is empty.
		String out = runWithBox("player Steve crates delete", "crates delete Nope", "player Alex crates delete Box", "crates delete BOX", "crates list");
		has(out, "[Crates] Usage: /Crates delete <Name>", "[Crates] Couldn't find any crates with that name!",
				"Alex: [Crates] You don't have permission to do that!", "[Crates] The crate Box has been successfully deleted!", "Crates (0)");
		assertFalse(Files.readString(config()).contains("Box"));
	}

	@Test
	void reloadReadsTheEditedConfig() throws Exception {
		// The server writes its default config while enabling, so the file is edited only after
		// the enabled line has been read.
		Process server = start();
		while (!server.inputReader(StandardCharsets.UTF_8).readLine().contains("Plugin has been enabled"));
		// Only the prefix changes, so every later message shows whether the reload took effect.
		Files.writeString(config(), Files.readString(config()).replace("&bCrates&8", "&bBoxes&8"));
		// Alex joins after the reload and is not an op, so his refusal must already carry the new
		// prefix.
		has(finish(server, "crates reload", "join Alex 0 64 0 1 0 0", "player Alex crates reload"),
				"[Boxes] Configuration file has been reloaded!", "Alex: [Boxes] You don't have permission to do that!");
	}

	@Test
	void givekeyGivesTheKeyItemsTimesTheAmount() throws Exception {
		// In order: amount missing, Bob never joined, unknown crate, "two" not a number, then a
		// valid call using the lower-case name.
		String out = runWithBox("crates givekey Steve Box", "crates givekey Bob Box 1", "crates givekey Steve Nope 1",
				"crates givekey Steve Box two", "crates givekey Steve box 2", "show Steve", "crates givekey Steve Box 17");
		// The show line proves the two keys fill four separate stacks. With 17 more keys, 34
		// stacks plus the 4 already there exceed the 36 slots by 2, so one EMERALD x2 and one
		// IRON_INGOT x1 drop at Steve's feet.
		has(out, "[Crates] Usage: /Crates givekey <Player> <Crate> <Amount>", "[Crates] Couldn't find a player with that name!",
				"[Crates] Couldn't find any crate with that name!", "[Crates] Amount must be a number!",
				"Steve: [Crates] You have received x2 keys of the crate box!", "[Crates] You have sent x2 keys of the crate Box to the player Steve",
				"Steve has Steve's inventory | 0: EMERALD x2, 1: IRON_INGOT x1, 2: EMERALD x2, 3: IRON_INGOT x1\n",
				"EMERALD x2 drops at world 0.0 64.0 0.0\nIRON_INGOT x1 drops at world 0.0 64.0 0.0\nSteve: ");
	}

	@Test
	void startLoadsTheSavedCratesAndSkipsABadItemLine() throws Exception {
		// One full item line with data, name, lore and enchantment, then an unknown material, then
		// a plain line; only the bad line may be skipped.
		writeConfig("  Gift:\n    enabled: true\n    location: world, 3, 64, 0\n    Items:\n"
				+ "    - 'DIAMOND_SWORD:3 : 1 : name:&bBlade : lore:&7Sharp : enchant:damage_all:2'\n    - 'NOPE : 1'\n    - 'APPLE : 16'\n");
		// The first list runs before the crates load, hence "Crates (0)"; "wait 2" lets the
		// delayed load run. The chest is placed afterwards, so the crate is found by its location
		// alone.
		String out = run("crates list", "wait 2", "join Steve 0 64 0 1 0 0", "block 3 64 0 CHEST", "rightclick Steve", "click Steve 25", "show Steve");
		// APPLE follows the sword directly in slot 11, so the NOPE line took no slot.
		has(out, "Crates (0)", "[Crates] Couldn't load an item in the items list in the crate Gift, its at the line that says NOPE : 1",
				"[Crates] Loaded 1 crates!",
				", 10: DIAMOND_SWORD:3 x1 \"Blade\" [Sharp] {DAMAGE_ALL=2}, 11: APPLE x16, 17: GRAY");
	}

	@Test
	void purchaseTakesTheKeyAndGivesOneItem() throws Exception {
		// Clicks 10 and 0 try to take items from the display menus. The second purchase happens
		// with the inventory filled by 17 keys, after the 5 seconds of cooldown have passed.
		String out = runWithBox("crates givekey Alex Box 1", "rightclick Alex", "click Alex 25", "click Alex 10", "click Alex 49", "click Alex 0",
				"click Alex 22", "show Alex", "give Alex EMERALD 3", "give Alex IRON_INGOT 2", "crates givekey Alex Box 17", "wait 5",
				"rightclick Alex", "click Alex 22");
		// The three opens are the purchase display, the items display, then the purchase display
		// again; the won item is announced after the menu closes, and on the second purchase it
		// drops at Alex's location.
		has(out, " drops at world 3.0 64.0 2.0\nAlex: [Crates] You have won ", "Alex opens Crate: Box\nAlex opens Crate: Box\nAlex opens Crate: Box\nAlex: [Crates] You have opened the crate!\n"
				+ "Alex closes the inventory\nAlex: [Crates] You have won ");
		// The chest never opens as a block, and clicks in the displays never move an item.
		assertFalse(out.contains("uses the CHEST") || out.contains("Alex takes"), out);
		// The key is gone and exactly one item of the crate's has come.
		Matcher won = Pattern.compile("You have won (\\w+)!\n(?:.*\n)*Alex has Alex's inventory \\| 0: (\\w+) x(\\d+)\n").matcher(out);
		// Captures the won material and the amount that sits in Alex's empty-again slot 0; they
		// must agree.
		assertTrue(won.find(), out);
		assertEquals(won.group(1), won.group(2));
		// The stack given must equal one of the crate's configured item lines.
		has(Files.readString(config()), "- '" + won.group(1) + " : " + won.group(3) + "'");
	}

	@Test
	void refusals() throws Exception {
		// Off is disabled at 5 64 0; Empty is enabled but has no Items list, at 7 64 0.
		writeConfig("  Off:\n    enabled: false\n    location: world, 5, 64, 0\n    Items:\n    - 'APPLE : 1'\n"
				+ "  Empty:\n    enabled: true\n    location: world, 7, 64, 0\n");
		// Eve opens the display before Alex buys and clicks buy after him. Alex then tries again
		// right away, after 4 seconds and after 5; at 20 ticks a second, a 5000 ms cooldown is 100
		// ticks, so 80 ticks is not enough.
		String out = runWithBox("wait 2", "rightclick Alex", "click Alex 22", "join Eve 3 64 2 0 0 -1", "rightclick Eve",
				"crates givekey Alex Box 2", "click Alex 22", "click Eve 22", "rightclick Alex", "wait 4", "rightclick Alex", "wait 1",
				"rightclick Alex", "click Alex 22", "join Bob 3 64 2 0 0 -1", "perm Bob -crates.use", "rightclick Bob",
				"join Cleo 5 64 2 0 0 -1", "block 5 64 0 CHEST", "rightclick Cleo", "join Dave 7 64 2 0 0 -1", "block 7 64 0 CHEST",
				"rightclick Dave", "click Dave 22");
		has(out, "Alex: [Crates] You don't have the required items to open this crate!",
				"Eve: [Crates] This crate is being used, try again in a moment!", "Bob: [Crates] You aren't allowed to use crates!",
				"Cleo: [Crates] This crate is disabled!", "Dave opens Crate: Empty\nDave: [Crates] This crate has no items to win!");
		// In use until the 5 seconds of cooldown have passed, then bought again.
		assertEquals(2, out.split("Alex: \\[Crates\\] This crate is being used").length - 1, out);
		// Alex buys twice, once before and once after the cooldown.
		assertEquals(2, out.split("Alex: \\[Crates\\] You have opened the crate!").length - 1, out);
	}

	@Test
	void editSavesStateItemsAndKey() throws Exception {
		// Editing sequence: toggle off and back on, then in the items editor click the blocked
		// slot 0, take the sword from slot 1, put AIR into 2, DIAMOND into 3 and DIAMOND into the
		// blocked slot 9, and save. In the key editor, DIAMOND x3 replaces slot 0 and AIR goes
		// into slot 1. Alex then buys with three diamonds, and finally Steve disables the crate
		// again.
		String out = runWithBox("rightclick Steve sneak", "click Steve 4", "show Steve", "rightclick Alex", "click Steve 4", "click Steve 2",
				"click Steve 0", "click Steve 1", "put Steve 2 AIR 1", "put Steve 3 DIAMOND 5", "put Steve 9 DIAMOND 1", "click Steve 49",
				"click Steve 45", "click Steve 6", "put Steve 0 DIAMOND 3", "put Steve 1 AIR 1", "click Steve 22", "give Alex DIAMOND 3",
				"rightclick Alex", "click Alex 25", "show Alex", "click Alex 49", "click Alex 22", "show Alex", "rightclick Steve sneak", "click Steve 4");
		// Only the sword take and the puts into free slots 2 and 3 appear, so the clicks on slots
		// 0 and 9 were cancelled.
		has(out, ", 4: GRAY_DYE x1 \"Disabled\", 5:", "Alex: [Crates] This crate is disabled!",
				"Steve takes DIAMOND_SWORD x1\nSteve puts AIR x1 into 2\nSteve puts DIAMOND x5 into 3\n"
				+ "Steve: [Crates] The items of the crate Box have been saved successfully!",
				"Steve: [Crates] The key of the crate Box has been saved successfully!",
				", 10: DIAMOND x5, 11: IRON_SWORD x1, 12: IRON_AXE x1, ");
		// After the purchase, slot 0 no longer holds the three diamonds, so the saved key was
		// taken.
		assertTrue(out.matches("(?s).*You have opened the crate!\n.*Alex has Alex's inventory \\| 0: (?!DIAMOND x3)\\w+ x\\d+\n.*"), out);
		// The saved lists hold neither the sword taken out nor the AIR, and the last toggle leaves
		// the crate disabled.
		has(Files.readString(config()), "enabled: false\n    location: world, 3, 64, 0\n    Items:\n    - 'DIAMOND : 5'\n    - 'IRON_SWORD : 1'\n",
				"    Key:\n    - 'DIAMOND : 3'\n");

		// A new server in the same directory loads the saved crate; the sneaking op still gets the
		// edit menu although the crate is disabled.
		out = run("wait 2", "join Steve 0 64 0 1 0 0", "op Steve", "block 3 64 0 CHEST", "rightclick Steve sneak", "click Steve 2", "show Steve",
				"click Steve 45", "click Steve 6", "show Steve");
		// Reloaded items sit in the free slots from 1 and the key in the top row, with panes in
		// the blocked slots.
		has(out, "Steve sees Editing the crate: Box | 0: GRAY_STAINED_GLASS_PANE x1 \"Blocked\", 1: DIAMOND x5, 2: IRON_SWORD x1,",
				"Steve sees Editing the crate: Box | 0: DIAMOND x3, 9: GRAY_STAINED_GLASS_PANE");
	}
}
