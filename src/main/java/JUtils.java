/*
 * Finds the first class path entry that is a directory containing the given file. It returns that
 * directory's absolute path with a trailing separator, after removing ".." and "." segments, or
 * null when no entry has the file.
 */
import java.io.File;

/**
 * JKobo用ユーティリティクラス
 */
class JUtils
{

  String getAppPath(String fileName)
  {
    String pathSeparator = System.getProperty("path.separator");
    String path = System.getProperty("java.class.path");
    // Adding a separator at the end lets the last entry end at a separator, so the loop handles it
    // like every other entry.
    path += pathSeparator;

    File file = null;
    int start = 0;          // 検索開始位置
    int index;              // パス区切り位置
    // パス区切り位置で分けてはファイルが存在するかチェック
    while ((index = path.indexOf(pathSeparator,start)) != -1)
    {
      // Empty entries, from two separators in a row, are skipped.
      if (index > start)
      {
        String tempPath = path.substring(start,index);
        File tempFile = new File(tempPath);
        if (tempFile.isDirectory())
        {
          file = new File(tempPath,fileName);
          if (file.exists())
          {
            break;
          }
        }
        // Resetting here means a directory that lacks the file, or an entry that isn't a
        // directory, leaves no match behind.
        file = null;
      }
      start = index + 1;
    }

    if (file != null)
    {
      String cname = file.getAbsolutePath();
      String sep = System.getProperty("file.separator");
      // Keeps everything before the file name, including the separator that ends the directory.
      path = cname.substring(0, cname.lastIndexOf(fileName));
      String relDir = new String(".." + sep);
      int pos;
      // Each "../" removes the directory before it, e.g. /a/b/../c/ becomes /a/c/; if no separator
      // comes before it, the loop stops and the rest stays as is.
      while ((pos = path.indexOf(relDir)) != -1)
      {
        String s1 = path.substring(pos+3);
        int uppos = path.lastIndexOf(sep,pos-2);
        if (uppos == -1) break;
        path = path.substring(0,uppos+1) + s1;
      }
      relDir = new String("." + sep);
      // Each "./" is deleted, e.g. /a/./c/ becomes /a/c/.
      while ((pos = path.indexOf(relDir)) != -1)
      {
        String s1 = path.substring(0,pos);
        path = s1 + path.substring(pos + 2);
      }
      return path;
    }
    return null;
  }

}
