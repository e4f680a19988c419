// Stand-in for the drawing library that the program was built with; it draws on EditorCanvas.gfx.

import javax.microedition.lcdui.Image;

public class Lib_gfx {
  public static void filltriangle(int x1, int y1, int x2, int y2, int x3, int y3) throws Exception{
    EditorCanvas.gfx.fillTriangle(x1, y1, x2, y2, x3, y3);
  }

  /**
   * Draws the image stretched so that its top-left, top-right, bottom-right and bottom-left
   * corners land on the four points, one dot for each step along the longest edge.
   */
  public static void draw_transformed(Image image, int x1, int y1, int x2, int y2, int x3, int y3,
      int x4, int y4) throws Exception{
    int w=image.getWidth();
    int h=image.getHeight();
    int[] rgb=new int[w*h];
    image.getRGB(rgb, 0, w, 0, 0, w, h);
    int steps=1+Math.max(Math.max(Math.abs(x2-x1)+Math.abs(y2-y1), Math.abs(x3-x2)+Math.abs(y3-y2)),
        Math.max(Math.abs(x4-x3)+Math.abs(y4-y3), Math.abs(x1-x4)+Math.abs(y1-y4)));
    int color=EditorCanvas.gfx.getColor();
    for (int i=0; i<=steps; i++){
      // the points i/steps of the way along the top and the bottom edge
      int tx=x1+(x2-x1)*i/steps, ty=y1+(y2-y1)*i/steps;
      int bx=x4+(x3-x4)*i/steps, by=y4+(y3-y4)*i/steps;
      for (int j=0; j<=steps; j++){
        int pixel=rgb[(j*(h-1)/steps)*w+i*(w-1)/steps];
        if ((pixel>>>24)!=0){
          EditorCanvas.gfx.setColor(pixel&0xFFFFFF);
          EditorCanvas.gfx.fillRect(tx+(bx-tx)*j/steps, ty+(by-ty)*j/steps, 1, 1);
        }
      }
    }
    EditorCanvas.gfx.setColor(color);
  }
}
