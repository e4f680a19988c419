import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class EditorStartTest {
  @Test
  public void keysPlaceThreePointsAndATriangle() throws Exception{
    Editor.start();
    Editor.clear();
    Editor.press(Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM5, Canvas.KEY_NUM2,
        Canvas.KEY_NUM5, Canvas.KEY_NUM5);
    assertEquals(3, graph.elll);
    assertEquals(1, graph.plll);
    assertEquals(1, graph.buff1[1].n1);
    assertEquals(2, graph.buff1[1].n2);
    assertEquals(3, graph.buff1[1].n3);
  }
}
