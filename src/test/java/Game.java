import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

/**
 * Starts the game as the host does: an applet with its parameters and a code base, in a
 * displayable frame; then drives it through the key handler and the main loop.
 */
class Game
{
	/** A new code base directory, holding the sprite sheet when asked. */
	static File codeBase(boolean sprites) throws IOException
	{
		File dir = Files.createTempDirectory("jkobo").toFile();
		if (sprites)
			Files.copy(new File(new JUtils().getAppPath("xkp256.zip"), "xkp256.zip").toPath(),
				new File(dir, "xkp256.zip").toPath());
		return dir;
	}

	static JKoboInterjeux start(File codeBase, int scale) throws IOException
	{
		AppletHost host = new AppletHost();
		host.parameters.put("scale", String.valueOf(scale));
		host.parameters.put("language", "en");
		host.parameters.put("country", "US");
		host.parameters.put("variant", "");
		host.parameters.put("wait", "30");
		host.codeBase = new URL("file", null, codeBase.getAbsolutePath() + File.separator);
		JKoboInterjeux applet = new JKoboInterjeux();
		applet.setStub(host);
		Frame frame = new Frame();
		frame.add(applet);
		frame.addNotify();
		applet.init();
		if (JKoboInterjeux.Context.getManage() != null)
			JKoboInterjeux.Context.random = new Random(1);
		return applet;
	}

	static JKoboInterjeux start(File codeBase) throws IOException
	{
		return start(codeBase, 0);
	}

	static JKoboInterjeux start() throws IOException
	{
		return start(codeBase(true));
	}

	static void key(int code, boolean pressed)
	{
		PlayWin playWin = JKoboInterjeux.Context.getPlayWin();
		KeyEvent e = new KeyEvent(playWin, pressed ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0,
			code, KeyEvent.CHAR_UNDEFINED);
		if (pressed)
			playWin.keyPressed(e);
		else
			playWin.keyReleased(e);
	}

	static void press(int code)
	{
		key(code, true);
		key(code, false);
	}

	static void type(char c)
	{
		PlayWin playWin = JKoboInterjeux.Context.getPlayWin();
		playWin.keyTyped(new KeyEvent(playWin, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	static void frames(int n)
	{
		for (int i = 0; i < n; i++)
			JKoboInterjeux.Context.getManage().mainLoop();
	}

	/** How many live enemies of the given kind class. */
	static int count(Class<?> kind)
	{
		int n = 0;
		for (Enemy e : JKoboInterjeux.Context.getEnemies().enemy)
			if (e.realize() && kind.isInstance(e.kind))
				n++;
		return n;
	}

	static Enemy find(Class<?> kind)
	{
		for (Enemy e : JKoboInterjeux.Context.getEnemies().enemy)
			if (e.realize() && kind.isInstance(e.kind))
				return e;
		return null;
	}
}
