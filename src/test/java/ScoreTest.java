/*
 * Checks the high-score path from both ends: a played game that ends writes a record to the
 * hiscores file in the code base, and a later start on that code base reads back the high score
 * and the last reachable scene. The other tests call Score.record directly and check that the
 * table held by ScoreWin stays sorted and bounded, that the score window sizes, iconifies and
 * repaints by parts, and that HiScore prints the file. Each test starts the game with Game.start
 * and reaches its running objects through JKoboInterjeux.Context.
 */
import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import org.junit.Test;

public class ScoreTest
{
	@Test
	public void gameOverIsRecordedAndReadAtTheNextStart() throws Exception
	{
		File codeBase = Game.codeBase(true);
		Game.start(codeBase);
		Manage manage = JKoboInterjeux.Context.getManage();
		MyShip myShip = JKoboInterjeux.Context.getMyShip();
		// With last_scene at 2, the two '+' presses select scene 2 before Enter starts play.
		manage.last_scene = 2;
		Game.type('+');
		Game.type('+');
		Game.press(KeyEvent.VK_ENTER);
		// The score is added directly, so the record written at game over holds exactly 120.
		manage.addScore(120);
		// Play starts with 5 ships, so each of the first four losses leaves one fewer ship and, 20
		// frames later, a live ship still in PLAYING.
		for (int ships = 5; ships > 1; ships--)
		{
			myShip.lose();
			manage.lostMyShip();
			Game.frames(20);
			assertEquals(ships - 1, manage.getShips());
			assertTrue(myShip.isAlive());
			assertEquals(Manage.PLAYING, manage.getState());
		}
		myShip.lose();
		manage.lostMyShip();
		// After the fifth loss, the panel is captured after 18 frames and compared with the one
		// drawn a frame later, when the state has become TITLE.
		Game.frames(18);
		int[] panel = panelText();
		Game.frames(1);
		assertEquals(Manage.TITLE, manage.getState());
		// The panel now reads ships 0 and the raised high score, not the last ship's values.
		assertFalse(java.util.Arrays.equals(panel, panelText()));
		assertEquals(120, manage.highscore);
		// A single record makes the file 136 bytes long.
		assertEquals(136, new File(codeBase, "JKoboInterjeux.hiscores").length());

		// Manage is fetched again because the new start puts a new one in the context.
		Game.start(codeBase);
		manage = JKoboInterjeux.Context.getManage();
		assertEquals(120, manage.highscore);
		assertEquals(2, manage.last_scene);
		assertEquals(2, manage.getSceneNum());
	}

	/** The score panel's text lines, above the radar. */
	static int[] panelText()
	{
		PlayWin playWin = JKoboInterjeux.Context.getPlayWin();
		// x is the first column right of the play view: two margins plus the view width.
		int x = (GlobalDefines.MARGIN << 1) + playWin.window_width;
		int height = GlobalDefines.MARGIN + playWin.buffer_gc.getFontMetrics().getHeight() * 5;
		// A scan size equal to the region width returns the pixels row by row, so any change in
		// the text alters the array.
		return ((BufferedImage) playWin.buffer).getRGB(x, 0, playWin.canvas_width - x, height, null, 0,
			playWin.canvas_width - x);
	}

	@Test
	public void recordsStayOrderedAndTheTableFull() throws Exception
	{
		File codeBase = Game.codeBase(true);
		Game.start(codeBase);
		Score score = JKoboInterjeux.Context.getScore();
		ScoreWin scoreWin = JKoboInterjeux.Context.getScoreWin();
		score.record(50, 1);
		score.record(70, 0);
		// The second 50 lands above the first, so stages read 3 then 1 for the equal scores.
		score.record(50, 3);
		score.record(10, 2);
		assertArrayEquals(new String[] {"70", "50", "50", "10"}, scoreWin.Scores);
		assertArrayEquals(new String[] {"0", "3", "1", "2"}, scoreWin.Stages);

		// Fills the table to SCORE_SAVE_MAX records, so the file holds that many 136-byte records.
		for (int i = 4; i < Score.SCORE_SAVE_MAX; i++)
			score.record(100 + i, 0);
		File file = new File(codeBase, "JKoboInterjeux.hiscores");
		assertEquals(Score.SCORE_SAVE_MAX * 136, file.length());
		// 5 is below every record of the full table, so nothing changes and 10 stays last.
		score.record(5, 0);
		assertEquals(Score.SCORE_SAVE_MAX * 136, file.length());
		assertEquals("10", scoreWin.Scores[Score.SCORE_SAVE_MAX - 1]);
		// 1000 goes first and pushes out the lowest, 10, which leaves one of the two 50s last.
		score.record(1000, 0);
		assertEquals(Score.SCORE_SAVE_MAX * 136, file.length());
		assertEquals("1000", scoreWin.Scores[0]);
		assertEquals("50", scoreWin.Scores[Score.SCORE_SAVE_MAX - 1]);
	}

	@Test
	public void scoreWindowRestoresAndRedrawsAnyPart() throws Exception
	{
		Game.start(Game.codeBase(true));
		ScoreWin scoreWin = JKoboInterjeux.Context.getScoreWin();
		JKoboInterjeux.Context.getScore().record(90, 2);
		// The pane asks for the whole table and its border, so the packed frame needs no scroll bar.
		// The live view is not read: under Xvfb, the window system may answer the resize out of order.
		Dimension size = scoreWin.canvas.getPreferredSize(), view = scoreWin.pane.getPreferredSize();
		Insets border = scoreWin.pane.getInsets();
		// The pane's preferred size is the canvas plus twice the left and top border.
		assertEquals(size, new Dimension(view.width - (border.left << 1), view.height - (border.top << 1)));
		// Dispatching the events straight to the window sets isIcon without the window system.
		scoreWin.dispatchEvent(new WindowEvent(scoreWin, WindowEvent.WINDOW_ICONIFIED));
		assertTrue(scoreWin.isIcon);
		scoreWin.dispatchEvent(new WindowEvent(scoreWin, WindowEvent.WINDOW_DEICONIFIED));
		assertFalse(scoreWin.isIcon);

		// The lower half alone, as when it is uncovered, is drawn as in the whole table.
		int width = size.width, height = size.height;
		BufferedImage whole = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB),
			part = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = whole.getGraphics();
		g.setClip(0, 0, width, height);
		scoreWin.canvas.paint(g);
		g = part.getGraphics();
		// The clip starts at height / 2 and takes the remaining rows, so an odd height such as 101
		// gives rows 50 to 100.
		g.setClip(0, height / 2, width, height - height / 2);
		scoreWin.canvas.paint(g);
		// Only the lower rows are compared, since the upper half of part is never painted.
		assertArrayEquals(whole.getRGB(0, height / 2, width, height - height / 2, null, 0, width),
			part.getRGB(0, height / 2, width, height - height / 2, null, 0, width));
		scoreWin.close();
	}

	@Test
	public void hiScorePrintsEachRecordInFileOrder() throws Exception
	{
		File codeBase = Game.codeBase(true);
		Game.start(codeBase);
		Score score = JKoboInterjeux.Context.getScore();
		score.record(300, 4);
		score.record(900, 7);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured and restored in finally, so a failing main leaves it in
		// place.
		System.setOut(new PrintStream(printed, true));
		try
		{
			HiScore.main(new String[] {new File(codeBase, "JKoboInterjeux.hiscores").getPath()});
		}
		finally
		{
			System.setOut(out);
		}
		String name = System.getProperty("user.name");
		// 900 prints first although recorded second; the score is right-aligned in 9 columns, the
		// stage in 6, then four spaces and the user name.
		assertArrayEquals(new String[] {"      900     7    " + name, "      300     4    " + name},
			printed.toString().split(System.lineSeparator()));
	}
}
