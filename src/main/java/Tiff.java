import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
  * The class to read and write a TIFF file.
  */
class Tiff {

  static final int CM_MIN  =   0;
  static final int CM_MAX  = 255;
  static final int BUFF_MAX= 1024;

  static String FindError;
  static String ReadError;
  static String CloseError;
  static String FormatError;
  static String WriteError;
  static String FlushError;
  static String SpriteName;
  static String TiffName;

  static {
    // Each message falls back to built-in text when the bundle lacks its key; {0} is the file kind
    // and {1} the file name.
    ResourceBundle bundle= JKoboInterjeux.Context.getResourceBundle ();

    try {
      FindError = bundle.getString ("FindFile.message");
    }
    catch (MissingResourceException e) {
      FindError = "Unable to find {0} file \"{1}\"";
    }
    try {
      ReadError = bundle.getString ("ReadFile.message");
    }
    catch (MissingResourceException e) {
      ReadError = "Error reading {0} file \"{1}\"";
    }
    try {
      CloseError = bundle.getString ("CloseFile.message");
    }
    catch (MissingResourceException e) {
      CloseError = "Unable to close {0} file \"{1}\"";
    }
    try {
      FormatError = bundle.getString ("TiffFormatFile.message");
    }
    catch (MissingResourceException e) {
      FormatError = "Fatal error (Illegal format)";
    }
    try {
      WriteError = bundle.getString ("WriteFile.message");
    }
    catch (MissingResourceException e) {
      WriteError = "Error writing {0} file \"{1}\"";
    }
    try {
      FlushError = bundle.getString ("FlushFile.message");
    }
    catch (MissingResourceException e) {
      FlushError = "Error flushing {0} file \"{1}\"";
    }
    try {
      SpriteName = bundle.getString ("SpriteFileName.message");
    }
    catch (MissingResourceException e) {
      SpriteName = "sprite";
    }
    try {
      TiffName = bundle.getString ("TiffFileName.message");
    }
    catch (MissingResourceException e) {
      TiffName = "tiff";
    }
  }

  /**
   * Set by readTag from the IFD entries; zero means the tag was not found.
   */
  int pos_image,
      pos_cmap,
      sizex,
      sizey,
      endianness;

  byte[] data;

  IndexColorModel cmap;
  MemoryImageSource tif;

  /**
   * Loads the first entry of xkp256.zip into data; on IOException data stays null and readTiff
   * returns null.
   */
  Tiff() {
    ZipInputStream dataStream = null;
    try {
      ZipEntry zipEntry;
      long size;

      dataStream = new ZipInputStream(new URL (JKoboInterjeux.Context.getAppPath().toString() +
			"xkp256.zip").openStream());

      zipEntry = dataStream.getNextEntry();
      int len=0;
      size = zipEntry.getSize();
      data = new byte[(int)size];
      // read may return fewer bytes than asked, so loop until the entry's full size is in data.
      while (len < size)
	len += dataStream.read(data,len, (int)size - len);
      dataStream.close();
    } catch (IOException e) {
      // A partly read entry is dropped too, so that the caller reports the failure.
      data = null;
      try { if (dataStream != null) dataStream.close(); } catch (IOException e2) {}
    }
  }

  /**
   * 'I' is little-endian, 'M' big-endian. The high byte is not masked, so 0xFF00 comes back
   * negative; readTiff only keeps bits 8 to 15, the high byte of each colour map entry.
   */
  private int get16Bits(byte[] buf, int pos) {
    int i16;

    if (endianness == 'I')
      i16 =  (buf[pos] & 255) | (buf[pos+1] << 8); /* Intel scheme */
    else /* endianness == 'M' */
      i16 = (buf[pos+1] & 255) | (buf[pos] << 8); /* Motorola */

    return i16;
  } /* get16Bits */

  private int get32Bits(byte[] buf, int pos) {
    int i32;

    if (endianness == 'I')
      i32 = (buf[pos] & 255) | ((buf[pos+1] << 8) & 65280) | ((buf[pos+2] << 16) & 16711680) | (buf[pos+3] << 24);
    else /* endianness == 'M' */
      i32 = (buf[pos+3] & 255) | ((buf[pos+2] << 8) & 65280) | ((buf[pos+1] << 16) & 16711680) | (buf[pos] << 24);

    return i32;
  } /* get32Bits */

  /**
   * Parses the header and every IFD; returns 0 on success, 1-3 for a bad header, 4 unless 8 bits
   * per sample, 5 if compressed, 6 if width, height, strip offset or colour map is missing.
   */
  private int readTag(byte buf[], int pos) {
    int i16;
    int nbr;
    int tag;

    endianness = buf[pos];
    if (endianness != 'I' && endianness != 'M')
      return(1);

    if (endianness != buf[pos+1])
      return(2);

    // The version word 42 sits right after the two byte-order bytes.
    i16 = get16Bits(buf,2);
    if (i16 != 42)
      return(3);

    // pos now points at the 4-byte offset of the first IFD; each pass follows one link and an
    // offset of 0 ends the chain.
    pos += 4;
    while (true) {
      nbr = get32Bits(buf, pos);
      if (nbr == 0)
	break;
      else
	pos = nbr;
      nbr = get16Bits(buf,pos);
      // Entries are 12 bytes: tag, type, count, then the value or its offset at +8.
      pos +=2;
      while (nbr > 0) {
	tag = get16Bits(buf,pos);
	switch(tag) {
	  case 256:
	    // The size is a SHORT (type 3) or a LONG (type 4); a big-endian SHORT sits in the first
	    // two bytes of the value field.
	    sizex = get16Bits(buf,pos+2) == 4 ? get32Bits(buf,pos+8) : get16Bits(buf,pos+8);
	    break;
	  case 257:
	    sizey = get16Bits(buf,pos+2) == 4 ? get32Bits(buf,pos+8) : get16Bits(buf,pos+8);
	    break;
	  case 258:
	    if (get16Bits(buf,pos+8) != 8)
	      return(4);
	    break;
	  case 259:
	    if (get16Bits(buf,pos+8) != 1)
	      return(5);
	    break;
	  case 273:
	    // With several strips the value is the offset of the strip-offset array. Only the first
	    // strip offset is kept, so the pixel rows must be stored contiguously from there.
	    pos_image = get32Bits(buf,pos+8);
	    if (get32Bits(buf,pos+4) > 1)
	      pos_image = get32Bits(buf,pos_image);
	    break;
	  case 320:
	    pos_cmap = get32Bits(buf,pos+8);
	    break;
	}
	// After the last entry pos sits on the next-IFD link read at the top of the loop.
	pos += 12;
	nbr--;
      }
    }
    if (pos_image == 0 || pos_cmap == 0 || sizex == 0 || sizey == 0)
      return 6;

    return 0;
  } /* readTag */

  /**
   * Builds the image once: data is dropped afterwards, so a later call returns null. Unused
   * palette entries are removed.
   */
  MemoryImageSource readTiff() {
    int i;
    int pos,pos2, trans;

    if (data == null)
       return null;

    if (readTag(data, 0) != 0) {
      System.err.println(MessageFormat.format(FormatError,new Object[0]));
      data = null;
      return null;
    };

    byte[] r = new byte[256];
    byte[] g = new byte[256];
    byte[] b = new byte[256];
    boolean[] f = new boolean[256];

    // The map holds 256 reds, then 256 greens, then 256 blues, 2 bytes each, hence +512 and +1024.
    pos2 = pos_cmap;
    trans=0;
    for (i=0;i<256;i++) {
      r[i] = (byte) (get16Bits(data,pos2)>>>8);
      g[i] = (byte) (get16Bits(data,pos2+512)>>>8);
      b[i] = (byte) (get16Bits(data,pos2+1024)>>>8);
      // The last pure red entry (255,0,0) becomes the transparent index; 0 if there is none.
      if (r[i] == -1 && g[i] == 0 && b[i] == 0)
        trans = i;
      pos2+=2;
    }
    pos2 = pos_image;
    // Mark every palette index that a pixel uses.
    for (i=0; i<sizey; i++) {
      pos=0;
      while (pos<sizex) {
	f[data[pos2+pos++]&0xff] = true;
      }
      pos2+=sizex;
    }

    pos = 0;
    // pos stops at the first unused index; 256 means all are used and the map is kept as is.
    while (pos<256) {
      if (f[pos])
	pos++;
      else
	break;
    }
    if (pos<256) {
      byte[] p = new byte[256];
      int s=0;
      // p maps old to new indices: used {0,3,7} give p[3]=1, p[7]=2, s=3. s never exceeds i, so
      // moving colours down only overwrites entries already read.
      for (i=0;i<256;i++) {
	if (f[i]) {
	  p[i] = (byte) s;
	  if (i>s) {
	    r[s] = r[i];
	    g[s] = g[i];
	    b[s] = b[i];
	  }
	  s++;
	}
      }

        pos2 = pos_image;
        // Rewrite the pixels in place to the compacted indices.
        for (i=0; i<sizey; i++) {
          pos=0;
          while (pos<sizex) {
  	    data[pos2+pos] = p[data[pos2+pos]&0xff];
	    pos++;
          }
          pos2+=sizex;
        }
      cmap = new IndexColorModel(8, s, r, g, b,p[trans]&0xff);
    } else
      cmap = new IndexColorModel(8, 256, r, g, b,trans);

    // Pixels start at pos_image in data with a row stride of sizex.
    tif  = new MemoryImageSource(sizex,sizey,cmap,data,pos_image,sizex);

    data = null;

    return tif;
  } /* readTiff */

  /**
   * Writes img as a big-endian, uncompressed 8-bit palette TIFF. Null arguments do nothing; IO
   * errors are printed, not thrown.
   */
  static void writeTiff(String filename, Image img) {
    if (img == null)
      return;

    if (filename == null)
      return;

    FileOutputStream fos = null;
    BufferedOutputStream out = null;

    Object[] arg = new Object[2];
    arg[0] = TiffName;
    arg[1] = filename;
    byte[] sav = new byte[3];
    int pos_bitmap, nb_strip;
    int cpt=0, i, j, k, c, pos;
    int x, y, row, col;

    x = img.getWidth(null);
    y = img.getHeight(null);
    byte[] buff = new byte[BUFF_MAX];
    // 8-byte header + 2-byte count + 15 entries of 12 + 4-byte next link = 194, plus two 8-byte
    // rationals = 210.
    pos_bitmap = 210;
    // Rows per strip keep each strip at most 8192 bytes: x=100 gives j=81, and y=200 then needs 3
    // strips, the last one padded.
    j = 8192/x;
    if (j > y)
      j = y;
    nb_strip = y/j;
    if (y%j > 0)
      nb_strip++;
    int[] pix = new int[x*y];
    try {
      // grabPixels waits until every pixel is delivered, as an image may deliver them later.
      (new PixelGrabber(img,0,0, x,y, pix, 0,x)).grabPixels();
    } catch (InterruptedException e) {
      System.err.println(MessageFormat.format(WriteError,arg));
      return;
    }

    try {
      fos = new FileOutputStream(filename);
      out = new BufferedOutputStream(fos);
      // 'MM' marks big-endian order, matching writeShort and writeInt.
      i=0;

      // Header
      buff[1] = buff[0] = 'M'; i+=2;
      writeShort(buff, i,(short) 42);  i+=2; // Identifiant de version
      writeInt(  buff, i, 8);          i+=4; // Position du premier IFD

      // Fields
      writeShort(buff, i, (short)0x0f);i+=2; // Nombre de champs
      // Field 1
      writeShort(buff, i, (short)0xfe);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)4);   i+=2; // Type du champs (LONG)
      writeInt(  buff, i, 1);          i+=4; // Nombre de valeurs
      writeInt(  buff, i, 0);          i+=4; // Type de l'image
      // Field 2
      writeShort(buff, i, (short)0x100);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)4);    i+=2; // Type du champs (LONG)
      writeInt(  buff, i, 1);           i+=4; // Nombre de valeurs
      writeInt(  buff, i, x);           i+=4; // Largeur de l'image
      // Field 3
      writeShort(buff, i, (short)0x101);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)4);    i+=2; // Type du champs (LONG)
      writeInt(  buff, i, 1);           i+=4; // Nombre de valeurs
      writeInt(  buff, i, y);           i+=4; // Hauteur de l'image
      // Field 4
      writeShort(buff, i, (short)0x102);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)3);    i+=2; // Type du champs (SHORT)
      writeInt(  buff, i, 1);           i+=4; // Nombre de valeurs
      writeShort(buff, i, (short)8);    i+=2; // Nombre de bits par composant
      // A SHORT fits in the 4-byte value field, left-aligned in big-endian order, so the last two
      // bytes are zero.
      writeShort(buff, i, (short)0);    i+=2; // Empty word
      // Field 5
      writeShort(buff, i, (short)0x103);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)3);    i+=2; // Type du champs (SHORT)
      writeInt(  buff, i, 1);           i+=4; // Nombre de valeurs
      writeShort(buff, i, (short)1);    i+=2; // Methode de compression
      writeShort(buff, i, (short)0);    i+=2; // Empty word
      // Field 6
      writeShort(buff, i, (short)0x106);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)3);    i+=2; // Type du champs (SHORT)
      writeInt(  buff, i, 1);           i+=4; // Nombre de valeurs
      writeShort(buff, i, (short)3);    i+=2; // Indexed
      writeShort(buff, i, (short)0);    i+=2; // Empty word
      // Field 7
      writeShort(buff, i, (short)0x111);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)4);    i+=2; // Type du champs (LONG)
      // With several strips the offsets and counts do not fit in 4 bytes; they are arrays at
      // pos_bitmap and pos_bitmap+4*nb_strip, and pixels follow at pos_bitmap+8*nb_strip.
      if (nb_strip>1) { // multiple strips
        writeInt(buff,i,nb_strip); i+=4; // Nombre de valeurs

        writeInt(buff,i, pos_bitmap);    i+=4; // Position de la premiere bande
      } else {
        writeInt(buff, i, 1);   	 i+=4; // Nombre de valeurs
        writeInt(buff, i, pos_bitmap);   i+=4; // Position de la bitmap
      }
      // Field 8
      writeShort(buff, i, (short)0x115);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)3);    i+=2; // Type du champs (SHORT)
      writeInt(  buff, i, 1);           i+=4; // Nombre de valeurs
      writeShort(buff, i, (short)1);    i+=2; // Samples
      writeShort(buff, i, (short)0);    i+=2; // Empty word
      // Field 9
      writeShort(buff, i, (short)0x116);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)4);    i+=2; // Type du champs (LONG)
      writeInt(  buff, i, 1);           i+=4; // Nombre de valeurs
      writeInt(  buff, i, j);           i+=4; // RowsPerStrip
      // Field 10
      writeShort(buff, i, (short)0x117);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)4);    i+=2; // Type du champs (LONG)
      if (nb_strip>1) { // multiple strips
        writeInt(buff,i,nb_strip); i+=4; // Nombre de valeurs

        writeInt(buff,i,pos_bitmap+(nb_strip<<2)); i+=4; // Long Strip
      } else {
        writeInt(buff, i, 1);   	 i+=4; // Nombre de valeurs
        writeInt(buff, i, x*j);   	 i+=4; // Long Strip
      }
      // Field 11
      writeShort(buff, i, (short)0x11a);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)5);    i+=2; // Type du champs (TIFF_RATIONAL)
      writeInt(  buff, i, 1);           i+=4; // Nombre de valeurs
      writeInt(  buff, i, pos_bitmap-16); i+=4; // XRes
      // Field 12
      writeShort(buff, i, (short)0x11b);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)5);    i+=2; // Type du champs (TIFF_RATIONAL)
      writeInt(  buff, i, 1);           i+=4; // Nombre de valeurs
      writeInt(  buff, i, pos_bitmap-8); i+=4; // YRes
      // Field 13
      writeShort(buff, i, (short)0x11c);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)3);    i+=2; // Type du champs (SHORT)
      writeInt(  buff, i, 1);           i+=4; // Nombre de valeurs
      writeShort(buff, i, (short)1);    i+=2; // Component setup
      writeShort(buff, i, (short)0);    i+=2; // Empty word
      // Field 14
      writeShort(buff, i, (short)0x128);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)3);    i+=2; // Type du champs (SHORT)
      writeInt(  buff, i, 1);           i+=4; // Nombre de valeurs
      // Unit 2 is the inch in TIFF, matching the dots-per-inch value from getScreenResolution.
      writeShort(buff, i, (short) 2);   i+=2; // Resolution metrique
      writeShort(buff, i, (short)0);    i+=2; // Empty word
      // Field 15
      writeShort(buff, i, (short)0x140);i+=2; // Identifiant du champs
      writeShort(buff, i, (short)3);    i+=2; // Type du champs (SHORT)
      writeInt(  buff, i, 3*256);       i+=4; // Nombre de valeurs
      // The colour map follows the pixels, including the padding of the last strip.
      if (nb_strip>1) {
        writeInt(buff, i, pos_bitmap+x*nb_strip*j+ (nb_strip<<3)); i+=4;
      } else {
        writeInt(buff, i, pos_bitmap+x*y); i+=4;
      }

      // Next IFD
      writeInt(  buff, i, 0);   i+=4;
      // 1st rational
      writeInt(buff, i, Toolkit.getDefaultToolkit().getScreenResolution());
      i+=4;
      writeInt(buff, i, 1); i+=4;
      // 2nd rational
      writeInt(buff, i, Toolkit.getDefaultToolkit().getScreenResolution());
      i+=4;
      writeInt(buff, i, 1); i+=4;

      // Exactly pos_bitmap bytes, so what comes next starts at offset 210.
      out.write(buff,0,i);

      // strips array
      i=0;
      if (nb_strip>1) {
        pos = pos_bitmap+(nb_strip<<3);
        for (k=0; k<nb_strip; k++) {
          if (i+4 > BUFF_MAX) {
            out.write(buff,0,i);
            i = 0;
          }
          writeInt(buff,i,pos);i+=4;
          pos+=(x*j);
        }
        out.write(buff,0,i); i = 0;
      }
      if (nb_strip>1) {
        // Every count is x*j, since the last strip is padded to full size.
        pos = x*j;
        for (k=0; k<nb_strip; k++) {
          if (i+4 > BUFF_MAX) {
            out.write(buff,0,i);
            i = 0;
          }
          writeInt(buff,i,pos);i+=4;
        }
        out.write(buff,0,i); i = 0;
      }
      
      byte[] r= new byte[256];
      byte[] g= new byte[256];
      byte[] b= new byte[256];
      
      cpt = 0;
      for (row=0; row<y; row++)
        for (col=0; col<x; col++) {
          pos = row*x + col;
          // Only RGB is compared; alpha is dropped, so colours differing only in alpha share one
          // index.
          sav[0] = (byte) pix[pos];
          sav[1] = (byte) (pix[pos] >>> 8);
          sav[2] = (byte) (pix[pos] >>> 16);
          // Linear search of the palette so far; a new colour is appended. The palette holds 256
          // entries, so the image may have at most 256 distinct colours.
          for (c=0; c<cpt ; c++)
            if (sav[2] == r[c]
                && sav[1] == g[c]
                && sav[0] == b[c]) {
              break;
            }
          if (c == cpt) {
            r[cpt] = sav[2];
            g[cpt] = sav[1];
            b[cpt] = sav[0];
            cpt++;
	  }
          if (i == BUFF_MAX) {
            out.write(buff, 0, i);
            i = 0;
          }
          buff[i++] = (byte) c;
        }

      // Pads the last strip up to nb_strip*j*x bytes; with one strip j==y and nothing is added.
      for (pos=y*x; pos<nb_strip*j*x; pos++) { // Fill end of strip
        if (i == BUFF_MAX) {
          out.write(buff, 0, i);
          i = 0;
        }
        buff[i++] = 0;
      }
      // Flush so the colour map planes start at buff[0].
      if (i > 0) {
        out.write(buff, 0, i);
        i = 0;
      }

      // TIFF colour values are 16-bit; writing the byte twice scales it by 257, so 0xAB gives
      // 0xABAB. Each plane is 512 bytes, within BUFF_MAX.
      for (j=0; j<cpt; j++) {
        buff[i++] = r[j];
        buff[i++] = r[j];
      }
      for ( ; j<256; j++) {
        buff[i++] = 0;
        buff[i++] = 0;
      }

      out.write(buff, 0, i);

      for (i=0, j=0; j<cpt; j++) {
        buff[i++] = g[j];
        buff[i++] = g[j];
      }
      for (; j<256; j++) {
        buff[i++] = 0;
        buff[i++] = 0;
      }
      out.write(
        buff, 0, i);

      for (i=0, j=0; j<cpt; j++) {
        buff[i++] = b[j];
        buff[i++] = b[j];
      }
      for (; j<256; j++) {
        buff[i++] = 0;
        buff[i++] = 0;
      }
      out.write(buff, 0, i);

      i = 0;

    }
    catch (IOException e) {
      System.err.println(MessageFormat.format(WriteError,arg));
    }

    if (out != null) {
      try {
        // Closing fos alone would not push out what out still buffers, so flush first.
        out.flush();
      } catch (IOException e) {
        System.err.println(MessageFormat.format(FlushError,arg));
      }
    }
    if (fos != null) {
      try {
        fos.close();
      } catch (IOException e) {
        System.err.println(MessageFormat.format(CloseError,arg));
      }
    }
  }  /* writeTiff */

  static void writeShort(byte[] buf, int i, short value) {
    buf[i  ] = (byte)(value >>> 8);
    buf[i+1] = (byte)value;
  }

  static void writeInt(byte[] buf, int i, int value) {
    buf[i  ] = (byte)(value >>> 24);
    buf[i+1] = (byte)(value >>> 16);
    buf[i+2] = (byte)(value >>>  8);
    buf[i+3] = (byte)value;
  }

} /* class Tiff */
