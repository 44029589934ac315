import java.applet.Applet;

/** An applet in the default package, as the dock's applet jars name their class */
public class TestApplet extends Applet {

	public static boolean initialised;
	public static boolean started;

	public void init() {
		initialised = true;
	}

	public void start() {
		started = initialised;
	}

}
