/*
 * Draws one frame of a horizontal image strip made of equal-size frames. The clip is set to the
 * frame's box at x, y, and the image is shifted left by frame times width.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite{
	public Image image = null;
	public byte width;
	public byte height;
	public byte frame;
	public int x = 0;
	public int y = 0;
	public byte reserved = 0;
	public byte reserved2 = 0;
	
	public Sprite(Image image, int width, int height){
		this.image = image;
		// Casting to byte makes values above 127 wrap to negative.
		this.width = (byte)width;
		this.height = (byte)height;
	}
	
	public void setImage(Image image) {
		this.image = image;
	}
	
	public void setFrame(int frame){
		this.frame = (byte)frame;
	}
	
	public void setPosition(int x, int y){
		this.x = x;
		this.y = y;
	}
	
	public void nextFrame(){
		this.frame++;
	}
	
	public void move(int xOffset, int yOffset){
		this.x += xOffset;
		this.y += yOffset;
	}
	
	public void paint(Graphics g){
		g.setClip(this.x, this.y, this.width, this.height);
		// For example, with frame 2 and width 16, the strip is drawn at x minus 32, so its pixels
		// 32 to 47 fall inside the clip.
		g.drawImage(this.image, this.x - this.frame * this.width, this.y, Graphics.LEFT|Graphics.TOP); 
	}

	public void paintClipped(Graphics g, int xOffset, int yOffset){
		// The offsets are subtracted from both the clip and the image position, moving the sprite
		// into view coordinates.
		g.setClip(this.x - xOffset, this.y - yOffset, this.width, this.height);
		g.drawImage(this.image, this.x - this.frame * this.width - xOffset, this.y - yOffset, Graphics.LEFT|Graphics.TOP);
	}
	
	/**
	 * No clip is set here, so whatever clip the Graphics already has decides which frames show.
	 */
	public void paintOffset(Graphics g, int xOffset, int yOffset){
		g.drawImage(this.image, this.x - this.frame * this.width - xOffset, this.y - yOffset, Graphics.LEFT|Graphics.TOP);
	}
}
