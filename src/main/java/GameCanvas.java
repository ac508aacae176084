/*
 * Runs one level at a time: the constructor reads saved stage scores and the table's top entry,
 * picks the resume stage and calls loadLevel. keyPressed moves the hero one tile inside the grid
 * and banks tile values, and paint draws the grid and hero shifted by a scroll offset, then the
 * status text. Fire shows nameBox, whose OK in commandAction stores the entry and loads the next
 * stage.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * GameCanvas.java
 * The game screen: the hero walks the level's tiles and picks up their points; fire ends the
 * stage, stores its score and asks for a name for the high-score table.
 * Main builds it before Main.midlet and Main.display are set, so the constructor uses neither.
 */
public class GameCanvas extends Canvas implements CommandListener {
	public GameData data = new GameData();
	public Sprite tileSprite;
	public Sprite hero;
	/**
	 * One score string per stage at index stage-1; "0" means unscored.
	 */
	public String[] stages;
	public int stage = 1;
	public int score = 0;
	public Command exitCommand = new Command("Exit", Command.EXIT, 1);
	public Command okCommand = new Command("OK", Command.OK, 1);
	public TextBox nameBox;
	// The high-score table's first entry, read when the table changes rather than at every paint.
	public String[] best;

	public GameCanvas() {
		stages = data.loadStages();
		data.loadData();
		best = data.getRecordPair(1);
		try {
			tileSprite = new Sprite(Image.createImage("/tiles.png"), 16, 16);
			hero = new Sprite(Image.createImage("/hero.png"), 16, 16);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The first stage with no score; stage 1 when all have one.
		for (int i = stages.length; i > 0; --i) {
			if (stages[i-1].equals("0")) {
				stage = i;
			}
		}
		loadLevel(stage);
		data.playMidi("/music.mid", true);
		addCommand(exitCommand);
		setCommandListener(this);
	}

	public void loadLevel(int id) {
		stage = id;
		data.openLevel(stage);
		data.readLevel();
		data.closeLevel();
		// Hero goes back to tile 0,0 and score to 0, so callers must store the score before
		// reloading.
		hero.setPosition(0, 0);
		score = 0;
	}

	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (data.loaded) {
			// Scrolls once the hero would leave the screen.
			int xOffset = Math.max(0, hero.x + hero.width - getWidth());
			int yOffset = Math.max(0, hero.y + hero.height - getHeight());
			for (int y = 0; y < data.height; ++y) {
				for (int x = 0; x < data.width; ++x) {
					tileSprite.setFrame(data.tiles[y][x]);
					tileSprite.setPosition(x*16, y*16);
					tileSprite.paintClipped(g, xOffset, yOffset);
				}
			}
			hero.paintClipped(g, xOffset, yOffset);
		}
		g.setClip(0, 0, getWidth(), getHeight());
		Font font = Font.getDefaultFont();
		Vector lines = data.wrapText(Main.appName+" stage "+stage+" score "+score+" best "+best[0]+" "+best[1],
				font, getWidth(), " ");
		g.setColor(0xFFFFFF);
		g.setFont(font);
		// Lines stack up from the bottom: two 12-pixel lines on a 160-pixel screen start at 136.
		int top = getHeight() - lines.size() * font.getHeight();
		for (int i = 0; i < lines.size(); ++i) {
			g.drawString((String)lines.elementAt(i), 0, top + i * font.getHeight(), Graphics.LEFT|Graphics.TOP);
		}
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		int dx = 0;
		int dy = 0;
		if (action == LEFT) {
			dx = -1;
		}
		else if (action == RIGHT) {
			dx = 1;
		}
		else if (action == UP) {
			dy = -1;
		}
		else if (action == DOWN) {
			dy = 1;
		}
		else if (action == FIRE) {
			// The score is stored before the name is asked, so it is kept even if OK never comes;
			// dx and dy stay 0, so nothing moves.
			stages[stage-1] = String.valueOf(score);
			data.saveStages(stages);
			nameBox = new TextBox("Name", "", 10, TextField.ANY);
			nameBox.addCommand(okCommand);
			nameBox.setCommandListener(this);
			Main.display.setCurrent(nameBox);
		}
		int x = hero.x / 16 + dx;
		int y = hero.y / 16 + dy;
		if ((dx != 0 || dy != 0) && x >= 0 && x < data.width && y >= 0 && y < data.height) {
			hero.move(dx * 16, dy * 16);
			hero.nextFrame();
			// Wraps to frame 0 once frame * width reaches the image width: a 64-pixel strip of
			// 16-pixel frames resets at frame 4.
			if (hero.frame * hero.width >= hero.image.getWidth()) {
				hero.setFrame(0);
			}
			// Zeroing the tile after adding it pays each tile out only once per load.
			score += data.tiles[y][x];
			data.tiles[y][x] = 0;
		}
		repaint();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			data.saveScore(nameBox.getString()+"&"+score);
			best = data.getRecordPair(1);
			// Wraps past the last stage: with five stages, 5 goes to 1.
			loadLevel(stage % stages.length + 1);
			Main.display.setCurrent(this);
		}
		else if (c == exitCommand) {
			data.stopMidi();
			data.closeStore();
			Main.midlet.quit();
		}
	}
}
