/*
 * Checks GameData's rules in the emulator: the five-entry high-score table, the per-stage score
 * store, the level file layout and text wrapping. Each test uses a fresh GameData and names its
 * stores where it sets dataStoreName or stageStoreName. The wrap helper checks that every line it
 * returns fits the width.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** GameData's rules; record stores and fonts need the MIDlet running in the emulator. */
public class GameDataTest {
	@BeforeClass
	public static void start() throws InterruptedException {
		GameCanvasTest.startMidlet();
	}

	@Test
	public void highScoreTableKeepsFiveHighestWithTheirNames() {
		GameData data = new GameData();
		data.dataStoreName = "scores";
		data.loadData();
		for (int i = 1; i <= 5; ++i) {
			// An empty table reads back as five placeholder pairs of "*" and "0".
			assertArrayEquals(new String[] {"*", "0"}, data.getRecordPair(i));
		}
		String[] saved = {"amy&5", "bob&9", "cat&3", "dan&7", "eve&1", "fay&8"};
		for (int i = 0; i < saved.length; ++i) {
			data.saveScore(saved[i]);
		}
		// Six saves leave the five highest in descending order, and eve's 1 is dropped.
		String[] table = {"bob", "fay", "dan", "amy", "cat"};
		int[] scores = {9, 8, 7, 5, 3};
		for (int i = 0; i < 5; ++i) {
			assertEquals(table[i], data.getRecordPair(i+1)[0]);
			assertEquals(scores[i], data.getRecordScore(i+1));
		}
	}

	@Test
	public void stageScoresStartAtZeroAndReadBackInOrder() {
		GameData data = new GameData();
		data.stageStoreName = "stages";
		assertArrayEquals(new String[] {"0", "0", "0", "0", "0"}, data.loadStages());
		String[] scores = {"12", "0", "7", "30", "1"};
		data.saveStages(scores);
		GameData reread = new GameData();
		reread.stageStoreName = "stages";
		assertArrayEquals(scores, reread.loadStages());
	}

	@Test
	public void levelFillsGridColumnByColumn() {
		GameData data = new GameData();
		data.levelStream = new DataInputStream(new ByteArrayInputStream(
				new byte[] {0, 0, 0, 3, 0, 0, 0, 2, 1, 2, 3, 0, 2, 1}));
		data.readLevel();
		assertTrue(data.loaded);
		assertEquals(3, data.width);
		assertEquals(2, data.height);
		assertArrayEquals(new byte[] {1, 3, 2}, data.tiles[0]);
		assertArrayEquals(new byte[] {2, 0, 1}, data.tiles[1]);
	}

	private static Vector wrap(String text, int width) {
		Vector lines = new GameData().wrapText(text, Font.getDefaultFont(), width, " ");
		for (int i = 0; i < lines.size(); ++i) {
			assertTrue(lines.elementAt(i) + " is too wide",
					Font.getDefaultFont().stringWidth((String)lines.elementAt(i)) <= width);
		}
		return lines;
	}

	@Test
	public void wrapTextBreaksAfterLastSpaceThatFits() {
		Font font = Font.getDefaultFont();
		// The width fits "the quick b" but not "the quick br", so the break falls after the last
		// space that fits.
		Vector lines = wrap("the quick brown fox", font.stringWidth("the quick b"));
		assertEquals(2, lines.size());
		assertEquals("the quick ", lines.elementAt(0));
		assertEquals("brown fox", lines.elementAt(1));
		// The second line is shorter than the first but wider than the screen.
		lines = wrap("iiiiiiii WWWWWW", font.stringWidth("iiiiiiii "));
		assertEquals("iiiiiiii ", lines.elementAt(0));
		assertEquals(3, lines.size());
		// Empty text gives no lines at all.
		assertEquals(0, wrap("", 50).size());
	}

	@Test
	public void wrapTextEndsLineAtNewline() {
		Font font = Font.getDefaultFont();
		Vector lines = wrap("one\ntwo", 100);
		assertEquals(2, lines.size());
		assertEquals("one", lines.elementAt(0));
		assertEquals("two", lines.elementAt(1));
		// The text before the newline is one character too wide: it wraps by width.
		lines = wrap("ab cdefgh\nxy", font.stringWidth("ab cdefg") + 1);
		assertEquals("ab ", lines.elementAt(0));
		assertEquals("cdefgh", lines.elementAt(1));
		assertEquals("xy", lines.elementAt(2));
	}
}
