/*
 * Covers startup and the file helpers: start reaches the title with scenes and sprites loaded and
 * white title text drawn, and the applet's timer runs frames between start and stop. A code base
 * without the sprite sheet is reported on standard error and leaves no Manage. Tiff is checked
 * byte by byte for strips and colour map, then with pixels that arrive late from another thread
 * and are read back by readTiff. JUtils.getAppPath is checked against a class path holding a jar
 * and a dotted directory path.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import javax.swing.ImageIcon;
import org.junit.Test;

public class StartTest
{
	@Test
	public void startReachesTitleAndTimerDrivesTheLoop() throws Exception
	{
		JKoboInterjeux applet = Game.start();
		KoboInterjeux context = JKoboInterjeux.Context;
		Manage manage = context.getManage();
		assertEquals(Manage.TITLE, manage.getState());
		assertEquals(8, context.getSpace().scene_max);
		assertEquals(256, context.getEnemies().getEnemyBitmap().getWidth(null));
		BufferedImage view = ((BufferedImage) context.getPlayWin().buffer).getSubimage(
			GlobalDefines.MARGIN, GlobalDefines.MARGIN, 226, 226);
		boolean text = false;
		for (int x = 0; x < 226; x++)
			for (int y = 0; y < 226; y++)
				text |= view.getRGB(x, y) == Color.white.getRGB();
		assertTrue(text);

		// start runs the loop on a timer thread, which counts more than two frames in 500 ms and
		// ends within 2 s of stop.
		applet.start();
		Game.press(java.awt.event.KeyEvent.VK_ENTER);
		assertEquals(Manage.PLAYING, manage.getState());
		Thread.sleep(500);
		assertTrue(manage.count > 2);
		applet.stop();
		applet.timer.join(2000);
		assertFalse(applet.timer.isAlive());
	}

	@Test
	public void missingSpriteSheetIsReported() throws Exception
	{
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try
		{
			// The code base from codeBase(false) has no sprite sheet, so startup stops before
			// Manage is made.
			Game.start(Game.codeBase(false));
		}
		finally
		{
			System.setErr(err);
		}
		assertTrue(out.toString().contains("Cannot locate sprite tiff file"));
		assertNull(JKoboInterjeux.Context.getManage());
	}

	@Test
	public void writeTiffWritesStripsAndColourMap() throws Exception
	{
		Game.start();
		// 100 x 200: 81 rows a strip, so 3 strips, the last one padded.
		BufferedImage image = new BufferedImage(100, 200, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0x102030);
		image.setRGB(99, 199, 0xff0000);
		File file = File.createTempFile("jkobo", ".tif");
		Tiff.writeTiff(file.getPath(), image);
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));

		// The big-endian "MM" header with 42, then a directory of 15 entries at offset 8.
		assertEquals('M', b.get(0));
		assertEquals(42, b.getShort(2));
		assertEquals(15, b.getShort(8));
		// Entries are 12 bytes from offset 10, each with its value 8 bytes in: entry 1 width, 2
		// height, 8 rows per strip.
		assertEquals(100, b.getInt(10 + 12 + 8));
		assertEquals(200, b.getInt(10 + 24 + 8));
		assertEquals(81, b.getInt(10 + 8 * 12 + 8));
		// Pixels follow both 12-byte tables, at 210 + 24 = 234.
		int pixels = 210 + 3 * 8;
		// Entry 6 points to three strip offsets at 210, and the three byte counts of 8100 (81 rows
		// of 100) start at 222.
		assertEquals(210, b.getInt(10 + 6 * 12 + 8));
		assertEquals(pixels, b.getInt(210));
		assertEquals(pixels + 8100, b.getInt(214));
		assertEquals(8100, b.getInt(222));
		// Three full strips take 24300 bytes for 20000 pixels, then the map holds 256 red, 256
		// green and 256 blue shorts.
		int cmap = pixels + 3 * 8100;
		assertEquals(cmap, b.getInt(10 + 14 * 12 + 8));
		assertEquals(cmap + 3 * 512, b.capacity());
		// First colour met is index 0, then black, then red; values are written twice.
		assertEquals(0, b.get(pixels));
		// Pixel (1, 0) is black, the second colour met.
		assertEquals(1, b.get(pixels + 1));
		assertEquals(2, b.get(pixels + 199 * 100 + 99));
		// 0x10 written twice reads 0x1010; at cmap + 4 is red for index 2.
		assertEquals(0x1010, b.getShort(cmap));
		assertEquals(0x2020, b.getShort(cmap + 512));
		assertEquals((short) 0xffff, b.getShort(cmap + 4));
		assertEquals(0, b.getShort(cmap + 512 + 4));
	}

	@Test
	public void writeTiffWaitsForThePixelsAndReadTiffReadsThemBack() throws Exception
	{
		Game.start();
		// 100 x 200 in 3 strips: 150 greys with red the 141st colour met, then black.
		int[] rgb = new int[100 * 200];
		for (int i = 0; i < rgb.length; i++)
			rgb[i] = i == 140 ? 0xffff0000 : 0xff000000 | (i < 150 ? 0x010101 * (i + 1) : 0);
		// The pixels come on another thread, a moment after each consumer asks for them.
		MemoryImageSource source = new MemoryImageSource(100, 200, rgb, 0, 100)
		{
			public void startProduction(ImageConsumer consumer)
			{
				new Thread(() ->
				{
					try { Thread.sleep(100); } catch (InterruptedException e) {}
					super.startProduction(consumer);
				}).start();
			}
		};
		File file = File.createTempFile("jkobo", ".tif");
		// The icon wraps an image whose pixels have not arrived yet; writeTiff must still write
		// them all.
		Tiff.writeTiff(file.getPath(),
			new ImageIcon(Toolkit.getDefaultToolkit().createImage(source)).getImage());

		Tiff tiff = new Tiff();
		// readTiff takes its bytes from the data field, set here straight from the file.
		tiff.data = Files.readAllBytes(file.toPath());
		int[] pix = new int[100 * 200];
		assertTrue(new PixelGrabber(tiff.readTiff(), 0, 0, 100, 200, pix, 0, 100).grabPixels());
		// The greys come back as 0x010101 for the first and 0x969696 for the 150th; the last pixel
		// is black.
		assertEquals(0xff010101, pix[0]);
		assertEquals(0xff969696, pix[149]);
		assertEquals(0xff000000, pix[199 * 100 + 99]);
		// Red is the transparent colour, at index 140 of the compacted palette.
		assertEquals(0, pix[140] >>> 24);
	}

	@Test
	public void getAppPathFindsTheClassPathDirectory() throws Exception
	{
		File root = Files.createTempDirectory("jkobo").toFile();
		File dir = new File(root, "b");
		dir.mkdir();
		new File(root, "a").mkdir();
		// Only b holds the file, so the match must come through a/.. and . to b.
		new File(dir, "xkp256.zip").createNewFile();
		String classPath = System.getProperty("java.class.path");
		String sep = File.separator;
		try
		{
			// The jar entry comes first, and the result is b's plain path ending in a separator.
			System.setProperty("java.class.path", "none.jar" + File.pathSeparator + root + sep + "a"
				+ sep + ".." + sep + "." + sep + "b");
			assertEquals(dir.getPath() + sep, new JUtils().getAppPath("xkp256.zip"));
			assertNull(new JUtils().getAppPath("missing.zip"));
		}
		finally
		{
			// The real class path is restored even when an assertion fails.
			System.setProperty("java.class.path", classPath);
		}
	}
}
