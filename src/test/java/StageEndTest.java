/*
 * Plays out one stage end: sets the score to 7, presses fire, checks stage 1's stored score, then
 * enters a name and confirms through okCommand. The name holds an '&', and the table still returns
 * it whole beside 7, after which the canvas moves to stage 2 and becomes current again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Ends stage 1 of a fresh game; its own JVM, so the stores start empty. */
public class StageEndTest {
	@BeforeClass
	public static void start() throws InterruptedException {
		GameCanvasTest.startMidlet();
	}

	@Test
	public void fireStoresStageScoreAndNameGoesIntoTable() throws Exception {
		GameCanvas canvas = Main.canvas;
		canvas.score = 7;
		canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
		assertEquals("7", new GameData().loadStages()[0]);
		GameCanvasTest.waitForCurrent(canvas.nameBox);
		canvas.nameBox.setString("r&d");
		canvas.commandAction(canvas.okCommand, canvas.nameBox);
		GameData table = new GameData();
		table.loadData();
		assertArrayEquals(new String[] {"r&d", "7"}, table.getRecordPair(1));
		assertEquals(2, canvas.stage);
		assertEquals(GameCanvasTest.levelSize(2)[0], canvas.data.width);
		GameCanvasTest.waitForCurrent(canvas);
	}
}
