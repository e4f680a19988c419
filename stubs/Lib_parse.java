// Stand-in for the text splitting library that the program was built with.

import java.util.Vector;

/**
 * One shared list of pieces of text.
 */
public class Lib_parse {
  private static Vector pieces=new Vector();

  public static void clear() throws Exception{
    pieces.removeAllElements();
  }

  // appends the pieces of text between the separators, leaving out empty ones
  public static void line(String text, String separator) throws Exception{
    int start=0;
    int at=text.indexOf(separator, start);
    while (at!=-1){
      if (at>start) pieces.addElement(text.substring(start, at));
      start=at+separator.length();
      at=text.indexOf(separator, start);
    }
    if (start<text.length()) pieces.addElement(text.substring(start));
  }

  public static int len() throws Exception{
    return pieces.size();
  }

  public static String get(int i) throws Exception{
    return (i<pieces.size()) ? (String)pieces.elementAt(i) : "";
  }
}
