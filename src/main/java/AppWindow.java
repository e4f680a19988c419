/*
 * Starts the editor and passes form commands on to it. startApp keeps the MIDlet and a form that
 * listens for commands in static fields. It gives the canvas an off-screen image of the canvas's
 * own size, with that image's graphics, then shows the canvas, records it as current and only then
 * starts it as a thread. commandAction just stores the command for the editor's thread to poll.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts the editor canvas and its loop, and records the commands of the prompt forms.
 */
public class AppWindow extends MIDlet implements CommandListener {
  public static AppWindow midlet;
  public static Form form;
  public static Displayable currentDisplayable;
  // Polled and cleared by EditorCanvas.vopros.
  public static Command lastCommand;

  public void startApp(){
    midlet=this;
    form=new Form("");
    form.setCommandListener(this);
    EditorCanvas.canvas=new EditorCanvas();
    EditorCanvas.screenImage=Image.createImage(EditorCanvas.canvas.getWidth(), EditorCanvas.canvas.getHeight());
    EditorCanvas.gfx=EditorCanvas.screenImage.getGraphics();
    Display.getDisplay(this).setCurrent(EditorCanvas.canvas);
    currentDisplayable=EditorCanvas.canvas;
    new Thread(EditorCanvas.canvas).start();
  }

  public void pauseApp(){
  }

  public void destroyApp(boolean unconditional){
    notifyDestroyed();
  }

  public void commandAction(Command c, Displayable d){
    lastCommand=c;
  }
}
