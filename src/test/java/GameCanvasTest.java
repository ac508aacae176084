/*
 * Boots the emulator headless with memory record stores, waits for Main.display and for
 * Main.canvas to be current, then drives the canvas through keyPressed and its fields. Other test
 * classes reuse startMidlet and waitForCurrent, and levelSize reads a level's header to compare
 * with what GameData loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the MIDlet in MicroEmulator, in memory record stores, as the phone would, and plays it
 * through Main.canvas.
 */
public class GameCanvasTest {
	@BeforeClass
	public static void startMidlet() throws InterruptedException {
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
		// Headless.main starts the MIDlet on other threads, so this polls until Main.display is
		// set.
		while (Main.display == null) {
			Thread.sleep(50);
		}
		waitForCurrent(Main.canvas);
	}

	/** startApp and setCurrent run on the emulator's own threads. */
	static void waitForCurrent(Displayable displayable) throws InterruptedException {
		// Gives up after 100 tries of 50 ms, about five seconds, and the assertion then reports
		// the failure.
		for (int i = 0; i < 100 && Main.display.getCurrent() != displayable; ++i) {
			Thread.sleep(50);
		}
		assertSame(displayable, Main.display.getCurrent());
	}

	/** Width and height, the first two ints of a level file. */
	static int[] levelSize(int id) throws IOException {
		DataInputStream in = new DataInputStream(GameCanvasTest.class.getResourceAsStream("/level"+id));
		return new int[] {in.readInt(), in.readInt()};
	}

	@Test
	public void startShowsLevelOneAndPlaysMusic() throws IOException {
		GameData data = Main.canvas.data;
		assertEquals(1, Main.canvas.stage);
		assertTrue(data.loaded);
		int[] size = levelSize(1);
		assertEquals(size[0], data.width);
		assertEquals(size[1], data.height);
		assertEquals(Player.STARTED, data.midiPlayer.getState());
	}

	@Test
	public void arrowsWalkPickUpPointsAndStopAtTheEdge() {
		GameCanvas canvas = Main.canvas;
		canvas.hero.setPosition(0, 0);
		int score = canvas.score;
		// The test relies on level 1 having points at row 0, column 1.
		int points = canvas.data.tiles[0][1];
		assertTrue(points > 0);
		canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
		assertEquals(16, canvas.hero.x);
		assertEquals(score + points, canvas.score);
		assertEquals(0, canvas.data.tiles[0][1]);
		canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
		// The second LEFT targets column -1, so the hero stays at x 0.
		canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
		assertEquals(0, canvas.hero.x);
		assertEquals(score + points + canvas.data.tiles[0][0], canvas.score);
	}

	@Test
	public void newCanvasResumesAtFirstStageWithoutScore() throws IOException {
		// Written to the shared stage store through a separate GameData, which the new canvas then
		// reads; stage 3 holds the first "0".
		new GameData().saveStages(new String[] {"4", "9", "0", "0", "0"});
		GameCanvas canvas = new GameCanvas();
		// The constructor starts music of its own, and this stops it.
		canvas.data.stopMidi();
		assertEquals(3, canvas.stage);
		assertEquals(levelSize(3)[0], canvas.data.width);
	}
}
