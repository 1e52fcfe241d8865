/*
 * Drives a chest-generator plug-in whose generator items are named after the player who receives
 * them, using StandInServer with one test per job. run passes each script along with a fresh
 * temporary server folder and returns the captured UTF-8 output. has checks expected texts in
 * order, so each expected list follows its script. Besides players and the console, some commands
 * come from a command block, whose replies are shown under the sender name @.
 */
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

/** Each job of part 003, run through the stand-in server as a user would. */
class JobsTest {

	/**
	 * Wildcard command permission for Steve; one test appends wrench.use.other to it.
	 */
	private static final String STEVE = "join Steve chestgenerator.cmd.*";
	/**
	 * Lore up to the amount; tests append the amount and the closing bracket, as in LORE + "64]".
	 */
	private static final String LORE = "[Place where you want this item to be generated!, Cooldown: 20ticks, Amount: ";

	@TempDir
	File folder;

	/**
	 * Takes a List so that tests which build their scripts in loops can pass them directly; the
	 * varargs overload wraps its lines into one.
	 */
	private String run(List<String> lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StandInServer.run(new File("target/classes"), folder, lines, new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	private String run(String... lines) throws Exception {
		return run(Arrays.asList(lines));
	}

	/** Each part, in this order, somewhere in out. */
	private static void has(String out, String... parts) {
		// at moves past each match, so each expected part must start after the previous one ends.
		int at = 0;
		for (String part : parts) {
			at = out.indexOf(part, at);
			assertTrue(at >= 0, "missing, in order: " + part + "\n" + out);
			at += part.length();
		}
	}

	@Test
	void savesGeneratorsAtStopAndLoadsThemAfterReload() throws Exception {
		// After the reload and one tick, the loaded generator has filled 64 diamonds; config.yml,
		// read inline below, must hold the saved generator.
		String out = run(STEVE, "as Steve generator get diamond 20 64", "place Steve 0 0 3", "reload", "tick",
				"block 0 0 3");
		has(out, "ChestGenerator has been enabled!", "ChestGenerator has been disabled!",
				"Loaded an ItemGenerator with ID=0, type=DIAMOND,loc=Location{world=world,x=0.0,y=0.0,z=3.0",
				"ChestGenerator has been enabled!", "0 DIAMOND 64", "ChestGenerator has been disabled!");
		has(new String(Files.readAllBytes(new File(folder, "plugins/ItemGenerator/config.yml").toPath()),
				StandardCharsets.UTF_8), "generators:", "id: 0", "type: DIAMOND", "Z: 3.0", "worldName: world",
				"amount: 64", "cooldown: 20", "size: 1");
	}

	@Test
	void generatorAloneSaysItWorks() throws Exception {
		has(run(STEVE, "as Steve generator"), "[Steve] [ChestGenerator] Working as expected!", "Plugin version: 1.0");
	}

	@Test
	void getGivesGeneratorNamedAfterItsPlayer() throws Exception {
		// The name is built from the receiving player, so the console's stick generator for Alex
		// is named Alex's STICK Generator. The console without a player name and the command block
		// are both refused.
		has(run(STEVE, "join Alex", "as Steve generator get diamond 20 5", "generator get stick 20 64 Alex",
				"generator get stick 20 64", "commandblock generator get stick 20 64", "inv Steve", "inv Alex"),
				"[Alex] You received a Alex's STICK Generator from Console!", "Alex received a Alex's STICK Generator!",
				"When using Console, the PLAYER argument is required.", "[@] Only a Player can do this command!",
				"0 CHEST 1 \"Steve's DIAMOND Generator\" " + LORE + "5]", "0 CHEST 1 \"Alex's STICK Generator\" " + LORE + "64]");
	}

	@Test
	void getRefusesBadInputAndLowersAmount() throws Exception {
		// The loop's 36 stick generators, each with its own cooldown and so its own lore, come on
		// top of the egg generator, so Alex's inventory fills and a gift reports it full.
		List<String> lines = new ArrayList<>(Arrays.asList(STEVE, "join Alex", "as Steve generator get dirtx 20 5",
				"as Steve generator get diamond x 5", "as Steve generator get ender_pearl 20 64",
				"generator get egg 20 64 Alex", "generator get egg 20 1 Nobody", "as Alex generator get diamond 20 5"));
		for (int cooldown = 1; cooldown <= 36; cooldown++) {
			lines.add("generator get stick " + cooldown + " 1 Alex");
		}
		has(run(lines), "[Steve] Unknown item: DIRTX", "[Steve] Error: Wrong input!",
				"[Steve] Amount is bigger than maximum. Lowered to 16.", "Amount is bigger than maximum. Lowered to 16.",
				"Player Nobody doesn't exist!", "[Alex] No permission!", "Player Alex has full inventory!");
	}

	@Test
	void wrenchIsGivenToPlayersWithPermission() throws Exception {
		// Steve may give to others; Alex is refused when giving to Bob, and Bob is refused when
		// asking for himself. The console without a name gets the usage line, and 36 stick
		// generators then fill Bob's inventory so the last wrench cannot be given.
		List<String> lines = new ArrayList<>(Arrays.asList(STEVE + " chestgenerator.cmd.wrench.use.other",
				"join Alex chestgenerator.cmd.wrench.use", "join Bob", "as Steve generator wrench",
				"as Steve generator wrench Alex", "as Alex generator wrench Bob", "as Bob generator wrench",
				"generator wrench Bob", "generator wrench Nobody", "generator wrench", "inv Bob"));
		for (int cooldown = 1; cooldown <= 36; cooldown++) {
			lines.add("generator get stick " + cooldown + " 1 Bob");
		}
		lines.add("generator wrench Bob");
		has(run(lines), "[Steve] You have received a Gen wrench!", "[Alex] You received a Gen wrench from Steve!",
				"[Steve] Alex received a Gen wrench!", "[Alex] You don't a permission to give a wrench to another player!",
				"[Bob] No permission!", "[Bob] You received a Gen wrench from The Console!", "Bob received a Gen wrench!",
				"Player Nobody doesn't exist!", "Usage: /gen wrench <playername>",
				"0 STICK 1 \"Gen wrench\" [Destroy chest generators with gen wrench!]", "Player Bob has full inventory!");
	}

	@Test
	void clearForgetsGeneratorsOnlyForPlayers() throws Exception {
		// The console's clear must be refused here; Steve's clear then leaves the chest named but
		// never filled during the next 40 ticks.
		String out = run(STEVE, "join Alex", "as Steve generator get diamond 20 5", "place Steve 0 0 0", "generator clear",
				"as Alex generator clear", "as Steve generator clear", "tick 40", "block 0 0 0");
		has(out, "Only a Player can do this command!", "[Alex] No permission!", "[Steve] Cleared out the configuration!",
				"[Steve] Cleared out Tasks!", "CHEST at 0 0 0 \"Steve's DIAMOND Generator\"");
		assertFalse(out.contains("0 DIAMOND"), out);
	}

	@Test
	void placedGeneratorFillsAtOnceThenEveryCooldown() throws Exception {
		// Traced: one tick fills 10, nineteen more keep 10, and the twentieth adds 10, for 20.
		has(run(STEVE, "as Steve generator get diamond 20 10", "place Steve 0 0 0", "tick", "block 0 0 0", "tick 19",
				"block 0 0 0", "tick", "block 0 0 0"),
				"0 DIAMOND 10", "0 DIAMOND 10", "0 DIAMOND 20");
	}

	@Test
	void onlyTheGeneratedItemCanBeClickedOut() throws Exception {
		// a stick generator whose chest was removed behind its back fills the diamond generator's chest too
		has(run(STEVE, "as Steve generator get stick 20 64", "as Steve generator get diamond 20 64", "place Steve 0 0 0",
				"setblock 0 0 0 air", "hold Steve 1", "place Steve 0 0 0", "tick", "click Steve 0 0 0 0",
				"click Steve 0 0 0 1"), "Clicking slot 0 of CHEST at 0 0 0 was cancelled", "Steve took DIAMOND 64");
	}

	@Test
	void wrenchBreaksOwnGeneratorOrWithBypass() throws Exception {
		// Bob gets his bypass as itemgenerator.others.break.bypass. With it and a wrench from the
		// console he breaks Steve's chest at 1 0 0, and the dropped item must be named Bob's
		// DIAMOND Generator.
		String out = run(STEVE, "join Alex", "join Bob itemgenerator.others.break.bypass",
				"as Steve generator get diamond 20 5", "as Steve generator get diamond 20 5", "as Steve generator wrench",
				"generator wrench Alex", "generator wrench Bob", "place Steve 0 0 0", "place Steve 1 0 0",
				"setblock 2 0 0 chest", "setblock 3 0 0 stone", "break Steve 0 0 0", "break Alex 0 0 0", "hold Steve 1",
				"break Steve 2 0 0", "break Steve 3 0 0", "break Steve 0 0 0", "break Bob 1 0 0", "tick 40");
		has(out, "[Steve] You cannot destroy an ItemGenerator without an Gen Wrench!",
				"[Alex] Only Steve can use a wrench on this chest!", "Damaging CHEST at 2 0 0 was cancelled",
				"[Steve] You cannot destroy other blocks with Wrench!", "Steve breaks CHEST at 0 0 0 at once",
				"Dropped CHEST 1 \"Steve's DIAMOND Generator\" " + LORE + "5] at 0 0 0",
				"[Steve] You destroyed an ItemGenerator!", "Dropped CHEST 1 \"Bob's DIAMOND Generator\"",
				"[Bob] You destroyed an ItemGenerator!");
		assertFalse(out.contains("exception"), out);
	}
}
