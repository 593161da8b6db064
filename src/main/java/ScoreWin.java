import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Frame that shows the high score table in a scroll pane. It is built on the first displayScores
 * call, and close() tears it down so that the next call builds it again.
 */
class ScoreWin extends Frame
{
	/** Indicates that the associated array element component is the player's name. */
	static final int NAME_COL = 0;
	/** Indicates that the associated array element component is the player's score. */
	static final int SCORE_COL = 1;
	/** Indicates that the associated array element component is the player's last stage. */
	static final int STAGE_COL = 2;

	/**
	 * The default column heading for a character string indicating the player's name.
	 */
	static String NameHeading;
	/**
	 * The default column heading for a character string indicating the player's score.
	 */
	static String ScoreHeading;
	/**
	 * The default column heading for a character string indicating the player's last stage.
	 */
	static String StageHeading;
	/**
	 * The default string indicating that there are no high player names, scores, or stage numbers.
	 */
	static String NoScoreMessage;
	/**
	 * Each heading falls back to an English default when its key is missing from the bundle, so a
	 * partial bundle still yields all four strings.
	 */
	static
	{
		ResourceBundle rb = JKoboInterjeux.Context.getResourceBundle();	

		try { NameHeading = rb.getString("ScoreWinNameHeading.message"); } 
		catch (MissingResourceException mre) { NameHeading = "Name"; }
				
		try { ScoreHeading = rb.getString("ScoreWinScoreHeading.message"); } 
		catch (MissingResourceException mre) { ScoreHeading = "High Score"; }
		
		try { StageHeading = rb.getString("ScoreWinStageHeading.message"); } 
		catch (MissingResourceException mre) { StageHeading = "Last Stage"; }

		try { NoScoreMessage = rb.getString("ScoreWinNoScoreFile.message"); } 
		catch (MissingResourceException mre) { NoScoreMessage = "No High Scores"; }
	}

	static class MyScrollPane extends ScrollPane
	{
		private ScoreWin scoreWin;
		
		/**
		 * The pane asks for the canvas size and its own border, capped at half the screen in each
		 * direction. Beyond that, scroll bars take over.
		 */
		public Dimension getPreferredSize()
		{
			/*
			 *	The maximum default size of the high score display window
			 *	is half of the total screen size in both width and height. 
			 */
			Dimension canvasSize = scoreWin.canvas.getPreferredSize(),
					screenSize = this.getToolkit().getScreenSize();
			screenSize.width >>>= 1;
			screenSize.height >>>= 1;
			// The view is the pane less its border on each side; the bars' room is not counted.
			Insets border = this.getInsets();
			int width = Math.min(canvasSize.width + (border.left << 1), screenSize.width),
			  height = Math.min(canvasSize.height + (border.top << 1), screenSize.height);
			return new Dimension(width, height);
		} 

		MyScrollPane(ScoreWin scoreWin) 
		{ 
			super(); 
			this.scoreWin = scoreWin;
		}		
	}

	static class MyCanvas extends Canvas
	{
		private ScoreWin scoreWin;
		
		public void paint(Graphics g) 
		{
			// Nothing is drawn while the frame is iconified.
			if (scoreWin.isIcon)
				return;

			Font font = this.getFont(),
					boldFont = new Font(font.getName(),
								font.getStyle()|Font.BOLD, font.getSize());
			FontMetrics metrics = this.getFontMetrics(font),
							boldMetrics = this.getFontMetrics(boldFont);
			Rectangle clipBounds = g.getClipBounds();
			g.clearRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);

			/*
			 *	If the list of high player names, scores and stage numbers is empty,
			 *	print just one "No High Scores" string in the middle of the
			 *	score display window.
			 */
			if ((scoreWin.Names == null) || (scoreWin.Scores == null) ||
			  (scoreWin.Stages == null))
			{
				int x = (this.getWidth() >>> 1) -
										(metrics.stringWidth(scoreWin.no_scores) >>> 1),
					y = (this.getHeight() >>> 1) -
									(metrics.getHeight() >>> 1) +
									metrics.getMaxAscent();
				g.drawString(scoreWin.no_scores, x, y);
				return;
			}

			// This loop only scopes x and y. The break at the end makes it run exactly once.
			for (int x = 0,
					y = metrics.getLeading() +
								boldMetrics.getMaxAscent();;)
			{
				/*
				 *	Print the title of each field both aligned left by name
				 *	and right by score and stage number.
				 */
				g.setFont(boldFont);
				// Names are left-aligned at x_col[NAME_COL]. Scores and stages end at their x_col,
				// so their text width is subtracted from it.
				g.drawString(scoreWin.Headings[NAME_COL], x+scoreWin.x_col[NAME_COL], y);
				g.drawString(scoreWin.Headings[SCORE_COL],
					x+scoreWin.x_col[SCORE_COL]-
						boldMetrics.stringWidth(scoreWin.Headings[SCORE_COL]), y);
				g.drawString(scoreWin.Headings[STAGE_COL],
					x+scoreWin.x_col[STAGE_COL]-
						boldMetrics.stringWidth(scoreWin.Headings[STAGE_COL]), y);

				/*
				 *	Print the player's name aligned left and his corresponding
				 *	score and stage number aligned right.
				 */
				g.setFont(font); y += boldMetrics.getMaxDescent() + 
						  boldMetrics.getLeading() + metrics.getMaxAscent();
				for (int i = 0; i < scoreWin.Names.length; 
									y += metrics.getHeight(), i++)
				{
					g.drawString(scoreWin.Names[i], x+scoreWin.x_col[NAME_COL], y);
					/* 
					 *	Estimate the x position for drawing the string
					 *	representing the value of the high score
					 *	before drawing the string itself.
					 */
					int x_score = x + scoreWin.x_col[SCORE_COL] -
												metrics.stringWidth(scoreWin.Scores[i]),
					  x_stage = x + scoreWin.x_col[STAGE_COL] -
												metrics.stringWidth(scoreWin.Stages[i]);
					/*
					 *	Draw the string representing the value of the high score.
					 */
					g.drawString(scoreWin.Scores[i], x_score, y);
					g.drawString(scoreWin.Stages[i], x_stage, y);
				}
				break;
			}
		}

		/**
		 * Compute the preferred window size for this canvas.
		 * If the list of high score is empty, the function returns
		 * just the size of an empty string "No High Scores".
		 */
		public Dimension getPreferredSize()
		{
			Font font = this.getFont();
			FontMetrics metrics = this.getFontMetrics(font);
			/*
			 *	Compute the preferred size of a padding space to
			 *	left align, right align and delimit in between
			 *	the values of the player's name, score and stage strings.
			 */
			int padding = metrics.getMaxAdvance();

			// Size for the single message: 4 paddings wider than the text and 3 lines high.
			if ((scoreWin.Names == null) && 
					(scoreWin.Scores == null) && 
					(scoreWin.Stages == null))
			{
				/*
				 *	If the list of high player names, scores and stage numbers is empty,
				 *	return the size of just one "No High Scores" string.
				 */
				int height = metrics.getHeight(),
					width = metrics.stringWidth(scoreWin.no_scores) + (padding << 2);
				return new Dimension(width, (height << 1) + height);
			}

			FontMetrics boldMetrics = this.getFontMetrics(
								new Font(font.getName(), 
													font.getStyle()|Font.BOLD, 
												font.getSize()));
			padding = Math.max(padding, boldMetrics.getMaxAdvance());
			// x_col[STAGE_COL] is the right edge of the last column, so one more padding closes
			// the row. Height is the leading, one bold heading line and one line per name.
			int width = scoreWin.x_col[STAGE_COL] + padding,
					height = metrics.getLeading() + boldMetrics.getHeight() +
												(scoreWin.Names.length*metrics.getHeight());
			return new Dimension(width, height);
		}

		MyCanvas(ScoreWin scoreWin) 
		{ 
			super(); 
			this.scoreWin = scoreWin;
		}
		
	}
	
	ScoreWin(String title)
	{
		Headings[NAME_COL] = new String(NameHeading);
		Headings[SCORE_COL] = new String(ScoreHeading);
		Headings[STAGE_COL] = new String(StageHeading);
		no_scores = new String(NoScoreMessage);
		this.title = new String(title);

		clear_values();
	}

	MyScrollPane pane;
	MyCanvas canvas;

	String[] Names,
		Scores,
		Stages,
		Headings = new String[3];
	String title,
		no_scores;

	int[] x_col = new int[3];

	boolean isIcon,
		isInit;
	
	private synchronized void clear_values()
	{
		pane = null;
		canvas = null;
		Names = null;
		Scores = null;
		Stages = null;
		x_col[NAME_COL] = x_col[SCORE_COL] = x_col[STAGE_COL] = 0;					
		isIcon = false;
		isInit = false;
	}
	
	void init()
	{
		pane = new MyScrollPane(this); 
		this.add(pane, "Center");
		canvas = new MyCanvas(this);
		pane.add(canvas, "Center");
		this.pack();
		isIcon = false; 
		isInit = true; 

		this.setTitle(title);

		this.addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					ScoreWin.this.close();
				}
			
				public void windowDeiconified(WindowEvent e)
				{
					isIcon = false; 					
				}
			
				public void windowIconified(WindowEvent e)
				{ 
					isIcon = true; 
				}
			});
	}
	
	/**
	 * Preconditions: scores and stages are at least as long as names, and no entry of names is
	 * null. If any array is null, the previous table stays as it was.
	 */
	synchronized void displayScores(String[] names, int[] scores, int[] stages)
	{
		// isInit is true after this only if init() runs below. The window is therefore centred
		// only when it is first built or rebuilt after close().
		isInit = false;

		if (pane == null) init();
			
		/*
		 *	Convert all the high scores to character strings and
		 *	then compute the client size of the high score display window. 
		 */
		if ((names != null) && (scores != null) && (stages != null))
		{
			// prevSize minus the pane size is the frame's own overhead. Adding the new pane size
			// back gives a frame that fits the new table.
			Dimension prevSize = super.getPreferredSize(),
								newSize = pane.getPreferredSize();
			prevSize.width -= newSize.width;
			prevSize.height -= newSize.height;

			int length = names.length;
			Names = new String[length];
			Scores = new String[length];
			Stages = new String[length];
			for (int i = 0; i < length; i++)
			{
				Names[i] = new String(names[i]);
				Scores[i] = String.valueOf(scores[i]);
				Stages[i] = String.valueOf(stages[i]);
			}
			// The column positions must be set before validate(), because the canvas's preferred
			// size reads x_col[STAGE_COL].
			this.getMaxLengths();
			this.validate();
			
			newSize = pane.getPreferredSize();
			prevSize.width += newSize.width;
			prevSize.height += newSize.height;
			this.setSize(prevSize);
		}
		
		if (isIcon) return;

		/*
		 *	Center the high score display window in the right half
		 *	of the screen the first time the high score is being displayed.
		 */
		if (isInit)
		{
			this.pack();
			Toolkit tk = this.getToolkit();
			Dimension size = this.getSize(),
				screenSize = tk.getScreenSize();
			screenSize.width >>>= 1;
			Point pos = new Point();
			// Centred in the right half of the screen. For a 1920-pixel-wide screen and a
			// 400-pixel window: 960 + (960 - 400)/2 = 1240.
			pos.x = screenSize.width + ((screenSize.width - size.width) >> 1);
			pos.y = (screenSize.height - size.height) >>> 1;
			this.setLocation(pos);
		}

		if (!isVisible()) this.setVisible(true);

		canvas.repaint();
	}
	
	/**
	 * Compute the maximum possible width for each of the three column
	 * headings and their corresponding high scores.
	 * @see #x_col
	 * @see #Headings
	 * @see #Names
	 * @see #Scores
	 * @see #Stages
	 */
	private synchronized void getMaxLengths()
	{
		if ((Names == null) || (Scores == null) || (Stages == null))
			return;
			
		int[] max_lengths = new int[3];
		Font font = canvas.getFont(),
				boldFont = new Font(font.getName(),
							font.getStyle()|Font.BOLD, font.getSize());
		FontMetrics metrics = canvas.getFontMetrics(font),
						boldMetrics = canvas.getFontMetrics(boldFont);

		/*
		 *	Find the widest entry of each column, the heading included.
		 */
		max_lengths[NAME_COL] = boldMetrics.stringWidth(Headings[NAME_COL]);
		for (int i = 0; i < Names.length; i++)
		{
			int width = metrics.stringWidth(Names[i]);
			if (width > max_lengths[NAME_COL])
				max_lengths[NAME_COL] = width;
		}
		max_lengths[SCORE_COL] = boldMetrics.stringWidth(Headings[SCORE_COL]);
		for (int i = 0; i < Scores.length; i++)
		{
			int width = metrics.stringWidth(Scores[i]);
			if (width > max_lengths[SCORE_COL])
				max_lengths[SCORE_COL] = width;
		}
		max_lengths[STAGE_COL] = boldMetrics.stringWidth(Headings[STAGE_COL]);
		for (int i = 0; i < Stages.length; i++)
		{
			int width = metrics.stringWidth(Stages[i]);
			if (width > max_lengths[STAGE_COL])
				max_lengths[STAGE_COL] = width;
		}

		/*
		 *	Compute the preferred size of a padding space to
		 *	left align, right align and delimit in between
		 *	the values of the player's name, score and stage strings.
		 */
		int padding = Math.max(metrics.getMaxAdvance(), 
												boldMetrics.getMaxAdvance());

		x_col[NAME_COL] = padding;
		x_col[SCORE_COL] = max_lengths[NAME_COL] + 
			max_lengths[SCORE_COL] + (padding*3);
		x_col[STAGE_COL] = x_col[SCORE_COL] + (padding<<1) +
			max_lengths[STAGE_COL];
	}

	/**
	 * Change the current font of the typed characters 
	 * in the high score display window. 
	 */
	public synchronized void setFont(Font font)
	{
		pane.setFont(font);
		canvas.setFont(font);
		this.getMaxLengths();
		this.repaint();
	}
	
	/**
	 * Destroy and hide the high score display window.
	 * To display it again call {@link #displayScores}.
	 */
	void close() 
	{ 
		if (super.isShowing()) super.setVisible(false); 
		// A window that was never built, or was already closed, is only hidden.
		if (pane == null) return;
		super.dispose();
		// Drop the pane and listener that init() added, as it adds them again.
		super.removeAll();
		for (WindowListener l : getWindowListeners()) removeWindowListener(l);
		// Nulling pane makes the next displayScores call run init() again.
		clear_values();
	}
}
