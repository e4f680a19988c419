// Stand-in for the phone's file system (JSR-75): names are taken relative to the folder the
// program runs in, so "e:/models/a.f3d" is the file e:/models/a.f3d there. Failures throw nothing.

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Lib_jsr75i {
  // the whole text of the file, "" if it can't be read
  public static String read_file(String name) throws Exception{
    try{
      InputStream in=new FileInputStream(name);
      ByteArrayOutputStream text=new ByteArrayOutputStream();
      byte[] block=new byte[4096];
      for (int n=in.read(block); n!=-1; n=in.read(block)) text.write(block, 0, n);
      in.close();
      return new String(text.toByteArray(), "UTF-8");
    }catch(Exception e){
      return "";
    }
  }

  // an empty file, with its folders, where there is none
  public static void file_create(String name) throws Exception{
    try{
      File file=new File(name);
      if (file.getParentFile()!=null) file.getParentFile().mkdirs();
      file.createNewFile();
    }catch(Exception e){}
  }

  public static void delete_file(String name) throws Exception{
    new File(name).delete();
  }

  public static void write_file(String name, String text) throws Exception{
    write(name, text, false);
  }

  public static void write_file_a(String name, String text) throws Exception{
    write(name, text, true);
  }

  private static void write(String name, String text, boolean append) throws Exception{
    try{
      FileOutputStream out=new FileOutputStream(name, append);
      out.write(text.getBytes("UTF-8"));
      out.close();
    }catch(Exception e){}
  }
}
