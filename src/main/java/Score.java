/*
 * Keeps a capped high-score table in a file of fixed 136-byte records: a big-endian score, a
 * big-endian level, then the login name, zero-padded. Records are XORed with bytes from a Random
 * seeded with ENCRYPT_SEED, one stream running across the whole file, so every reader restarts it
 * at the first record and draws bufsize values per record. init looks up the current user's entry,
 * and record inserts a new result in sorted position. Both then call showHighScores, which decodes
 * the file for the score window.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.ResourceBundle;

class Score
{
    static final int SCORE_SAVE_MAX=100;
    static final int MAX_NAME_LEN=64;
    static final int ENCRYPT_SEED=123;

    static String FindError;
    static String ReadError;
    static String CloseError;
    static String EncodeError;
    static String ScoreName;

    /**
     * Loads message templates from the shared bundle, falling back to built-in English per missing
     * key; in the file messages {0} is ScoreName and {1} the absolute path.
     */
    static
    {
	ResourceBundle bundle;

	bundle=JKoboInterjeux.Context.getResourceBundle();
	try
	{
	    FindError=bundle.getString("FindFile.message");
	}
	catch(MissingResourceException e)
	{
	    FindError="Unable to find {0} file \"{1}\"";
	}
	try
	{
	    ReadError=bundle.getString("ReadFile.message");
	}
	catch(MissingResourceException e)
	{
	    ReadError="Error reading {0} file \"{1}\"";
	}
	try
	{
	    EncodeError=bundle.getString("ScoreEncodeError.message");
	}
	catch(MissingResourceException e)
	{
	    EncodeError="Error encoding \"{0}\"";
	}
	try
	{
	    CloseError=bundle.getString("CloseFile.message");
	}
	catch(MissingResourceException e)
	{
	    CloseError="Unable to close {0} file \"{1}\"";
	}
	try
	{
	    ScoreName=bundle.getString("ScoreFileName.message");
	}
	catch(MissingResourceException e)
	{
	    ScoreName="score";
	}
    }

    /**
     * Lowest score that can still enter the table: 1 while it has free slots, else the smallest
     * stored score init saw; it stays Integer.MAX_VALUE until init runs, so record saves nothing
     * before that.
     */
    int min_highscore;

    Score()
    {
	// Field initializers have already run, so login_name is set here; names over 64 characters are
	// cut to 63.
	if(login_name.length() > MAX_NAME_LEN)
	    login_name=login_name.substring(0, MAX_NAME_LEN - 1);
	min_highscore=Integer.MAX_VALUE;
	// 4 bytes for score, 4 for level, 128 for the name.
	bufsize=8 + MAX_NAME_LEN * 2;
	buffer=new byte[bufsize];
    }

    String save_path=new String(
	    new StringBuffer(JKoboInterjeux.Context.getAppPath().getFile()).
		    append("JKoboInterjeux.hiscores").toString());
    String login_name=new String(System.getProperty("user.name"));
    byte buffer[];
    int bufsize;

    /**
     * Fills hiscore[0] and hiscore[1] from the first entry whose name matches login_name ignoring
     * case, or leaves both 0.
     */
    void init(int hiscore[])
    {
	FileInputStream fin=null;
	DataInputStream dfin;
	File fd;
	String name;
	int hiscore_rank;
	Random ra;
	int num;
	int score;
	int level;
	int i, len;
	Object args[]=new Object[2];

	hiscore[1]=0;
	hiscore[0]=0;
	hiscore_rank=0;

	fd=new File(save_path);
	if(!fd.exists())
	{
	    /* No scores available */
	    min_highscore=1;
	    showHighScores();
	    return;
	}
	args[0]=ScoreName;
	args[1]=fd.getAbsolutePath();
	try
	{
	    fin=new FileInputStream(fd);
	    dfin=new DataInputStream(fin);
	    // A fresh generator per pass, because record k is masked with draws k*bufsize through
	    // k*bufsize+135 of one stream.
	    ra=new Random(ENCRYPT_SEED);
	    // The scan ends on a match or when no whole record is left, and the EOFException that
	    // follows is swallowed.
	    while(true)
	    {
		dfin.readFully(buffer);
		for(i=0; i < bufsize; i++)
		{
		    num=ra.nextInt() & 0xFF;
		    buffer[i]^=num;
		}
		/* We assume that 16-bit numbers can be stored by
		 * only 32-bit integer */
		score=(buffer[0] & 0xFF) << 24;
		score+=(buffer[1] & 0xFF) << 16;
		score+=(buffer[2] & 0xFF) << 8;
		score+=buffer[3] & 0xFF;
		min_highscore=Math.min(score, min_highscore);
		level=(buffer[4] & 0xFF) << 24;
		level+=(buffer[5] & 0xFF) << 16;
		level+=(buffer[6] & 0xFF) << 8;
		level+=buffer[7] & 0xFF;
		// The name ends at the first zero byte or at the record's end.
		for(len=8 ; (len < bufsize) && (buffer[len] != 0); len++);
		name=new String(buffer, 8, len - 8,
		    System.getProperty("file.encoding"));
		hiscore_rank++;
		if(name.equalsIgnoreCase(login_name))
		{
		    hiscore[0]=score;
		    hiscore[1]=level;
		    break;
		}
	    }
	}
	catch(FileNotFoundException e)
	{
	    System.err.println(MessageFormat.format(FindError, args));
	}
	catch(EOFException e){}
	catch (IOException e)
	{
	    System.err.println(MessageFormat.format(ReadError, args));
	}
	finally
	{
	    // Fewer records than SCORE_SAVE_MAX means free slots, so any score of at least 1
	    // qualifies; this also holds when a match ended the scan early.
	    if(hiscore_rank < SCORE_SAVE_MAX)
		min_highscore=1;
	    if(fin != null)
	    {
		try
		{
		    fin.close();
		}
		catch(IOException e)
		{
		    System.err.println(MessageFormat.format(CloseError, args));
		}
	    }
	    showHighScores();
	}
    }

    /**
     * Keeps the file sorted by score, then level, both descending, placing a tie ahead of equal
     * entries. Example: with 100 entries whose lowest is 250, record(200, 3) returns at once.
     */
    void record(int score, int level)
    {
	File fd;
	long length;
	int file_max;
	int num;
	int i, j;
	Random ra;
	Random ra1;
	RandomAccessFile raf=null;
	byte b1[], b2[], b3[];
	byte name_str[];
	Object args[]=new Object[1];
	Object args1[]=new Object[2];

	b3=null;
	if(score < min_highscore)
	    return;
	buffer[0]=(byte)(score >>> 24);
	buffer[1]=(byte)(score >>> 16);
	buffer[2]=(byte)(score >>> 8);
	buffer[3]=(byte)score;
	buffer[4]=(byte)(level >>> 24);
	buffer[5]=(byte)(level >>> 16);
	buffer[6]=(byte)(level >>> 8);
	buffer[7]=(byte)level;
	args[0]=login_name;
	try
	{
	    name_str=login_name.
		    getBytes(System.getProperty("file.encoding"));
	}
	catch(UnsupportedEncodingException e)
	{
	    System.err.println(MessageFormat.format(EncodeError, args));
	    return;
	}
	// Copies at most 128 name bytes and zero-fills the rest, so a longer name from an earlier call
	// leaves no tail.
	for(i=0; (i < name_str.length) && (i + 8 < bufsize); i++)
	    buffer[i + 8]=name_str[i];
	i+=8;
	for(; i < bufsize; i++)
	    buffer[i]=0;
	b2=new byte[bufsize];
	fd=new File(save_path);
	if(!fd.exists())
	{
	    file_max=0;
	    length=0;
	}
	else
	{
	    file_max=(int)(fd.length() / bufsize);
	}
	args1[0]=ScoreName;
	args1[1]=fd.getAbsolutePath();
	try
	{
	    // ra1 decodes each record as it is read; ra masks writes and must stay at the same stream
	    // offset, hence the skipped draws below.
	    ra=new Random(ENCRYPT_SEED);
	    ra1=new Random(ENCRYPT_SEED);
	    // b3 always holds the decoded record still to be placed, at first the new entry; b1
	    // receives reads.
	    b1=b2;
	    b2=b3;
	    b3=buffer;
	    raf=new RandomAccessFile(fd, "rw");
	    for(i=0; i < file_max; i++)
	    {
		raf.read(b1);
		for(j=0; j < bufsize; j++)
		{
		    num=ra1.nextInt() & 0xFF;
		    b1[j]^=num;
		}
		num=(b1[0] & 0xFF) << 24;
		num+=(b1[1] & 0xFF) << 16;
		num+=(b1[2] & 0xFF) << 8;
		num+=b1[3] & 0xFF;
		// A stored entry that ranks higher stays; ra still draws bufsize values so the next write
		// is masked at the right offset.
		if(num > score)
		{
		    for(j=0; j < bufsize; j++)
			ra.nextInt();
		    continue;
		}
		else   if(num == score)
		{
		    num=(b1[4] & 0xFF) << 24;
		    num+=(b1[5] & 0xFF) << 16;
		    num+=(b1[6] & 0xFF) << 8;
		    num+=b1[7] & 0xFF;
		    if(num > level)
		    {
			for(j=0; j < bufsize; j++)
			    ra.nextInt();
			continue;
		    }
		    else
			b2=b3;
		}
		else
			b2=b3;
		// The pending record replaces slot i, and the displaced one, decoded in b1, becomes
		// pending for slot i+1; the encoded array is reused as the next read buffer.
		raf.seek(i * bufsize);
		for(j=0; j < bufsize; j++)
		{
		    num=ra.nextInt() & 0xFF;
		    b2[j]^=num;
		}
		raf.write(b2);
		b3=b1;
		b1=b2;
		b2=b3;
	    }
	    // Appends the last pending record only while there is room. Example: beating the 50th of
	    // 100 entries moves the 50th to 99th down one slot and drops the old 100th.
	    if(i < SCORE_SAVE_MAX)
	    {
		for(j=0; j < bufsize; j++)
		{
		    num=ra.nextInt() & 0xFF;
		    b3[j]^=num;
		}
		raf.write(b3);
	    }
	}
	catch(EOFException e){}
	catch(IOException e)
	{
	    System.err.println(MessageFormat.format(ReadError, args1));
	}
	finally
	{
	    if(raf != null)
	    {
		try
		{
		    raf.close();
		}
		catch(IOException e)
		{
		    System.err.println(MessageFormat.format(CloseError, args1));
		}
	    }
	    showHighScores();
	}
    }

    /**
     * Decodes the file's records in file order into parallel arrays for the score window, so it
     * shows the order record keeps; with no file it returns without calling the window.
     */
    void showHighScores()
    {
	FileInputStream fin=null;
	DataInputStream dfin;
	File fd;
	String names[];
	int scores[], levels[];
	Random ra;
	int num;
	int score, level;
	Object args[]=new Object[2];
	int file_max;
	int pos;
	int i, len;

	fd=new File(save_path);
	if(!fd.exists())
	{
	    return;
	}
	// A trailing partial record is not counted.
	file_max=(int)(fd.length() / bufsize);
	scores=new int[file_max];
	levels=new int[file_max];
	names=new String[file_max];
	pos=0;
	args[0]=ScoreName;
	args[1]=fd.getAbsolutePath();

	try
	{
	    ra=new Random(ENCRYPT_SEED);
	    fin=new FileInputStream(fd);
	    dfin=new DataInputStream(fin);
	    while(pos < file_max)
	    {
		dfin.read(buffer);
		for(i=0; i < bufsize; i++)
		{
		    num=ra.nextInt() & 0xFF;
		    buffer[i]^=num;
		}
		/* We assume that 16-bit numbers can be stored by
		 * only 32-bit integer */
		score=(buffer[0] & 0xFF) << 24;
		score+=(buffer[1] & 0xFF) << 16;
		score+=(buffer[2] & 0xFF) << 8;
		score+=buffer[3] & 0xFF;
		scores[pos]=score;
		level=(buffer[4] & 0xFF) << 24;
		level+=(buffer[5] & 0xFF) << 16;
		level+=(buffer[6] & 0xFF) << 8;
		level+=buffer[7] & 0xFF;
		levels[pos]=level;
		for(len=8; (len < bufsize) && (buffer[len] != 0); len++);
		names[pos]=new String(buffer, 8, len - 8,
		    System.getProperty("file.encoding"));
		pos++;
	    }
	    JKoboInterjeux.Context.getScoreWin().displayScores(names, scores, levels);
	}
	catch(FileNotFoundException e)
	{
	    System.err.println(MessageFormat.format(FindError, args));
	}
	catch(EOFException e){}
	catch(IOException e)
	{
	    System.err.println(MessageFormat.format(ReadError, args));
	}
	finally
	{
	    if(fin != null)
	    {
		try
		{
		    fin.close();
		}
		catch(IOException e)
		{
		    System.err.println(MessageFormat.format(CloseError, args));
		}
	    }
	}
    }
}
