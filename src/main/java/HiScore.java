/*
 * Prints a high score file as text, given its path as the only argument. The file is a run of
 * fixed 136-byte records, each XOR-masked with bytes from a Random seeded with ENCRYPT_SEED. Each
 * record is unmasked and read as a 4-byte big-endian score, a second 4-byte number and a
 * zero-terminated name. These are printed on one line as a right-aligned score, a right-aligned
 * number and the name. Reading ends when read returns -1 or an I/O error is reported.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

/*ファイルを読み込んで整形して表示する*/

class HiScore {
  final static int MAX_NAME_LEN = 64;
  final static int ENCRYPT_SEED = 123;

  public static void main(String[] args)
  {
    DataInputStream hiScoreIn = null;
    // With no file name, the usage line is printed and the program exits with status 1.
    if (args.length == 0) {
      System.err.println("Syntax:  HiScores filename");
      System.exit(1);
    }

    // Record layout: bytes 0-3 the score, 4-7 the second number, 8-135 the name.
    int scoreLen = 136;
    byte[] score = new byte[scoreLen];
    StringBuffer outString = new StringBuffer(80);

    FileInputStream fIn = null;
    File hiScoreFile = new File(args[0]);
    if (!hiScoreFile.exists())
    {
      System.err.println("unable to find HiScore file \"" + args[0] +
        "\"");
      System.exit(1);
    }

    try
    {
      fIn = new FileInputStream(hiScoreFile);
      hiScoreIn = new DataInputStream(fIn);

      // One generator runs across the whole file, so records can only be unmasked in file order,
      // starting from the first. Each byte is XORed with the low byte of the next nextInt value.
      Random random = new Random(ENCRYPT_SEED);
      int bytesRead = 0;
      int count;
      while (bytesRead != -1) {
        int digits,
            intScore;
        int i;
        bytesRead = hiScoreIn.read(score);
        if (bytesRead == -1) break;
        for (i = 0; i < scoreLen; i++)
          score[i] ^= (byte)random.nextInt();

        // Output score, space justified
        intScore =
          ((score[0] & 0xFF) << 24) +
          ((score[1] & 0xFF) << 16) +
          ((score[2] & 0xFF) << 8) +
          (score[3] & 0xFF);
        outString.setLength(0);
        count = 0;
        digits = String.valueOf(intScore).length();
        // Pads the score to nine characters: for 1234 digits is 4, so i runs 9, 8, 7, 6, 5 and
        // five spaces go in front.
        for (i = 9; i > digits; i--, count++)
          outString.insert(count,' ');
        outString.insert(count,String.valueOf(intScore));
        count = outString.length();
        for (i = 0; i < 4; i++, count++)
          outString.insert(count,' ');

        // Output mine, space justified
        intScore =
          ((score[4] & 0xFF) << 24) +
          ((score[5] & 0xFF) << 16) +
          ((score[6] & 0xFF) << 8) +
          (score[7] & 0xFF);
        digits = String.valueOf(intScore).length();
        // Pads the second number to two characters, so a single digit gets one leading space and
        // longer numbers get none.
        for (i = 2; i > digits; i--, count++)
          outString.insert(count,' ');
        outString.insert(count,String.valueOf(intScore));
        count = outString.length();
        for (i = 0; i < 4; i++, count++)
          outString.insert(count,' ');

        // Output name
        for (i = 8; i < scoreLen; i++)
        {
          // The name ends at the first zero byte; if there is none, i reaches 136 and all 128 name
          // bytes are used.
          if (score[i] == 0) break;
        }
        // The name bytes are decoded with the charset named by the file.encoding system property.
        outString.insert(count,
          new String(score,8,i-8,System.getProperty("file.encoding")));
        System.out.println(outString.toString());
      }
    }
    catch (FileNotFoundException fnf)
    {
      System.err.println("Unable to find score file \"" +
        hiScoreFile.getAbsolutePath() + "\"");
    }
    catch (EOFException eof)
    {
    }
    catch (IOException e)
    {
      System.err.println("Error reading score file \"" +
        hiScoreFile.getAbsolutePath() + "\"");
    }
    finally
    {
      // Only the underlying file stream is closed, both after a normal end and after an error.
      if (fIn != null)
      {
        try
        {
          fIn.close();
        }
        catch (IOException e)
        {
          System.err.println("Error closing score file \"" +
            hiScoreFile.getAbsolutePath() + "\"");
        }
      }
    }
  }
}
