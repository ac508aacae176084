/*
 * Sends the exit command straight to Main.canvas and checks that its music player is closed and
 * cleared and that the MIDlet's emulator context is removed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Quits the MIDlet, after which its emulator context is gone: a JVM of its own. */
public class ExitTest {
	@BeforeClass
	public static void start() throws InterruptedException {
		GameCanvasTest.startMidlet();
	}

	@Test
	public void exitStopsMusicAndQuits() {
		GameCanvas canvas = Main.canvas;
		// Kept before the call, since exit sets data.midiPlayer to null.
		Player player = canvas.data.midiPlayer;
		canvas.commandAction(canvas.exitCommand, canvas);
		assertEquals(Player.CLOSED, player.getState());
		assertNull(canvas.data.midiPlayer);
		assertNull(MIDletBridge.getMIDletContext(Main.midlet));
	}
}
