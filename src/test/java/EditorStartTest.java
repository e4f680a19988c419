/*
 * Checks that the opening keys build a triangle from three points. It also checks that when
 * loading chairs overruns the buffers, the editor paints an error bar, empties the scene, runs
 * again and still moves the pointer.
 */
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
    assertEquals(3, graph.point_count);
    assertEquals(1, graph.poly_count);
    assertEquals(1, graph.model_poly[1].n1);
    assertEquals(2, graph.model_poly[1].n2);
    assertEquals(3, graph.model_poly[1].n3);
  }

  @Test
  public void anErrorIsShownAndTheEditorStartsAgain() throws Exception{
    Editor.start();
    Editor.clear();
    // The seventh chair of 48 points goes past the 300 points that the buffers hold.
    Editor.loadChairs(7);
    int[] bar=new int[1];
    // Reads one pixel at column 0, row 155 of the off-screen image, where the bar is expected in
    // blue.
    EditorCanvas.screenImage.getRGB(bar, 0, 1, 0, 155, 1, 1);
    assertEquals(0x0000FF, bar[0]&0xFFFFFF);
    Editor.waitFor(() -> graph.point_count==0 && EditorCanvas.running!=0);
    Editor.press(Canvas.KEY_NUM6);
    assertEquals(10, EditorCanvas.px);
  }
}
