import java.applet.Applet;
import java.net.URL;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;

/**
 * The game's context, JKoboInterjeux.Context: its settings and its parts, through which every
 * class reaches the others.
 */
class KoboInterjeux
{
	boolean cheatMode;
	int scaleLog2;
	ScaleParms scaleParms;
	long waitTime;
	Random random = new Random();
	ResourceBundle resourceBundle;
	URL appPath;

	PlayWin playWin;
	Enemies enemies;
	MyShip myShip;
	Radar radar;
	Space space;
	Manage manage;
	Score score;
	ScoreWin scoreWin;

	/**
	 * @param locale language, country and variant of the "Messages" bundle.
	 */
	KoboInterjeux(String locale[])
	{
		resourceBundle = ResourceBundle.getBundle("Messages", new Locale(locale[0], locale[1], locale[2]));
	}

	/**
	 * Builds the parts: the play window's canvas is added to the applet first, so that it is
	 * displayable when Space and PlayWin make their images.
	 */
	void init(Applet applet) throws KoboException
	{
		appPath = applet.getCodeBase();
		playWin = new PlayWin();
		applet.add(playWin);
		enemies = new Enemies();
		myShip = new MyShip();
		radar = new Radar();
		space = new Space();
		manage = new Manage();
		score = new Score();
		scoreWin = new ScoreWin(JKoboInterjeux.NAME);
	}

	void setCheatMode(boolean cheatMode) { this.cheatMode = cheatMode; }
	boolean getCheatMode() { return cheatMode; }

	void setScaleLog2(int scaleLog2)
	{
		this.scaleLog2 = scaleLog2;
		scaleParms = new ScaleParms(scaleLog2);
	}

	int getScaleLog2() { return scaleLog2; }
	ScaleParms getScaleParms() { return scaleParms; }
	void setWaitTime(long waitTime) { this.waitTime = waitTime; }
	long getWaitTime() { return waitTime; }
	Random getRandom() { return random; }
	ResourceBundle getResourceBundle() { return resourceBundle; }
	Scene[] getScenes() { return SceneTable.SCENES; }
	URL getAppPath() { return appPath; }

	PlayWin getPlayWin() { return playWin; }
	Enemies getEnemies() { return enemies; }
	MyShip getMyShip() { return myShip; }
	Radar getRadar() { return radar; }
	Space getSpace() { return space; }
	Manage getManage() { return manage; }
	Score getScore() { return score; }
	ScoreWin getScoreWin() { return scoreWin; }
}
