/*
 * Tests the animation editor that menu row 17 opens on a scene of points 0 0 0, 10 0 0 and 10 10 0
 * with one triangle. Each test reuses the one running editor, builds that scene through enter(),
 * drives keys with Editor.press and checks graph's points, camera and flags. Tests leave by key 0
 * and the second row. Saved frame files hold the point count, then for each point in turn its x, y
 * and z in each of ten frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class AnimationTest {
  private static final int K0=Canvas.KEY_NUM0, K1=Canvas.KEY_NUM1, K2=Canvas.KEY_NUM2, K3=Canvas.KEY_NUM3,
      K4=Canvas.KEY_NUM4, K5=Canvas.KEY_NUM5, K6=Canvas.KEY_NUM6, K7=Canvas.KEY_NUM7, K8=Canvas.KEY_NUM8,
      K9=Canvas.KEY_NUM9;

  private static String point(int i){
    return graph.model_vert[i].x+" "+graph.model_vert[i].y+" "+graph.model_vert[i].z;
  }

  /** Three points and a triangle, then the animation editor without loading a file. */
  private static void enter() throws Exception{
    Editor.start();
    Editor.clear();
    // 5 places a corner at the pointer, and 6 and 2 step the pointer 10 along x and y, so the
    // corners fall on 0 0 0, 10 0 0 and 10 10 0.
    Editor.press(K5, K6, K5, K2, K5, K5);
    Editor.menu(17);
    Editor.press(Editor.DOWN, Editor.SELECT);
  }

  private static void leaveWithoutSaving() throws Exception{
    Editor.press(K0, Editor.DOWN, Editor.SELECT);
  }

  @Test
  public void keysMoveTheChosenPointInTheCurrentFrameOnly() throws Exception{
    enter();
    // 9 and 7 pick the next and previous point, stopping at 3 and 1, and 6/4, 2/8 and 3/1 move x,
    // y and z by 5. So point 2 goes from 10 0 0 to 15 10 5, and point 1 gets -5 in y and z. Three
    // presses of 9 stop at point 3, which 4 moves to x 5.
    Editor.press(K9, K2, K2, K6, K3);
    assertEquals("15 10 5", point(2));
    Editor.press(K7, K8, K7, K1);
    assertEquals("0 -5 -5", point(1));
    Editor.press(K9, K9, K9, K4);
    assertEquals("5 10 0", point(3));

    Editor.press(Canvas.KEY_POUND);
    assertEquals("0 0 0 10 0 0", point(1)+" "+point(2));
    // # moved to a frame where the points are unedited; ten presses of * go round all ten frames
    // back to it, and the eleventh reaches the edited one.
    for (int i=0; i<10; i++) Editor.press(Canvas.KEY_STAR);
    assertEquals("0 0 0 10 0 0", point(1)+" "+point(2));
    Editor.press(Canvas.KEY_STAR);
    assertEquals("0 -5 -5 15 10 5", point(1)+" "+point(2));

    Editor.press(Editor.RIGHT, Editor.UP);
    int yaw=graph.camr.y, pitch=graph.camr.x;
    Editor.press(Editor.LEFT, Editor.DOWN, Editor.DOWN);
    // Each arrow turns by 10 degrees; adding 360 before % keeps the expected angles in 0..359 when
    // they drop below zero.
    assertEquals((yaw-10+360)%360+" "+(pitch-20+360)%360, graph.camr.y+" "+graph.camr.x);
    leaveWithoutSaving();
    assertEquals(0, graph.points);
  }

  @Test
  public void fiveStartsAndStopsPlayingAndEnterOpensTheDisplayOptions() throws Exception{
    enter();
    Editor.press(K9, K6);
    Editor.press(K5);
    Editor.waitFor(() -> graph.model_vert[2].x==10);
    Editor.waitFor(() -> graph.model_vert[2].x==15);
    Editor.press(K5);
    Set<Integer> seen=new HashSet<Integer>();
    for (int i=0; i<100; i++){
      seen.add(graph.model_vert[2].x);
      Thread.sleep(10);
    }
    assertEquals(1, seen.size());

    int light=graph.light, points=graph.points, textured=graph.textured, pointer=EditorCanvas.showPointer;
    Editor.press(Editor.SELECT, Editor.SELECT);
    Editor.press(Editor.SELECT, Editor.DOWN, Editor.SELECT);
    Editor.press(Editor.SELECT, Editor.DOWN, Editor.DOWN, Editor.SELECT);
    Editor.press(Editor.SELECT, Editor.UP, Editor.UP, Editor.SELECT);
    // Each display option flips its flag; ~ turns 0 into -1 and -1 into 0, so the expected values
    // hold whichever way the flags started.
    assertEquals(~light+" "+~points+" "+~textured+" "+~pointer,
        graph.light+" "+graph.points+" "+graph.textured+" "+EditorCanvas.showPointer);
    Editor.press(Editor.SELECT, Editor.UP, Editor.SELECT);
    assertEquals(~light+" "+~points, graph.light+" "+graph.points);
    Editor.press(Editor.SELECT, Editor.SELECT, Editor.SELECT, Editor.DOWN, Editor.DOWN, Editor.SELECT);
    leaveWithoutSaving();
  }

  @Test
  public void framesSavedByTheSoftKeysAndOnLeavingLoadBack() throws Exception{
    String first="target/animations/first.anm", second="target/animations/second.anm";
    new File(second).delete();
    enter();
    Editor.press(K9, K2, K2, K6, K3);
    Editor.press(Editor.SOFT_LEFT);
    assertEquals("e:/models/a.anm", Editor.answer(first));
    List<String> lines=Files.readAllLines(new File(first).toPath());
    assertEquals(1+3*30, lines.size());
    assertEquals("3", lines.get(0));
    int changed=0;
    for (int frame=0; frame<10; frame++){
      String xyz=lines.get(31+3*frame)+" "+lines.get(32+3*frame)+" "+lines.get(33+3*frame);
      if (xyz.equals("15 10 5")) changed++;
      else assertEquals("10 0 0", xyz);
    }
    assertEquals(1, changed);

    Editor.press(K7, K8);
    Editor.press(Editor.SOFT_RIGHT);
    Editor.answer(first);
    // 7 picked point 1 and 8 lowered it, but loading the saved frames brings back 0 0 0 for it,
    // while point 2 keeps its edit.
    assertEquals("0 0 0 15 10 5", point(1)+" "+point(2));

    Editor.press(K0, Editor.SELECT);
    assertEquals("e:/models/a.anm", Editor.answer(second));
    assertEquals(lines, Files.readAllLines(new File(second).toPath()));
    assertEquals(0, graph.points);

    Editor.clear();
    Editor.press(K5, K6, K5, K2, K5, K5);
    Editor.menu(17);
    Editor.press(Editor.SELECT);
    Editor.answer(second);
    // The editor shows the loaded frames from the end of its first pass on.
    Editor.waitFor(() -> point(2).equals("15 10 5"));
    assertNotEquals(0, graph.points);
    leaveWithoutSaving();
  }

  @Test
  public void scenesOfMoreThanFiftyPointsOpenInTheEditor() throws Exception{
    Editor.start();
    Editor.clear();
    Editor.loadChairs(2);
    assertEquals(96, graph.point_count);
    int x=graph.model_vert[1].x;
    String last=point(96);
    Editor.menu(17);
    Editor.press(Editor.DOWN, Editor.SELECT, K6);
    assertEquals(x+5, graph.model_vert[1].x);
    assertEquals(last, point(96));
    leaveWithoutSaving();
  }

  @Test
  public void cancelledFilePromptsNeitherReadNorWriteAFile() throws Exception{
    // A file named as the prompts' cancel marker, holding other frames.
    File marker=new File("###");
    StringBuilder frames=new StringBuilder("3\n");
    for (int i=0; i<90; i++) frames.append("99\n");
    Files.write(marker.toPath(), frames.toString().getBytes());
    try{
      Editor.start();
      Editor.clear();
      Editor.press(K5, K6, K5, K2, K5, K5);
      Editor.menu(17);
      Editor.press(Editor.SELECT);
      // Every file prompt here is cancelled: loading from row 17 and from the right soft key,
      // saving from the left soft key, and saving on leaving. Had any of them used the marker
      // file, point 1 would have taken its 99s or the file would have changed.
      Editor.cancel("");
      Editor.press(Editor.SOFT_RIGHT);
      Editor.cancel("");
      assertEquals("0 0 0", point(1));
      Editor.press(Editor.SOFT_LEFT);
      Editor.cancel("");
      Editor.press(K0, Editor.SELECT);
      Editor.cancel("");
      assertEquals(frames.toString(), new String(Files.readAllBytes(marker.toPath())));
    }finally{
      marker.delete();
    }
  }
}
