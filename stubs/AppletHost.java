import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;

/**
 * Stand-in for a browser's applet host, which no longer exists on Java 17: it gives
 * JKoboInterjeux its parameters (name=value arguments) and, as code base, the class-path
 * directory that holds xkp256.zip, and shows it in a window.
 */
public class AppletHost implements AppletStub
{
	HashMap<String, String> parameters = new HashMap<String, String>();
	URL codeBase;

	public static void main(String[] args) throws Exception
	{
		AppletHost host = new AppletHost();
		for (String arg : args)
			host.parameters.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		host.codeBase = new URL("file", null, new JUtils().getAppPath("xkp256.zip"));

		JKoboInterjeux applet = new JKoboInterjeux();
		applet.setStub(host);
		Frame frame = new Frame(JKoboInterjeux.NAME);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		frame.add(applet);
		frame.setVisible(true);
		applet.init();
		applet.start();
		frame.pack();
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return parameters.get(name); }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) { }
}
