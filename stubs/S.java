// Stand-in for the string and resource helpers of the library that the program was built with.

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class S {
  /**
   * The whole number in text, with an optional leading '-' and blanks around it; 0 for text that
   * is not a number.
   */
  public static int parseInt(String text) throws Exception{
    String t=text.trim();
    int start=(t.startsWith("-")) ? 1 : 0;
    if (start==t.length()) return 0;
    int n=0;
    for (int i=start; i<t.length(); i++){
      char c=t.charAt(i);
      if (c<'0' || c>'9') return 0;
      n=n*10+(c-'0');
    }
    return (start==1) ? -n : n;
  }

  // opens a resource of the program, such as "/stul.f3d"
  public static InputStream r(String name) throws Exception{
    return S.class.getResourceAsStream(name);
  }

  public static void r(InputStream stream) throws Exception{
    stream.close();
  }

  // the next line without its end, "" at the end of the stream
  public static String nl(InputStream stream) throws Exception{
    ByteArrayOutputStream line=new ByteArrayOutputStream();
    int c=stream.read();
    while (c!=-1 && c!='\n'){
      line.write(c);
      c=stream.read();
    }
    String text=new String(line.toByteArray(), "UTF-8");
    return (text.endsWith("\r")) ? text.substring(0, text.length()-1) : text;
  }
}
