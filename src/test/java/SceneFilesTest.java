/*
 * Tests scene files: a scene saved with row 1 and loaded with row 2 comes back the same, each
 * example from row 16 loads with its resource's counts and draws coloured pixels, nearer polygons
 * cover farther ones, and an added chair lands at the offset the random source gives. Model files
 * hold one integer per line: the point count, x y z triples for point slots 0 up to that count,
 * the polygon count, then six numbers for each polygon slot from 0, namely three point numbers and
 * r, g, b.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SceneFilesTest {
  private static final String[] EXAMPLES={"palm.f3d", "light.f3d", "sam01.f3d", "stol.f3d", "stul.f3d", "vint.f3d"};

  /** The numbers of a model file among the program's resources. */
  private static List<Integer> numbers(String name) throws Exception{
    List<Integer> numbers=new ArrayList<Integer>();
    BufferedReader in=new BufferedReader(new InputStreamReader(SceneFilesTest.class.getResourceAsStream("/"+name)));
    // Integer.parseInt throws on a blank or non-numeric line, so every line of a resource must be
    // a number.
    for (String line=in.readLine(); line!=null; line=in.readLine()) numbers.add(Integer.parseInt(line));
    in.close();
    return numbers;
  }

  private static void triangle(int... keys) throws Exception{
    Editor.press(keys);
    Editor.press(Canvas.KEY_NUM5);
  }

  @Test
  public void savedSceneLoadsBackAndCancelWritesNothing() throws Exception{
    Editor.start();
    String path="target/scenes/two.f3d";
    new File(path).delete();
    Editor.clear();
    triangle(Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM5, Canvas.KEY_NUM2, Canvas.KEY_NUM5);
    Editor.menu(8);
    // 1 and 9 change the colour and 5 keeps it, so the second triangle is coloured differently
    // from the first.
    Editor.press(Canvas.KEY_NUM1, Canvas.KEY_NUM9, Canvas.KEY_NUM5);
    // From 10 10 0 the corners go to 10 10 10, 0 10 10 and 0 10 0.
    triangle(Canvas.KEY_NUM3, Canvas.KEY_NUM5, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM1, Canvas.KEY_NUM5);
    String two=Editor.scene();
    assertEquals(2, graph.poly_count);

    Editor.menu(1);
    assertEquals("e:/models/a.f3d", Editor.answer(path));
    Editor.menu(12);
    assertEquals("", Editor.scene());
    Editor.menu(2);
    Editor.answer(path);
    assertEquals(two, Editor.scene());

    triangle(Canvas.KEY_NUM8, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM5, Canvas.KEY_NUM3, Canvas.KEY_NUM5);
    String three=Editor.scene();
    // Saving over the same path must replace the file, since the load that follows must give
    // exactly the three-polygon scene.
    Editor.menu(1);
    Editor.answer(path);
    Editor.menu(12);
    Editor.menu(2);
    Editor.answer(path);
    assertEquals(3, graph.poly_count);
    assertEquals(three, Editor.scene());

    Editor.menu(1);
    Editor.cancel("target/scenes/cancelled.f3d");
    assertFalse(new File("target/scenes/cancelled.f3d").exists());
  }

  @Test
  public void eachExampleLoadsWithTheCountsOfItsFileAndDraws() throws Exception{
    Editor.start();
    for (int row=1; row<=EXAMPLES.length; row++){
      Editor.menu(16);
      for (int i=1; i<row; i++) Editor.press(Editor.DOWN);
      Editor.press(Editor.SELECT);
      List<Integer> file=numbers(EXAMPLES[row-1]);
      int points=file.get(0);
      assertEquals(EXAMPLES[row-1], points, graph.point_count);
      // The polygon count comes after points+1 triples, the first triple being point slot 0.
      assertEquals(EXAMPLES[row-1], (int)file.get(1+3*(points+1)), graph.poly_count);
      // Model colours are not greys, so the scene window soon shows pixels that the grey background lacks.
      Editor.waitFor(() -> colouredPixels()>200);
    }
  }

  @Test
  public void nearerPolygonsArePaintedOverFartherOnes() throws Exception{
    Editor.start();
    // A small green triangle nearest the camera and off the centre, then a blue one farthest
    // away and a red one between them, both over the centre of the window.
    File file=new File("target/scenes/depths.f3d");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), ("9 0 0 0 60 60 50 80 60 50 70 80 50 -100 -100 -50 100 -100 -50 0 150 -50"
        +" -100 -100 0 100 -100 0 0 150 0 3 0 0 0 0 0 0 1 2 3 0 255 0 4 5 6 0 0 255 7 8 9 255 0 0").replace(' ', '\n').getBytes());
    if (graph.textured!=0) Editor.menu(11);
    Editor.menu(14);
    Editor.menu(2);
    Editor.answer(file.getPath());
    assertEquals(3, graph.poly_count);
    // Depths come from the frame before, so a few frames are drawn first.
    Thread.sleep(500);
    // The screen is read while the editor's thread sleeps between two frames, not halfway through one.
    Editor.waitIdle();
    int[] centre=new int[1];
    EditorCanvas.screenImage.getRGB(centre, 0, 1, 120, 160, 1, 1);
    // Red above 200 and blue below 50 at the centre means the red triangle covers the farther blue
    // one there.
    assertTrue(Integer.toHexString(centre[0]), (centre[0]>>16&255)>200 && (centre[0]&255)<50);
  }

  private static int colouredPixels(){
    int[] rgb=new int[240*240];
    // Reads the 240 by 240 window starting 40 rows down, and counts the pixels whose red, green
    // and blue are not all equal.
    EditorCanvas.screenImage.getRGB(rgb, 0, 240, 0, 40, 240, 240);
    int count=0;
    for (int pixel : rgb)
      if ((pixel>>16&255)!=(pixel&255) || (pixel>>8&255)!=(pixel&255)) count++;
    return count;
  }

  @Test
  public void loadModelAddsTheChairAtTheOffsetItIsGiven() throws Exception{
    Editor.start();
    Editor.clear();
    triangle(Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM5, Canvas.KEY_NUM2, Canvas.KEY_NUM5);
    // Every draw takes random numbers too, so the offset is fixed by a source that always gives 7.
    Random random=EditorCanvas.RNG;
    EditorCanvas.RNG=new Random(){
      public int nextInt(){
        return 7;
      }
    };
    Editor.loadChairs(1);
    EditorCanvas.RNG=random;

    List<Integer> chair=numbers("stul.f3d");
    int points=chair.get(0);
    int polygonsAt=1+3*(points+1);
    assertEquals(3+points, graph.point_count);
    assertEquals(1+chair.get(polygonsAt), graph.poly_count);
    assertTrue(Editor.scene().startsWith("0 0 0\n10 0 0\n10 10 0\n"));
    // These are the offsets the editor derives from a source that always gives 7; y is not
    // shifted.
    int dx=14, dz=14;
    for (int i=1; i<=points; i++){
      assertEquals(chair.get(3*i+1)+dx, graph.model_vert[3+i].x);
      assertEquals((int)chair.get(3*i+2), graph.model_vert[3+i].y);
      assertEquals(chair.get(3*i+3)+dz, graph.model_vert[3+i].z);
    }
    for (int i=1; i<=chair.get(polygonsAt); i++){
      int at=polygonsAt+6*i+1;
      // The chair's point numbers shift by the 3 points already there, and its polygons start
      // after the one existing polygon.
      assertEquals(chair.get(at)+3, graph.model_poly[1+i].n1);
      assertEquals(chair.get(at+1)+3, graph.model_poly[1+i].n2);
      assertEquals(chair.get(at+2)+3, graph.model_poly[1+i].n3);
      assertEquals((int)chair.get(at+5), graph.buff_poly_color[1+i].b);
    }
  }
}
