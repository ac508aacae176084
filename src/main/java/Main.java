/*
 * The MIDlet builds one GameCanvas and gets the Display in its constructor, then publishes both,
 * and itself, through static fields. startApp shows the canvas; quit runs destroyApp and then
 * notifies the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Main.java
 * MIDlet class.
 */

public class Main extends MIDlet {
    public static GameCanvas canvas;
    public static String appName="myGame";
	public static Main midlet;
    public static Display display;

    public Main() {
        canvas=new GameCanvas();
        midlet = this;
        display=Display.getDisplay(this);
    }
	
	public void startApp() {
		display.setCurrent(canvas);
	}

	public void pauseApp() {

	}
	
	public void destroyApp(boolean unconditional) {
		display.setCurrent(null);
	}

    public void quit(){
        destroyApp(true);
        this.notifyDestroyed();
    }
}
