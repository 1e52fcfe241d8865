package org.taltelix.itemgen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.taltelix.standin.StandInServer;

/** Each job of part 001, run through the stand-in server as a user would. */
class JobsTest {

	/**
	 * Script line that brings Steve online with the gen, wrench and clear command permissions;
	 * every test starts with it so that Steve may run all three subcommands.
	 */
	private static final String STEVE = "join Steve chestgenerator.cmd.gen.use chestgenerator.cmd.wrench.use"
			+ " chestgenerator.cmd.clear.use";
	/**
	 * Lore text cut just before the amount, so a test appends its own amount and the closing
	 * bracket, as in LORE + "5]" for an amount of 5.
	 */
	private static final String LORE = "[Place where you want this item to be generated!, Cooldown: 20ticks, Amount: ";

	/**
	 * JUnit makes a new empty folder for each test, so a config.yml saved by one test is never
	 * loaded by another.
	 */
	@TempDir
	File folder;

	private String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StandInServer.run(new File("target/classes"), folder, Arrays.asList(lines), new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	private String config() throws Exception {
		// Call only after run, because the file exists only once the plug-in has saved it under
		// the server folder.
		return new String(Files.readAllBytes(new File(folder, "plugins/ItemGenerator/config.yml").toPath()),
				StandardCharsets.UTF_8);
	}

	/** Each part, in this order, somewhere in out. */
	private static void has(String out, String... parts) {
		int at = 0;
		for (String part : parts) {
			// Each search starts at the end of the previous match, so a part listed twice must
			// occur twice: with out "ab ab" and parts "ab", "ab", the first is found at 0, at
			// becomes 2, and the second is found at 3.
			at = out.indexOf(part, at);
			assertTrue(at >= 0, "missing, in order: " + part + "\n" + out);
			at += part.length();
		}
	}

	@Test
	void savesGeneratorsAtStopAndLoadsThemAfterReload() throws Exception {
		// The reload line must stop and then start the plug-in, so the generator placed before it
		// is saved at stop and loaded again; the following tick and block lines show that the
		// chest has been refilled.
		String out = run(STEVE, "as Steve generator get diamond 20 64", "place Steve 0 0 3", "reload", "tick",
				"block 0 0 3");
		has(out, "ChestGenerator has been enabled!", "ChestGenerator has been disabled!",
				"Loaded an ItemGenerator with ID=0, type=DIAMOND,loc=Location{world=world,x=0.0,y=0.0,z=3.0",
				"ChestGenerator has been enabled!", "0 DIAMOND 64", "ChestGenerator has been disabled!");
		has(config(), "generators:", "id: 0", "type: DIAMOND", "X: 0.0", "Z: 3.0", "worldName: world",
				"amount: 64", "cooldown: 20", "size: 1");
	}

	@Test
	void getGivesGeneratorChestForAnyCaseOfItemName() throws Exception {
		// The item is typed in mixed case, yet the chest's name must still read DIAMOND.
		has(run(STEVE, "as Steve generator get DiAmOnD 20 5", "inv Steve"),
				"0 CHEST 1 \"DIAMOND Generator \" " + LORE + "5]");
	}

	@Test
	void getRefusesBadInputAndLowersAmount() throws Exception {
		String out = run(STEVE, "join Alex", "as Steve generator get dirtx 20 5", "as Steve generator get diamond x 5",
				"as Steve generator get diamond 20", "as Steve generator get ender_pearl 20 64", "inv Steve",
				"as Alex generator get diamond 20 5", "as Steve generator give diamond 20");
		// There is one message per command, in script order; ENDER_PEARL stacks to 16 in Material,
		// so the requested 64 is lowered to 16.
		has(out, "[Steve] Unknown item: DIRTX", "[Steve] Error: Wrong input!", "[Steve] Error: Wrong input!",
				"[Steve] Amount is bigger than maximum. Lowered to 16.", "0 CHEST 1 \"ENDER_PEARL Generator \"",
				"Amount: 16]", "[Alex] No permission!",
				"[Steve] Usage: /generator get <item_type> <cooldownInTicks> <amount> (20 ticks = 1s)");
	}

	@Test
	void wrenchIsGivenToPlayersWithPermission() throws Exception {
		List<String> lines = new ArrayList<>(Arrays.asList(STEVE, "join Alex", "as Steve generator wrench",
				"as Steve generator wrench Alex", "as Alex generator wrench", "generator wrench Alex",
				"generator wrench Nobody", "generator clear", "commandblock generator wrench Alex", "inv Alex"));
		// Each cooldown gives a different lore line, so the 36 stick generators stay apart and the
		// final wrench for Steve meets the full-inventory message.
		for (int cooldown = 1; cooldown <= 36; cooldown++) {
			lines.add("as Steve generator get stick " + cooldown + " 1");
		}
		lines.add("generator wrench Steve");
		String out = run(lines.toArray(new String[0]));
		has(out, "[Steve] You have received a Gen wrench!",
				"[Steve] You don't a permission to give a wrench to another player!", "[Alex] No permission!",
				"[Alex] You received a Gen wrench from The Console!", "Alex received a Gen wrench!",
				"Player Nobody doesn't exist!", "Only Player can do this command!", "[@] Only Player can do this command!",
				"0 STICK 1 \"Gen wrench\" [Destroy chest generators with gen wrench!]", "Player Steve has full inventory!");
	}

	@Test
	void clearForgetsGeneratorsAndStopsThem() throws Exception {
		String out = run(STEVE, "join Alex", "as Steve generator get diamond 20 64", "place Steve 0 0 0",
				"as Alex generator clear", "as Steve generator clear", "tick 40", "block 0 0 0");
		has(out, "[Alex] No permission!", "[Steve] Cleared out the configuration!", "[Steve] Cleared out Tasks!",
				"CHEST at 0 0 0 \"DIAMOND Generator \"");
		assertFalse(out.contains("0 DIAMOND"), out);
		has(config(), "generators: {}");
	}

	@Test
	void placedGeneratorFillsAtOnceThenEveryCooldown() throws Exception {
		// Traced: the first tick fills 10 diamonds, 19 more ticks leave 10, and the next tick adds
		// 10 more, for 20.
		has(run(STEVE, "as Steve generator get diamond 20 10", "place Steve 0 0 0", "tick", "block 0 0 0", "tick 19",
				"block 0 0 0", "tick", "block 0 0 0"),
				"0 DIAMOND 10", "0 DIAMOND 10", "0 DIAMOND 20");
	}

	@Test
	void onlyTheGeneratedItemCanBeClickedOut() throws Exception {
		// a stick generator whose chest was removed behind its back fills the diamond generator's chest too
		String out = run(STEVE, "as Steve generator get stick 20 64", "as Steve generator get diamond 20 64",
				"place Steve 0 0 0", "setblock 0 0 0 air", "hold Steve 1", "place Steve 0 0 0", "tick",
				"block 0 0 0", "click Steve 0 0 0 0", "click Steve 0 0 0 1");
		// Slot 0 holds the stick generator's output and clicking it is refused, while slot 1 holds
		// diamonds, this chest's own item, and they may be taken.
		has(out, "0 STICK 64", "1 DIAMOND 64", "Clicking slot 0 of CHEST at 0 0 0 was cancelled",
				"Steve took DIAMOND 64");
	}

	@Test
	void wrenchBreaksGeneratorAndDropsItsItem() throws Exception {
		String out = run(STEVE, "as Steve generator get diamond 20 5", "as Steve generator wrench",
				"setblock 5 0 0 stone", "place Steve 0 0 0", "break Steve 0 0 0", "hold Steve 1", "break Steve 5 0 0",
				"break Steve 0 0 0", "tick 40", "block 0 0 0", "pickup Steve", "hold Steve 0", "place Steve 1 0 0",
				"tick", "block 1 0 0", "setblock 2 0 0 chest", "hold Steve 1", "break Steve 2 0 0");
		// The wrench is in hand only after hold Steve 1, so the first break is refused; once it is
		// held, stone is refused, the generator chest breaks and drops itself, and a plain chest
		// breaks normally.
		has(out, "[Steve] You cannot destroy an ItemGenerator without an Gen Wrench!",
				"Breaking CHEST at 0 0 0 was cancelled", "[Steve] You cannot destroy other blocks with Wrench!",
				"Breaking STONE at 5 0 0 was cancelled", "Steve breaks CHEST at 0 0 0 at once",
				"Dropped CHEST 1 \"DIAMOND Generator \" " + LORE + "5]", "[Steve] You destroyed an ItemGenerator!",
				"AIR at 0 0 0", "Steve placed CHEST at 1 0 0", "0 DIAMOND 5",
				"Steve broke CHEST at 2 0 0\nDropped CHEST 1 at 2 0 0");
		assertFalse(out.contains("exception"), out);
	}
}
