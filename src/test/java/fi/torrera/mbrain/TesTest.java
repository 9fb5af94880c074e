/*
 * Tests for Tes: the lines main prints, and extr, which appends a ranked phrase list to the file
 * it reads. The first test swaps System.out for a buffer and restores it in finally, so later
 * tests still print to the console.
 */
package fi.torrera.mbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TesTest {

	@Test
	public void mainPrintsYearFourthKeywordOfTestJsonAndArguments() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Tes.main(new String[] {"a", "b"});
		} finally {
			System.setOut(stdout);
		}
		// \R matches any line break, so the check does not depend on the platform separator.
		assertEquals(Arrays.asList("2013", "keyword extraction", "a", "b"), Arrays.asList(out.toString().split("\\R")));
	}

	@Test
	public void extrAppendsTopPhrasesOfTheTextAfterTheLastBar() throws Exception {
		Path f = Files.createTempFile("tes", ".txt");
		String text = "old notes|brain scans\nmachine learning\nreads brain scans";
		Files.write(f, text.getBytes(StandardCharsets.UTF_8));

		new Tes().extr(new String[] {"10", f.toString()});

		String all = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
		Files.delete(f);
		assertTrue(all.startsWith(text + "\nTop Keywords\n"));
		// 14 is the length of "\nTop Keywords\n": two newlines plus 12 characters.
		List<String> phrases = Arrays.asList(all.substring(text.length() + 14).split("\n"));
		assertEquals("brain scans", phrases.get(0));
		for (String phrase : phrases) {
			// Only the text after the last bar may contribute phrases.
			assertFalse(phrase, phrase.contains("old") || phrase.contains("notes"));
			// Line breaks must separate words rather than being dropped.
			assertFalse(phrase, phrase.contains("scansmachine") || phrase.contains("learningreads"));
		}
	}
}
