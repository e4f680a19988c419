import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.app.Headless;

/**
 * Runs the editor once for all the tests, in the emulator without a display, and drives it as a
 * user does: by keys, and by answering its prompts with Ок or Отмена.
 */
public class Editor {
  static final int UP=-1, DOWN=-2, LEFT=-3, RIGHT=-4, SELECT=-5, SOFT_LEFT=-6, SOFT_RIGHT=-7;

  interface Condition {
    boolean holds() throws Exception;
  }

  private static Form answered;
  private static Thread loop;

  static synchronized void start() throws Exception{
    if (AppWindow.midlet==null){
      System.setProperty("java.awt.headless", "true");
      Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "AppWindow"});
    }
    // graph is touched only after runLoop has set loopIndex and run graph.init.
    waitFor(() -> EditorCanvas.running!=0);
    for (Thread thread : Thread.getAllStackTraces().keySet())
      for (StackTraceElement frame : thread.getStackTrace())
        if (frame.getClassName().equals("EditorCanvas") && frame.getMethodName().equals("run")) loop=thread;
  }

  /** Waits until the editor's thread sleeps in one of its loops, so that it has handled what it was given. */
  static void waitIdle() throws Exception{
    waitFor(() -> {
      StackTraceElement[] stack=loop.getStackTrace();
      return loop.getState()==Thread.State.TIMED_WAITING && stack.length>0
          && stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().startsWith("sleep");
    });
  }

  static void waitFor(Condition condition) throws Exception{
    long end=System.currentTimeMillis()+10000;
    while (!condition.holds()){
      if (System.currentTimeMillis()>end) throw new AssertionError("the editor did not get there");
      Thread.sleep(5);
    }
  }

  /** Presses each key once the loop has handled the one before. */
  static void press(int... keys) throws Exception{
    for (int key : keys){
      EditorCanvas.canvas.keyPressed(key);
      waitFor(() -> EditorCanvas.keyCode==0);
      waitIdle();
    }
  }

  /** Opens the editor's menu and chooses the given row, going up past the first row to the last. */
  static void menu(int row) throws Exception{
    press(SELECT);
    for (int i=1; i<row && row<=10; i++) press(DOWN);
    for (int i=row; i<=19 && row>10; i++) press(UP);
    press(SELECT);
  }

  /** Adds the chair of 48 points through Примитивы, Подгрузить модель, the given number of times. */
  static void loadChairs(int count) throws Exception{
    for (int chair=0; chair<count; chair++){
      menu(5);
      press(DOWN, SELECT);
    }
  }

  /** Clears the scene and any corners that a test before left pending. */
  static void clear() throws Exception{
    menu(12);
  }

  /** Waits for the next prompt, types text into it and presses Ок; returns the text it offered. */
  static String answer(String text) throws Exception{
    return reply(text, EditorCanvas.okCommand);
  }

  /** Waits for the next prompt, types text into it and presses Отмена. */
  static String cancel(String text) throws Exception{
    return reply(text, EditorCanvas.cancelCommand);
  }

  /** The scene's points, then its polygons with their colours, one to a line. */
  static String scene(){
    StringBuilder text=new StringBuilder();
    for (int i=1; i<=graph.point_count; i++)
      text.append(graph.model_vert[i].x+" "+graph.model_vert[i].y+" "+graph.model_vert[i].z+"\n");
    for (int i=1; i<=graph.poly_count; i++)
      text.append(graph.model_poly[i].n1+" "+graph.model_poly[i].n2+" "+graph.model_poly[i].n3+" "+graph.buff_poly_color[i].r
          +" "+graph.buff_poly_color[i].g+" "+graph.buff_poly_color[i].b+"\n");
    return text.toString();
  }

  private static String reply(String text, javax.microedition.lcdui.Command command) throws Exception{
    waitFor(() -> AppWindow.form!=answered && AppWindow.currentDisplayable==AppWindow.form
        && AppWindow.form.size()>0);
    Form form=AppWindow.form;
    TextField field=(TextField)form.get(0);
    String offered=field.getString();
    field.setString(text);
    answered=form;
    AppWindow.midlet.commandAction(command, form);
    waitFor(() -> AppWindow.form!=form);
    waitIdle();
    return offered;
  }
}
