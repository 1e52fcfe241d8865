package org.taltelix.itemgen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.taltelix.standin.StandInServer;

/** Each job of part 002, run through the stand-in server as a user would. */
class JobsTest {

	/**
	 * Brings Steve online with the wildcard command permission. One test appends wrench.use.other
	 * to it, and another reuses it as a script line to bring Steve back after he quit.
	 */
	private static final String STEVE = "join Steve chestgenerator.cmd.*";
	/**
	 * Config text that turns all three settings off; a test writes it before run, so the plug-in
	 * starts with it instead of the defaults the first test expects to be saved.
	 */
	private static final String OFF = "settings:\n  fixIllegalError: false\n  useGenWrench: false\n"
			+ "  generateItemsWhenOwnerIsOffline: false\n";

	@TempDir
	File folder;

	/**
	 * Takes any Iterable so that a test can pass a lazy one whose iteration does work between
	 * script lines, as changedMessageIsSentAfterReload does.
	 */
	private String run(Iterable<String> lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StandInServer.run(new File("target/classes"), folder, lines, new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	private String run(String... lines) throws Exception {
		return run(Arrays.asList(lines));
	}

	private File file(String name) {
		return new File(folder, "plugins/ItemGenerator/" + name);
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Creates the plugins/ItemGenerator folders first, since the temporary folder is empty before
	 * the first start. IOException is wrapped unchecked because write is also called inside a
	 * stream lambda, which cannot throw checked exceptions.
	 */
	private void write(String name, String text) {
		try {
			Files.createDirectories(file(name).getParentFile().toPath());
			Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Each part, in this order, somewhere in out. */
	private static void has(String out, String... parts) {
		int at = 0;
		for (String part : parts) {
			// Each search starts where the last match ended, so a text listed twice, such as the
			// lowering message below, must occur twice.
			at = out.indexOf(part, at);
			assertTrue(at >= 0, "missing, in order: " + part + "\n" + out);
			at += part.length();
		}
	}

	@Test
	void firstStartWritesSettingsAndStopSavesGeneratorsForReload() throws Exception {
		// Steve quits before the reload, so after the restart the generator's owner is offline;
		// with the default settings it still fills, giving 64 diamonds after 20 ticks.
		String out = run(STEVE, "as Steve generator get diamond 20 64", "place Steve 0 0 0", "quit Steve", "reload",
				"tick 20", "block 0 0 0");
		has(out, "ChestGenerator will fix the Illegal Error / Settings saved!", "ChestGenerator will USE Gen Wrench.",
				"ChestGenerator WILL generate items while owner isn't online.", "ChestGenerator has been ENABLED.",
				"ChestGenerator has been DISABLED.", "Owner of ChestGenerator ID 0 is currently not online.",
				"ChestGenerator has been ENABLED.", "0 DIAMOND 64");
		// These are the defaults saved on first start. The wrench name keeps its colour code, the
		// section sign followed by 9, which is BLUE in ChatColor.
		has(read("config.yml"), "fixIllegalError: true", "useGenWrench: true", "generateItemsWhenOwnerIsOffline: true",
				"wrench:", "name: \u00A79Gen wrench", "generators:", "type: DIAMOND", "amount: 64", "cooldown: 20",
				"owner: 5627dd98-e6be-3c21-b8a8-e92344183641", "size: 1");
		// Messages are stored with ampersand colour codes, as in &c before No permission!.
		has(read("messages.yml"), "no-perm: '&cNo permission!'", "chest-given-to-player:");
	}

	@Test
	void generatorAloneSaysItWorks() throws Exception {
		has(run(STEVE, "as Steve generator"), "[Steve] [ChestGenerator] Working as expected!", "Plugin version: 1.0");
	}

	@Test
	void getGivesGeneratorToSelfOrAnotherPlayer() throws Exception {
		// Covers three givers: Steve to himself, Steve to Alex, and the console to Alex. The lore
		// records the item type and the receiving owner.
		String out = run(STEVE, "join Alex", "as Steve generator get diamond 20 5", "as Steve generator get stick 10 64 Alex",
				"generator get apple 20 1 Alex", "inv Steve", "inv Alex");
		has(out, "[Steve] You have been given a DIAMOND generator from yourself!",
				"[Alex] You have been given a STICK generator from Steve!", "[Steve] Player Alex received a STICK generator!",
				"[Alex] You have been given a APPLE generator from Console!", "Player Alex received a APPLE generator!",
				"0 CHEST 1 \"Item Generator\" [Place where you want this item to be generated!, Item type: DIAMOND,"
						+ " Cooldown: 20ticks, Amount: 5, Owner: Steve]",
				"0 CHEST 1 \"Item Generator\" [Place where you want this item to be generated!, Item type: STICK,"
						+ " Cooldown: 10ticks, Amount: 64, Owner: Alex]");
		// None of these commands may print a usage line or the text !=OPTIONAL.
		assertFalse(out.contains("Usage") || out.contains("!=OPTIONAL"), out);
	}

	@Test
	void getRefusesBadInputAndLowersAmount() throws Exception {
		// Bob joins and then quits, so the server knows him but he is offline, and a gift to him
		// must report that he does not exist.
		List<String> lines = new ArrayList<>(Arrays.asList(STEVE, "join Alex", "join Bob", "quit Bob",
				"as Steve generator get dirtx 20 5", "as Steve generator get diamond x 5",
				"as Steve generator get ender_pearl 20 64", "as Steve generator get egg 20 64 Alex",
				"generator get egg 20 64 Bob", "as Alex generator get diamond 20 5", "generator get diamond 20 5"));
		// The console gives Alex 36 stick generators whose lore differs in cooldown, so Steve's
		// final gift to Alex meets the full-inventory message.
		for (int cooldown = 1; cooldown <= 36; cooldown++) {
			lines.add("generator get stick " + cooldown + " 1 Alex");
		}
		lines.add("as Steve generator get stick 20 1 Alex");
		String out = run(lines);
		// Both ENDER_PEARL and EGG stack to 16 in Material, so each amount of 64 is lowered to 16.
		// The console's get without a player name must ask for the PLAYER argument.
		has(out, "[Steve] Unknown item: DIRTX", "[Steve] Error: Following arguments have invalid input: cooldown",
				"[Steve] The amount you set is bigger than maximum stack size of the item, so the amount was lowered to 16.",
				"[Steve] The amount you set is bigger than maximum stack size of the item, so the amount was lowered to 16.",
				"lowered to 16.", "Player Bob doesn't exist!", "[Alex] No permission!", "PLAYER argument is required.",
				"[Steve] Player Alex has full inventory!");
	}

	@Test
	void wrenchIsGivenToPlayersWithPermission() throws Exception {
		// Steve may give wrenches to others. Alex holds only wrench.use, which is not enough to
		// give Bob one, and Bob has no wrench permission at all; the console gives to any online
		// player.
		String out = run(STEVE + " chestgenerator.cmd.wrench.use.other", "join Alex chestgenerator.cmd.wrench.use",
				"join Bob", "as Steve generator wrench",
				"as Steve generator wrench Alex", "as Alex generator wrench Bob", "as Bob generator wrench",
				"generator wrench Bob", "generator wrench Nobody", "inv Bob");
		has(out, "[Steve] You have received a Gen wrench from Steve!", "[Alex] You have received a Gen wrench from Steve!",
				"[Steve] Player Alex received a Gen wrench!", "[Alex] No permission!", "[Bob] No permission!",
				"[Bob] You have received a Gen wrench from Console!", "Player Bob received a Gen wrench!",
				"Player Nobody doesn't exist!", "0 STICK 1 \"Gen wrench\" [Destroy chest generators with gen wrench!]");
	}

	@Test
	void withoutGenWrenchNoWrenchIsGivenOrNeeded() throws Exception {
		// With the settings off before start, both wrench commands are refused and a generator
		// chest breaks at once without a wrench.
		write("config.yml", OFF);
		String out = run(STEVE, "as Steve generator get diamond 20 5", "as Steve generator wrench", "generator wrench Steve",
				"place Steve 0 0 0", "break Steve 0 0 0", "setblock 2 0 0 chest", "break Steve 2 0 0");
		has(out, "ChestGenerator will NOT use Gen Wrench.", "[Steve] Gen wrench isn't enabled in the configuration!",
				"Gen wrench isn't enabled in the configuration!", "Steve breaks CHEST at 0 0 0 at once",
				"Dropped CHEST 1 \"Item Generator\"", "[Steve] You have destroyed an ItemGenerator.",
				"Steve broke CHEST at 2 0 0");
	}

	@Test
	void clearNeedsPermissionOrConsole() throws Exception {
		String out = run(STEVE, "join Alex", "as Steve generator get diamond 20 5", "place Steve 0 0 0",
				"as Alex generator clear", "generator clear", "generator foo", "tick 40", "block 0 0 0");
		has(out, "[Alex] No permission!", "Cleared out the configuration!", "Cleared out Tasks!", "Unknown command!");
		assertFalse(out.contains("0 DIAMOND"), out);
	}

	@Test
	void generatorFillsEveryCooldownAndFixesAnIllegallyRemovedChest() throws Exception {
		// Traced: after 19 ticks the chest is still empty, and the 20th tick adds 10 diamonds.
		// Stone then replaces the chest, and within two 20-tick periods the plug-in reports the
		// illegal removal and puts back a chest named Chest that holds 10 diamonds.
		String out = run(STEVE, "as Steve generator get diamond 20 10", "place Steve 0 0 0", "tick 19", "block 0 0 0",
				"tick", "block 0 0 0", "setblock 0 0 0 stone", "tick 20", "tick 20", "block 0 0 0");
		has(out, "CHEST at 0 0 0 \"Item Generator\"\nCHEST at 0 0 0 \"Item Generator\"\n0 DIAMOND 10",
				"ChestGenerator at Location{world=world,x=0.0,y=0.0,z=0.0,pitch=0.0,yaw=0.0} was destroyed, but ILLEGALLY!",
				"The problem was fixed by replacing the chest.", "CHEST at 0 0 0 \"Chest\"\n0 DIAMOND 10");
	}

	@Test
	void switchedOffGeneratorWaitsForOwnerAndForgetsARemovedChest() throws Exception {
		// With offline generation and fixing off, 40 ticks while Steve is away add nothing, and 20
		// ticks after he rejoins add 10. A chest set to air is then dropped from the records
		// rather than replaced.
		write("config.yml", OFF);
		String out = run(STEVE, "as Steve generator get diamond 20 10", "place Steve 0 0 0", "quit Steve", "tick 40",
				"block 0 0 0", "join Steve", "tick 20", "block 0 0 0", "setblock 0 0 0 air", "tick 40", "block 0 0 0");
		has(out, "CHEST at 0 0 0 \"Item Generator\"\nSteve joined", "0 DIAMOND 10", "was destroyed, but ILLEGALLY!",
				"The ChestGenerator was removed from the database.", "AIR at 0 0 0");
	}

	@Test
	void onlyOwnerOrBypassBreaksGeneratorWithWrench() throws Exception {
		// Steve's first break is refused for lack of a held wrench. Alex holds a wrench but is not
		// the owner, so he is refused too. Bob, given a wrench by the console and having the break
		// bypass, destroys Steve's second generator at 1 0 0.
		String out = run(STEVE, "join Alex chestgenerator.cmd.wrench.use", "join Bob chestgenerator.others.break.bypass",
				"as Steve generator get diamond 20 5", "as Steve generator get diamond 20 5", "as Steve generator wrench",
				"as Alex generator wrench", "generator wrench Bob", "place Steve 0 0 0", "place Steve 1 0 0", "setblock 2 0 0 chest",
				"setblock 3 0 0 stone", "break Steve 0 0 0", "quit Steve", "reload", "break Alex 0 0 0", "break Bob 1 0 0",
				STEVE, "hold Steve 1", "break Steve 2 0 0", "break Steve 3 0 0", "break Steve 0 0 0");
		// after the reload the owner is offline, then back but not yet looked up by the generator's task
		has(out, "[Steve] Removing this ItemGenerator requires usage of a Generator Wrench.", "Reload complete.",
				"[Alex] Only Steve can use a wrench to destroy this chest.", "Owner: Steve] at 1 0 0",
				"[Bob] You have destroyed an ItemGenerator.", "Damaging CHEST at 2 0 0 was cancelled",
				"[Steve] You can only destroy ChestGenerators with Gen Wrench!", "Steve breaks CHEST at 0 0 0 at once",
				"Dropped CHEST 1 \"Item Generator\" [Place where you want this item to be generated!, Item type: DIAMOND,"
						+ " Cooldown: 20ticks, Amount: 5, Owner: Steve] at 0 0 0",
				"[Steve] You have destroyed an ItemGenerator.");
		assertFalse(out.contains("Exception"), out);
	}

	@Test
	void explosionSparesGeneratorChests() throws Exception {
		// The explosion must remove the stone next to the generator yet leave the generator chest
		// in place.
		has(run(STEVE, "as Steve generator get diamond 20 5", "place Steve 0 0 0", "setblock 1 0 0 stone", "explode 0 0 0",
				"block 0 0 0"), "The explosion broke STONE at 1 0 0", "CHEST at 0 0 0 \"Item Generator\"");
	}

	@Test
	void othersOpenGeneratorOnlyWhileOwnerOnline() throws Exception {
		// Alex may open the chest while Steve is online but is refused after Steve quits; Bob's
		// use bypass lets him open it anyway.
		String out = run(STEVE, "join Alex", "join Bob chestgenerator.others.use.bypass",
				"as Steve generator get diamond 20 5", "place Steve 0 0 0", "open Alex 0 0 0", "quit Steve",
				"open Alex 0 0 0", "open Bob 0 0 0");
		has(out, "Alex opened CHEST at 0 0 0", "[Alex] You are only allowed to open this chest while the owner is online.",
				"Opening CHEST at 0 0 0 was cancelled", "Bob opened CHEST at 0 0 0");
	}

	@Test
	void onlyTheGeneratedItemCanBeClickedOut() throws Exception {
		// a diamond generator placed where a stick generator's chest was removed: both fill one chest
		has(run(STEVE, "as Steve generator get stick 20 64", "as Steve generator get diamond 20 64", "place Steve 0 0 0",
				"setblock 0 0 0 air", "hold Steve 1", "place Steve 0 0 0", "tick 20", "click Steve 0 0 0 1",
				"click Steve 0 0 0 0"), "Clicking slot 1 of CHEST at 0 0 0 was cancelled", "Steve took STICK 64");
	}

	@Test
	void changedMessageIsSentAfterReload() throws Exception {
		// The stream is lazy, so peek runs as each line is fetched: messages.yml is rewritten when
		// the reload line is taken, and the reloaded plug-in must then send the new no-perm text
		// to Alex.
		has(run(() -> Stream.of("join Alex", "reload", "as Alex generator clear").peek(line -> {
			if (line.equals("reload")) {
				write("messages.yml", "no-perm: '&cNot for you!'\n");
			}
		}).iterator()), "[Alex] Not for you!");
	}
}
