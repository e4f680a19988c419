import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Text input for EditorCanvas.vopros. The field is put on a fresh AppWindow.form before that form
 * is shown, since a field appended to a form already on screen never takes the focus.
 */
public class PromptHelper {
  public static int prompt(String caption, String text, int maxSize, int constraints) throws Exception{
    Form form=new Form("");
    form.setCommandListener(AppWindow.midlet);
    int index=form.append(new TextField(caption, text, maxSize, constraints));
    AppWindow.form=form;
    return index;
  }

  public static String getAnswer(int index) throws Exception{
    return ((TextField)AppWindow.form.get(index)).getString();
  }
}
