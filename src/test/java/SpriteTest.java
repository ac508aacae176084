/*
 * Paints frame 2 of tiles.png at 40,2 on a white 80 by 20 image and reads pixels back to see where
 * each paint method draws. paint and paintClipped keep to the frame's 16 by 16 cell, with
 * paintClipped shifted left and up by the offset. paintOffset draws the whole strip and relies on
 * the caller's clip.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Sprite frames drawn from the four-colour tile strip onto a mutable image. */
public class SpriteTest {
	static final int WHITE = 0xFFFFFF;
	static final int[] FRAMES = {0x206020, 0xF0E020, 0xF08020, 0xE02020};

	Image screen;
	Graphics g;
	Sprite sprite;

	@BeforeClass
	public static void start() throws InterruptedException {
		GameCanvasTest.startMidlet();
	}

	@Before
	public void setUp() throws Exception {
		screen = Image.createImage(80, 20);
		g = screen.getGraphics();
		g.setColor(WHITE);
		g.fillRect(0, 0, 80, 20);
		sprite = new Sprite(Image.createImage("/tiles.png"), 16, 16);
		sprite.setFrame(2);
		sprite.setPosition(40, 2);
	}

	private int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Masks off alpha so that colours compare as plain RGB.
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void paintShowsOnlyTheChosenFrame() {
		sprite.paint(g);
		// Cell corners 40,2 and 55,17 are inside, and the pixels just left of, right of and above
		// the cell are untouched.
		assertEquals(FRAMES[2], pixel(40, 2));
		assertEquals(FRAMES[2], pixel(55, 17));
		assertEquals(WHITE, pixel(39, 2));
		assertEquals(WHITE, pixel(56, 2));
		assertEquals(WHITE, pixel(40, 1));
	}

	@Test
	public void paintClippedShiftsByTheOffset() {
		sprite.paintClipped(g, 4, 1);
		assertEquals(FRAMES[2], pixel(36, 1));
		assertEquals(FRAMES[2], pixel(51, 16));
		assertEquals(WHITE, pixel(35, 1));
		assertEquals(WHITE, pixel(52, 1));
	}

	@Test
	public void paintOffsetLeavesTheClipToTheCaller() throws Exception {
		sprite.paintOffset(g, 4, 1);
		// The whole strip shows, starting at x - frame * width - offset.
		assertEquals(FRAMES[0], pixel(4, 1));
		assertEquals(FRAMES[2], pixel(36, 1));
		assertEquals(FRAMES[3], pixel(67, 16));
		setUp();
		g.setClip(36, 1, 16, 16);
		sprite.paintOffset(g, 4, 1);
		assertEquals(WHITE, pixel(35, 1));
		assertEquals(FRAMES[2], pixel(36, 1));
	}
}
