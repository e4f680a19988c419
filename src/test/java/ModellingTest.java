/*
 * Tests the modelling tools on the shared running editor: pointer steps and snapping, the
 * triangle, quadrangle and flat-object tools, undo, the colour editors, the box primitive, moving
 * a point through prompts, menu rows that flip display flags or set camera views, and the camera
 * keys. Most tests clear the scene with row 12 first, then read graph's points, polygons and
 * colours or EditorCanvas's pointer, step and colour fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ModellingTest {
  private static final int K1=Canvas.KEY_NUM1, K2=Canvas.KEY_NUM2, K3=Canvas.KEY_NUM3, K4=Canvas.KEY_NUM4,
      K5=Canvas.KEY_NUM5, K6=Canvas.KEY_NUM6, K7=Canvas.KEY_NUM7, K8=Canvas.KEY_NUM8, K9=Canvas.KEY_NUM9,
      K0=Canvas.KEY_NUM0;

  private static String polygon(int i){
    return graph.model_poly[i].n1+" "+graph.model_poly[i].n2+" "+graph.model_poly[i].n3;
  }

  private static String colour(int i){
    return graph.buff_poly_color[i].r+" "+graph.buff_poly_color[i].g+" "+graph.buff_poly_color[i].b;
  }

  private static String pointer(){
    return EditorCanvas.px+" "+EditorCanvas.py+" "+EditorCanvas.pz;
  }

  @Test
  public void pointerKeysMoveByTheStepAndSnappingCanBeSwitchedOff() throws Exception{
    Editor.start();
    Editor.clear();
    // 2, 6 and 3 raise y, x and z by the step of 10; 8, 4 and 1 lower them again.
    Editor.press(K2, K6, K3);
    assertEquals("10 10 10", pointer());
    Editor.press(K8, K4, K1);
    assertEquals("0 0 0", pointer());

    // Row 18: right twice makes the step 12, and Enter switches snapping off.
    Editor.press(Editor.SELECT, Editor.UP, Editor.UP, Editor.RIGHT, Editor.RIGHT, Editor.SELECT);
    assertEquals(12, EditorCanvas.shag);
    Editor.press(K6, K5, K5);
    assertEquals("12 0 0", pointer());
    // With snapping off, the two corners placed at the same spot, 12 0 0, become two separate
    // points.
    assertEquals(2, graph.point_count);
    Editor.menu(18);
    Editor.press(K5, K5);
    assertEquals(2, graph.point_count);
    // Row 18 turns snapping back on, so the third corner, still at 12 0 0, reuses point 2 instead
    // of adding a point.
    assertEquals("1 2 2", polygon(1));

    // Pressing left twice takes the step from 12 back to 10 before row 19 is chosen.
    Editor.press(Editor.SELECT, Editor.LEFT, Editor.LEFT, Editor.UP, Editor.SELECT);
    assertEquals(10, EditorCanvas.shag);
  }

  @Test
  public void toolsPlaceTrianglesQuadranglesAndFlatObjects() throws Exception{
    Editor.start();
    Editor.clear();
    Editor.menu(9);
    Editor.press(K5, K6, K5, K2, K5, K5);
    // The corners at 10 10 0 and at 0 0 0 reuse points 3 and 1.
    Editor.press(K5, K4, K5, K8, K5, K5);
    assertEquals(4, graph.point_count);
    assertEquals("3 4 1", polygon(2));
    assertEquals(EditorCanvas.rr+" "+EditorCanvas.gg+" "+EditorCanvas.bb, colour(2));

    Editor.menu(12);
    Editor.menu(10);
    // The four corners 0 0 0, 10 0 0, 10 10 0 and 0 10 0 are split into the triangles 1 2 3 and 3
    // 4 1.
    Editor.press(K5, K6, K5, K2, K5, K4, K5, K5);
    assertEquals(4, graph.point_count);
    assertEquals(2, graph.poly_count);
    assertEquals("1 2 3", polygon(1));
    assertEquals("3 4 1", polygon(2));

    Editor.menu(6);
    Editor.press(K3, K5);
    int taken=0;
    // Counting the taken slots finds the last one placed, as long as slots fill from index 0 with
    // no gaps.
    for (Obj2d object : graph.obj2) if (object.v==-1) taken++;
    Obj2d placed=graph.obj2[taken-1];
    assertEquals("0 10 10", placed.x+" "+placed.y+" "+placed.z);
    Editor.menu(9);
  }

  @Test
  public void undoTakesBackTheLastCornerAndItsPoint() throws Exception{
    Editor.start();
    Editor.clear();
    Editor.press(K5);
    Editor.menu(3);
    assertEquals(0, graph.point_count);
    Editor.press(K5, K6, K5, K2, K5);
    Editor.menu(3);
    // Undo took back only the third corner and its new point, so 5 and 5 at the same spot then
    // finish the triangle 1 2 3.
    assertEquals(2, graph.point_count);
    Editor.press(K5, K5);
    assertEquals(3, graph.point_count);
    assertEquals("1 2 3", polygon(1));
  }

  @Test
  public void colourEditorsWrapAndColourNewAndChosenPolygons() throws Exception{
    Editor.start();
    Editor.clear();
    Editor.menu(8);
    int red=EditorCanvas.rr, green=EditorCanvas.gg, blue=EditorCanvas.bb;
    String first=(red-10)+" "+(green+10)+" "+blue;
    // Blue goes up past 250 to 0 and round to where it was.
    Editor.press(K1, K6);
    for (int i=0; i<26; i++) Editor.press(K9);
    Editor.press(K5);
    assertEquals(first, EditorCanvas.rr+" "+EditorCanvas.gg+" "+EditorCanvas.bb);
    Editor.press(K5, K6, K5, K2, K5, K5, K4, K5, K8, K5, K6, K5, K5);
    assertEquals(first, colour(1));

    Editor.menu(8);
    // Each 7 lowers blue by 10, so with blue a multiple of 10, blue/10 presses reach 0 and one
    // more wraps to 250; for blue 150 that is 16 presses.
    for (int i=0; i<=blue/10; i++) Editor.press(K7);
    Editor.press(K5);
    assertEquals(250, EditorCanvas.bb);

    // Row 4: down picks polygon 2 and Enter opens the colour editor on its colour.
    Editor.menu(4);
    Editor.press(Editor.DOWN);
    assertEquals(2, graph.select);
    Editor.press(Editor.SELECT, K3, K3, K5);
    // Two presses of 3 raise red by 20 from red-10, so polygon 2 changes while polygon 1 keeps its
    // colour.
    assertEquals((red+10)+" "+(green+10)+" "+blue, colour(2));
    assertEquals(first, colour(1));
    assertEquals(-1, graph.select);
  }

  @Test
  public void boxAddsEightPointsAndFourPolygonsOfTheSizesTyped() throws Exception{
    Editor.start();
    Editor.clear();
    Editor.menu(5);
    Editor.press(Editor.SELECT);
    String offered=Editor.answer("10")+Editor.answer("20")+Editor.answer("30")+Editor.answer("40")
        +Editor.answer("100")+Editor.answer("21");
    assertEquals("00050100"+"20", offered);
    assertEquals(8, graph.point_count);
    assertEquals(4, graph.poly_count);
    // The corners fit x 10 with width 100 (-40 to 60), y from 20 up by 40, and z 30 with depth 21
    // halved to 10 (20 to 40). Only the faces at y 20 and y 60 come out, two triangles each, in
    // grey 150.
    assertEquals("-40 20 20\n-40 20 40\n60 20 40\n60 20 20\n-40 60 20\n-40 60 40\n60 60 40\n60 60 20\n"
        +"1 2 3 150 150 150\n3 4 1 150 150 150\n5 6 7 150 150 150\n7 8 5 150 150 150\n", Editor.scene());
  }

  @Test
  public void movePointOffersTheCurrentValuesAndMovesIt() throws Exception{
    Editor.start();
    Editor.clear();
    Editor.press(K5, K6, K5, K2, K5, K5);
    Editor.menu(15);
    // The prompts offer the point number 1, then point 2's x, y and z (10, 0 and 0), and take -5,
    // 7 and 8.
    assertEquals("1", Editor.answer("2"));
    assertEquals("10", Editor.answer("-5"));
    assertEquals("0", Editor.answer("7"));
    assertEquals("0", Editor.answer("8"));
    assertTrue(Editor.scene().startsWith("0 0 0\n-5 7 8\n10 10 0\n1 2 3 "));
  }

  @Test
  public void movePointLeavesTheSceneOnCancelOrANumberOutsideIt() throws Exception{
    Editor.start();
    Editor.clear();
    Editor.press(K5, K6, K5, K2, K5, K5);
    String scene=Editor.scene();
    Editor.menu(15);
    Editor.cancel("1");
    assertEquals(EditorCanvas.canvas, AppWindow.currentDisplayable);
    Editor.menu(15);
    // Only three points exist, so 500 ends the prompts at once, and the canvas comes back with the
    // scene unchanged.
    Editor.answer("500");
    assertEquals(EditorCanvas.canvas, AppWindow.currentDisplayable);
    assertEquals(scene, Editor.scene());
  }

  @Test
  public void menuRowsSwitchDisplayAndSetViews() throws Exception{
    Editor.start();
    int points=graph.points, textured=graph.textured;
    Editor.menu(7);
    Editor.menu(11);
    assertEquals(~points, graph.points);
    assertEquals(~textured, graph.textured);
    Editor.menu(7);
    Editor.menu(11);
    assertEquals(points, graph.points);

    Editor.menu(13);
    assertEquals("0 50 300 320 40", graph.cam.x+" "+graph.cam.y+" "+graph.cam.z+" "+graph.camr.x+" "+graph.camr.y);
    Editor.menu(14);
    assertEquals("0 20 100 0 0", graph.cam.x+" "+graph.cam.y+" "+graph.cam.z+" "+graph.camr.x+" "+graph.camr.y);
    Editor.press(K3, K5);
    Editor.menu(12);
    assertEquals("0 0", graph.point_count+" "+graph.poly_count);
    assertEquals("0 0 0", pointer());
    Editor.menu(19);
    Editor.press(K6);
    assertEquals("10 0 0", pointer());
  }

  @Test
  public void viewKeysTurnAndMoveTheCamera() throws Exception{
    Editor.start();
    Editor.menu(14);
    Editor.press(Editor.DOWN, Editor.LEFT, Editor.LEFT);
    // Down and left each take 10 degrees off pitch and yaw, wrapping 0 to 350; two ups and one
    // right then give 10 and 350.
    assertEquals("350 340", graph.camr.x+" "+graph.camr.y);
    Editor.press(Editor.UP, Editor.UP, Editor.RIGHT);
    assertEquals("10 350", graph.camr.x+" "+graph.camr.y);
    Editor.press(Canvas.KEY_STAR, Canvas.KEY_STAR, Canvas.KEY_POUND, K7, K7, K9);
    assertEquals("30 80", graph.cam.y+" "+graph.cam.z);

    Editor.press(K0);
    assertEquals(5, EditorCanvas.speed);
    int yaw=graph.camr.y;
    Editor.waitFor(() -> graph.camr.y!=yaw);
    Editor.press(Editor.SOFT_RIGHT, Editor.SOFT_LEFT, Editor.SOFT_LEFT);
    assertEquals(3, EditorCanvas.speed);
    Editor.press(K0);
    assertEquals(0, EditorCanvas.speed);
    Editor.waitFor(() -> graph.camr.y>=0 && graph.camr.y<=360);
    int still=graph.camr.y;
    Thread.sleep(100);
    assertEquals(still, graph.camr.y);
  }
}
