/*
 * A three-dimensional scene editor that runs full screen on a phone. It places points with a
 * keypad cursor, joins them into coloured triangles and keeps ten keyframes of point positions.
 * run calls runLoop, which sets up the shared static state and then loops. Each pass draws through
 * gfx and graph, repaints, reads and clears keyCode (which keyPressed fills) and applies that key
 * to the cursor, the camera or the current shape tool. The select key opens menu, and its
 * sub-screens and vopros are blocking loops of their own, so only one screen reads keys at a time.
 * gfx, canvas and screenImage are used before anything here assigns them, so they must be set
 * before run starts.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Implements Runnable so the editor loop can run on its own thread, while keyPressed is still
 * called by the system between the loop's sleeps.
 */
public class EditorCanvas extends FullCanvas implements Runnable{ 
  /**
   * Only copies screenImage. Every screen draws into it first, then calls repaint followed by
   * serviceRepaints, which waits for this paint before the loop goes on to read keys.
   */
  public void paint(Graphics g){
    g.drawImage(screenImage, 0, 0, 20);
  }
  /**
   * Each entry into runLoop rebuilds the static fields, the commands and graph, so a restart after
   * an error begins with a fresh cursor and tool. The inner catch keeps a failure while showing
   * the message from ending the thread.
   */
  public void run(){ 
    // An error is printed and shown for two seconds, then the editor starts again.
    while (true) try{runLoop(); return;}catch(Exception e){
      e.printStackTrace();
      try{graph.textdraw(""+e); Thread.sleep(2000);}catch(Exception shown){}
    }
  }
  /**
   * Stores the raw code in the static keyCode. Every key-driven loop reads it once per pass and
   * sets it back to 0, so a press is acted on at most once, and a second press before the next
   * read replaces the first.
   */
  public void keyPressed(int keyCode) {
    this.keyCode = keyCode;
    this.lastKeyCode = keyCode;
  }
  /**
   * Only lastKeyCode is cleared. keyCode keeps a pending press until a loop takes it, so a tap
   * released before the next read is still handled.
   */
  public void keyReleased(int keyCode) {
    lastKeyCode = 0;
  }

  /**
   * Non-zero while a key is held: set on press and zeroed on release.
   */
  public static int lastKeyCode;
  public static Image sity;

  // значения inst
  private static final int TOOL_TRIANGLE = 2;
  private static final int TOOL_QUADRANGLE = 3;
  /**
   * With TOOL_FLAT_OBJECT, each key 5 press in runLoop calls graph.iobj2d at the cursor at once
   * and leaves pendingCount unchanged. The triangle and quadrangle tools collect corners first.
   */
  private static final int TOOL_FLAT_OBJECT = 10;

  // коды клавиш Nokia
  private static final int KEY_UP = -1;
  /**
   * Raw negative key codes that anims and runLoop compare with keyCode directly. The list menus go
   * through getGameAction instead.
   */
  private static final int KEY_DOWN = -2;
  private static final int KEY_LEFT = -3;
  private static final int KEY_RIGHT = -4;
  private static final int KEY_SELECT = -5;
  /**
   * In runLoop the soft keys change the rotation speed. In anims they save and load animation
   * files.
   */
  private static final int KEY_SOFT_LEFT = -6;
  private static final int KEY_SOFT_RIGHT = -7;
  /**
   * Created in runLoop. primitive uses it to offset a loaded model.
   */
  public static Random RNG = null;

  /**
   * The one instance that every static screen repaints. It is used by every loop and is never
   * assigned in this class.
   */
  public static EditorCanvas canvas;
  /**
   * Target of all drawing here. runLoop sets its font before assigning it, so it must already be
   * set.
   */
  public static Graphics gfx;

  /**
   * 0 means no pending press. Each list menu skips getGameAction for 0, because 0 matches none of
   * the actions it tests.
   */
  public static int keyCode;

  /**
   * Loop counter for drawing the pending-corner markers in runLoop.
   */
  public static int s;
  public static int key;
  /**
   * Index of the scene point at the cursor, or -1. It is recomputed on every runLoop pass before
   * keys are handled, so key 5 uses the value from the frame just drawn.
   */
  public static int pointUnder;
  /**
   * Loop counter for the scan that sets pointUnder.
   */
  public static int k;
  public static int bb;
  public static int gg;
  /**
   * Current drawing colour, edited by color() and shown as the swatch in runLoop. New triangles
   * and quads take it. runLoop starts all three at 150.
   */
  public static int rr;
  /**
   * Degrees added to camr.y on every runLoop pass. Soft keys change it by 2, and runLoop folds it
   * back by 90 once it passes -90 or 90.
   */
  public static int speed;
  /**
   * Cursor step for keys 1, 2, 3, 4, 6 and 8. The list menus keep it within 1..100 with left and
   * right, and runLoop starts it at 10.
   */
  public static int shag;
  /**
   * Current tool for key 5 in runLoop, compared with the TOOL_ constants and with 1.
   */
  public static int inst;
  /**
   * The main loop continues while this is non-zero. runLoop sets it to -1 just before entering.
   */
  public static int running;

  /**
   * vopros compares AppWindow.lastCommand with these by identity, so they must be the same objects
   * that were added to the form.
   */
  public static Command okCommand; 
  public static Command cancelCommand;
  /**
   * Off-screen frame that paint copies to the display.
   */
  public static Image screenImage;

  /**
   * Number of corners collected so far for the shape in progress. 0 means none.
   */
  public static int pendingCount;
  /**
   * px, py and pz are the cursor position. Number keys move them by shag, and key 5 places points
   * there.
   */
  public static int px;
  public static int py;
  public static int pz;
  public static int zzz;
  /**
   * -1 after key 0 starts auto-rotation, 0 after it stops it.
   */
  public static int turning;
  /**
   * 0 or -1. When -1, pointUnder is forced to -1, so key 5 never reuses an existing point.
   */
  public static int snapOff; 
  /**
   * 0 or -1, flipped by optionsMenu. anims sets it to -1 on entry and uses it to decide what to
   * draw for the selected point.
   */
  public static int showPointer;
  /**
   * Used from index 1: slots 1..pendingCount hold the cursor positions of collected corners, which
   * are drawn as markers. Slot 0 is not read, and seven slots are allocated.
   */
  public static Vertex[] pendingCorners; 
  /**
   * Used from index 1: scene point indices of the collected corners, handed to graph.ipoly when
   * the shape is completed.
   */
  public static int[] pendingPoints; 
  /**
   * In this class only slot 0 is used, as the counter of the loops that fill menu string arrays
   * and pendingCorners.
   */
  public static int[] loopIndex;

  /**
   * Edits the global rr, gg and bb in place and returns on key 5. Keys 1 and 3 move red down or up
   * by 10, 4 and 6 green, and 7 and 9 blue. Below 10 a value wraps to 250, and above 240 it wraps
   * to 0. From 240, key 3 gives 250 and a second press gives 0.
   */
  public static void color() throws Exception{
    boolean exk=false;

    
        do {
          gfx.setColor( 0,0,0);
          gfx.fillRect(0,0,240,400);
          gfx.setColor( 255,255,255);

          gfx.drawString(String.valueOf('<'), 0, 0, Graphics.TOP|Graphics.LEFT);
          gfx.drawString("R "+rr, 0+20, 0, Graphics.TOP|Graphics.LEFT);
          gfx.drawString(String.valueOf('>'), 0+70, 0, Graphics.TOP|Graphics.LEFT);

          gfx.drawString(String.valueOf('<'), 0, 0+20, Graphics.TOP|Graphics.LEFT);
          gfx.drawString("G "+gg, 0+20, 0+20, Graphics.TOP|Graphics.LEFT);
          gfx.drawString(String.valueOf('>'), 0+70, 0+20, Graphics.TOP|Graphics.LEFT);

          gfx.drawString("< ", 0, 0+40, Graphics.TOP|Graphics.LEFT);
          gfx.drawString("B "+bb, 0+20, 0+40, Graphics.TOP|Graphics.LEFT);
          gfx.drawString(String.valueOf('>'), 0+70, 0+40, Graphics.TOP|Graphics.LEFT);     
          

          // The area below the three value rows previews the current colour.
          gfx.setColor( rr,gg,bb);
          gfx.fillRect(0,0+120,240,300); 


        // Repaint, then a 50 ms sleep, set the pace: at most one key is taken per pass.
        canvas.repaint(); canvas.serviceRepaints();
        Thread.sleep(50);


  // The local key hides the static field of the same name. Clearing keyCode here is what stops the
  // same press from being applied again on the next pass.
  int key = keyCode; keyCode = 0;      

          if( key==Canvas.KEY_NUM1 ) {
            if (rr>=10) rr-=10;else rr=250;
          }
          if( key==Canvas.KEY_NUM3 ){
            if (rr<=240) rr+=10;else rr=0;
          }     
          if( key==Canvas.KEY_NUM4  ){
            if (gg>=10) gg-=10; else gg=250;
          }
          if( key==Canvas.KEY_NUM6 ){
            if (gg<=240) gg+=10; else gg=0;
          }     
          if( key==Canvas.KEY_NUM7  ){
            if (bb>=10) bb-=10; else bb=250;
          }
          if( key==Canvas.KEY_NUM9 ){
            if (bb<=240) bb+=10; else bb=0;
          }          
          if( key==Canvas.KEY_NUM5 ) exk=true;
        }
        while( !exk );
  }



  /**
   * Same keys and screen as color(), but it works on local copies of r, g and b and leaves rr, gg
   * and bb alone. The result goes into a new RgbColor, with red in s, green in f and blue in g.
   * Start values need not be multiples of 10: from 255, key 3 jumps to 0 and key 1 gives 245.
   */
  public static RgbColor pickColor(int r,int g,int b) throws Exception{
    RgbColor col=new RgbColor();
    boolean exk=false;


        int red=r;
        int green=g;
        int blue=b;

        do { 
          gfx.setColor( 0,0,0);
          gfx.fillRect(0,0,240,400);
          gfx.setColor( 255,255,255);

          gfx.drawString(String.valueOf('<'), 0, 0, Graphics.TOP|Graphics.LEFT);
          gfx.drawString("R "+red, 0+20, 0, Graphics.TOP|Graphics.LEFT);
          gfx.drawString(String.valueOf('>'), 0+70, 0, Graphics.TOP|Graphics.LEFT);

          gfx.drawString(String.valueOf('<'), 0, 0+20, Graphics.TOP|Graphics.LEFT);
          gfx.drawString("G "+green, 0+20, 0+20, Graphics.TOP|Graphics.LEFT);
          gfx.drawString(String.valueOf('>'), 0+70, 0+20, Graphics.TOP|Graphics.LEFT);

          gfx.drawString("< ", 0, 0+40, Graphics.TOP|Graphics.LEFT);
          gfx.drawString("B "+blue, 0+20, 0+40, Graphics.TOP|Graphics.LEFT);
          gfx.drawString(String.valueOf('>'), 0+70, 0+40, Graphics.TOP|Graphics.LEFT);     
          

          gfx.setColor( red,green,blue);
          gfx.fillRect(0,0+120,240,300); 


        canvas.repaint(); canvas.serviceRepaints();
        Thread.sleep(50);

  
  int key = keyCode; keyCode = 0;      
          if( key==Canvas.KEY_NUM1 ) {
            if (red>=10) red-=10;else red=250;
          }
          if( key==Canvas.KEY_NUM3 ){
            if (red<=240) red+=10;else red=0;
          }     
          if( key==Canvas.KEY_NUM4  ){
            if (green>=10) green-=10; else green=250;
          }
          if( key==Canvas.KEY_NUM6 ){
            if (green<=240) green+=10; else green=0;
          }     
          if( key==Canvas.KEY_NUM7  ){
            if (blue>=10) blue-=10; else blue=250;
          }
          if( key==Canvas.KEY_NUM9 ){
            if (blue<=240) blue+=10; else blue=0;
          }          
          if( key==Canvas.KEY_NUM5) exk=true;
        }
        while( !exk );
          col.s=red;
          col.f=green;
          col.g=blue;
          return col;
  }  
  /**
   * Up and down choose a polygon, with graph.select kept in 1..graph.poly_count. Left and right turn the
   * view, and FIRE opens the colour editor for the chosen polygon.
   */
  public static void changePolyColor() throws Exception{
        boolean end=false;
        RgbColor col=new RgbColor();
        RgbColor col2;
        // The selection starts at polygon 1 each time this screen opens, and select is set before
        // the first graph.draw of the loop.
        graph.select=1;
        do { 
            graph.draw();
            
          canvas.repaint(); canvas.serviceRepaints();
          Thread.sleep(50);
    
          int key = keyCode; keyCode = 0; 
          // getGameAction is called only for a non-zero key. A pass with no key yields 0, which
          // matches none of the actions tested below.
          if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.FIRE)
            end=true;
          if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.UP){
            if (graph.select>1)
              graph.select--;
          }
          if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.DOWN){
            if (graph.select<graph.poly_count)
              graph.select++;
          }
          if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.LEFT){
            graph.camr.y+=10;
          }
          if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.RIGHT){
            graph.camr.y-=10;
          }
          // One correction per pass is enough because each step is 10. For example, 0 minus 10
          // gives -10, which becomes 350. A value of exactly 360 is kept.
          if (graph.camr.y<0)
            graph.camr.y+=360;
          if (graph.camr.y>360)
            graph.camr.y-=360;
          

        }
        while( !end );
        
        // The chosen polygon's colour seeds pickColor, and s, f, g are written back into r, g, b.
        // select is set to -1 afterwards.
        col=pickColor(graph.buff_poly_color[0+graph.select].r,graph.buff_poly_color[0+graph.select].g,graph.buff_poly_color[0+graph.select].b);
        col2=new RgbColor().Copy(col);
        graph.buff_poly_color[0+graph.select].r=col2.s; 
        graph.buff_poly_color[0+graph.select].g=col2.f; 
        graph.buff_poly_color[0+graph.select].b=col2.g; 
        graph.select=-1;

  }
  
  /**
   * Blocking text prompt. It shows a Form, has PromptHelper.prompt set up the input with caption
   * and text, then polls AppWindow.lastCommand every 100 ms. OK returns the typed text; Cancel
   * returns "###", which every caller here checks before using the result. The canvas is made
   * current again before returning.
   */
  public static String vopros(String caption, String text) throws Exception{

    String outText=new String();
    boolean end=false;

    Command command; 
                    
    // Используется же как input text первый параметр сообщение
    // второй параметр входящий текст (для редактирования строки)
 
    command=new Command( new String() ,  Command.SCREEN, 1);
    
    AppWindow.form=new Form(new String());
    AppWindow.form.setCommandListener(AppWindow.midlet);
    Display.getDisplay(AppWindow.midlet).setCurrent(AppWindow.form);
    AppWindow.currentDisplayable=AppWindow.form;

    // txi identifies this prompt's field and is later handed to PromptHelper.getAnswer to read
    // what was typed.
    int txi=PromptHelper.prompt( caption, text, 100, TextField.ANY );
                       
    Display.getDisplay(AppWindow.midlet).setCurrent(AppWindow.form);
    AppWindow.currentDisplayable=AppWindow.form;

          Command cmdOk =  EditorCanvas.okCommand;
          // Commands are added only when the current displayable is not a FullCanvas. At this
          // point it is the Form, so both OK and Cancel are added.
          if(!(AppWindow.currentDisplayable instanceof FullCanvas))
            AppWindow.currentDisplayable.addCommand(cmdOk);
          Command cmdCancel =  EditorCanvas.cancelCommand;
          if(!(AppWindow.currentDisplayable instanceof FullCanvas))
            AppWindow.currentDisplayable.addCommand(cmdCancel);
          canvas.repaint(); canvas.serviceRepaints();

    do {
      Thread.sleep(100 );
      Command cmd;
      boolean ok=false;
      // The command is taken and cleared on the same pass, so one press is handled once. Any
      // command other than OK or Cancel is discarded and polling goes on.
      cmd=AppWindow.lastCommand;
      AppWindow.lastCommand=null;
      if (cmd==EditorCanvas.okCommand){
        ok=true;
        String tt;
        tt=PromptHelper.getAnswer(txi);
        outText=new String(tt);
      }  
      if (cmd==EditorCanvas.cancelCommand){
        // "###" is the Cancel marker that callers test with compareTo.
        outText=new String("###");
        ok=true;
      }  
      if (ok) end=true;      
    }
    while ( end!=true); 

    // An empty Form is shown before switching back to the canvas. currentDisplayable follows each
    // switch, so later command checks see the screen that is actually current.
    AppWindow.form=new Form(new String());
    AppWindow.form.setCommandListener(AppWindow.midlet);
    Display.getDisplay(AppWindow.midlet).setCurrent(AppWindow.form);
    AppWindow.currentDisplayable=AppWindow.form;
    Display.getDisplay(AppWindow.midlet).setCurrent(canvas);
    AppWindow.currentDisplayable=canvas;
    
    return outText;
  }
 
 /**
  * Menu of generated objects. Up and down wrap over three rows, left and right adjust shag as in
  * menu, and FIRE acts on the row under the bar. Row 1 builds a box from six prompts, row 2 loads
  * a model at a random offset and row 3 returns with no change.
  */
 public static void primitive() throws Exception{
        int x=0,y=0;

          boolean end=false;
          // Eleven slots, with rows 1..count used. Slot 0 stays an empty string and is never
          // drawn.
          String command[]=new String[10+1];
          
          for(loopIndex[0]=0; loopIndex[0]<=10; loopIndex[0]++)
            command[loopIndex[0]]= new String();


        int corners[]=new int[10+1];

        int count=0;
        int ncur=0;

          count=3;
          ncur=1;
          command[1-0]="Ящик";
          command[2-0]="Подгрузить модель";
          command[3-0]="<<<<";
              


          do { 
            gfx.setColor( 0,0,0);
            gfx.fillRect(0,0,screenImage.getWidth(),screenImage.getHeight());

            gfx.setColor( 0,0,150);
            // The bar is drawn at y = 15*ncur, the same y as the text of row ncur, so row 1 sits
            // just below a 15-pixel top margin.
            gfx.fillRect(0,15*ncur,screenImage.getWidth(),15);

            gfx.setColor( 255,255,255);
            for(int row=1; row<=count; row++)
              gfx.drawString(command[row-0], 10, (15)*row, Graphics.TOP|Graphics.LEFT);
                  
            canvas.repaint(); canvas.serviceRepaints();
            Thread.sleep(100);
    

            int key = keyCode; keyCode = 0; 
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.FIRE)
              end=true;
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.UP)
              {
                // Up from the first row wraps to the last, and down from the last wraps to the
                // first.
                if (ncur==1) ncur=count;
                else ncur--;          
              };
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.DOWN)
              {
                if (ncur==count) ncur=1;
                else ncur++;          
              };
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.LEFT)
              {
                if (shag>1) shag--;
              };
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.RIGHT)
              {
                if (shag<100) shag++;
              };
          }
          while ( end!=true);

          if (ncur==2){//Подгрузить модель  
            // The mask clears the sign bit, so % 10 gives 0..9 and the doubled offset is an even
            // number from 0 to 18. A raw value of -7 masks to 2147483641, which leaves 1 and gives
            // an offset of 2.
            graph.loadmodel("stul.f3d",((RNG.nextInt()&Integer.MAX_VALUE)%10)*2,0,((RNG.nextInt()&Integer.MAX_VALUE)%10)*2  );
          }
          
          
          if (ncur==1){// ящик

            x=S.parseInt(vopros("Позиция X",String.valueOf('0')));
            y=S.parseInt(vopros("Позиция Y",String.valueOf('0')));
            int z=S.parseInt(vopros("Позиция Z",String.valueOf('0')));
            int height=S.parseInt(vopros("Высота","50"));
            // With the defaults x=y=z=0, height 50, width 100 and depth 20, the lower corners are
            // at (±50, 0, ±10) and the upper ones at (±50, 50, ±10). Halving uses integer
            // division, so a width of 101 still gives ±50.
            int width=S.parseInt(vopros("Ширина","100"));
            int depth=S.parseInt(vopros("Глубина","20"));
            
            // Each corner records graph.point_count+1, the same index passed to ipoint on the next line.
            corners[1]=graph.point_count+1;
            graph.ipoint(graph.point_count+1, x-(width/2),y,z-(depth/2) );
            corners[2]=graph.point_count+1;
            graph.ipoint(graph.point_count+1, x-(width/2),y,z+(depth/2) );
            corners[3]=graph.point_count+1;
            graph.ipoint(graph.point_count+1, x+(width/2),y,z+(depth/2) );
            corners[4]=graph.point_count+1;
            graph.ipoint(graph.point_count+1, x+(width/2),y,z-(depth/2) );
            corners[5]=graph.point_count+1;
            graph.ipoint(graph.point_count+1, x-(width/2),y+height,z-(depth/2) );
            corners[6]=graph.point_count+1;
            graph.ipoint(graph.point_count+1, x-(width/2),y+height,z+(depth/2) );
            corners[7]=graph.point_count+1;
            graph.ipoint(graph.point_count+1, x+(width/2),y+height,z+(depth/2) );
            corners[8]=graph.point_count+1;
            graph.ipoint(graph.point_count+1, x+(width/2),y+height,z-(depth/2) );

            // The order 1-2-3 then 3-4-1 splits the lower rectangle along its 1-3 diagonal, and
            // 5-6-7 with 7-8-5 split the upper rectangle the same way.
            graph.ipoly(graph.poly_count+1,corners[1],corners[2],corners[3] );
            graph.ipoly(graph.poly_count+1,corners[3],corners[4],corners[1] );
            graph.ipoly(graph.poly_count+1,corners[5],corners[6],corners[7] );
            graph.ipoly(graph.poly_count+1,corners[7],corners[8],corners[5] );
            // sc addresses poly_count-3 to poly_count, the four polygons just added, which expects each ipoly
            // call to advance poly_count by one.
            graph.sc(graph.poly_count-3,150,150,150);
            graph.sc(graph.poly_count-2,150,150,150);
            graph.sc(graph.poly_count-1,150,150,150);
            graph.sc(graph.poly_count,150,150,150);

          }
  }

  /**
   * Four toggles and a back row. FIRE on rows 1 to 4 flips that flag between 0 and -1, and row 5
   * returns. Row 1's label is chosen from graph.light when the screen opens and is not redrawn
   * with a new label while it stays open.
   */
  public static void optionsMenu() throws Exception{

    boolean end=false;
    String command[]=new String[10+1];
    
    for(loopIndex[0]=0; loopIndex[0]<=10; loopIndex[0]++)
      command[loopIndex[0]]= new String();


    int count=0;
    int ncur=0;

    count=0;
    ncur=1;

    count=5;      
    if (graph.light!=0)
    command[1-0]="Выключить освещение";
    else
    command[1-0]="Включить освещение";
    command[2-0]="Точки on/off";
    command[3-0]="Текстуры on/off";
    command[4-0]="Указатель on/off";
    command[5-0]="Назад";


    do { 
      gfx.setColor( 0,0,0);
            gfx.fillRect(0,0,screenImage.getWidth(),screenImage.getHeight());

      gfx.setColor( 0,0,150);
            gfx.fillRect(0,15*ncur,screenImage.getWidth(),15);

            gfx.setColor( 255,255,255);
            for(int row=1; row<=count; row++)
              gfx.drawString(command[row-0], 10, (15)*row, Graphics.TOP|Graphics.LEFT);
                  
            canvas.repaint(); canvas.serviceRepaints();
            Thread.sleep(100);
    

            int key = keyCode; keyCode = 0; 
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.FIRE)
              end=true;
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.UP)
              {
                // Same wrap as the other list menus: up from row 1 goes to row 5.
                if (ncur==1) ncur=count;
                else ncur--;          
              };
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.DOWN)
              {
                if (ncur==count) ncur=1;
                else ncur++;          
              };
    }
    while ( end!=true);
 
    
    
    if (ncur==1){
      if (graph.light!=0)
        graph.light=0;
      else
        graph.light=-1;
    }
    if (ncur==2){
      if (graph.points!=0)
        graph.points=0;
      else
        graph.points=-1;
    }
    if (ncur==3){
      if (graph.textured!=0)
        graph.textured=0;
      else
        graph.textured=-1;
    }
    if (ncur==4){
      if (showPointer!=0)
        showPointer=0;
      else
        showPointer=-1;
    }
    
  }
  
  
  /**
   * Row 1 shows capt but cannot be chosen: up and down cycle only rows 2 and 3, and the bar starts
   * on row 2. Row 2 returns -1 and row 3 returns 0, matching the 0/-1 flag convention, so callers
   * test !=0 for yes.
   */
  public static int yesNo(String capt) throws Exception{

    boolean end=false;
    String command[]=new String[10+1];
    
    for(loopIndex[0]=0; loopIndex[0]<=10; loopIndex[0]++)
      command[loopIndex[0]]= new String();


    int count=0;
    int ncur=0;

    count=0;
    
    count=2;      
    ncur=2;
    command[1-0]=capt;
    command[2-0]=" - Да";
    command[3-0]=" - Нет";
    count=3;


    do { 
      gfx.setColor( 0,0,0);
            gfx.fillRect(0,0,screenImage.getWidth(),screenImage.getHeight());

      gfx.setColor( 0,100,0);
            gfx.fillRect(0,15*ncur,screenImage.getWidth(),15);

            gfx.setColor( 255,255,255);
            for(int row=1; row<=count; row++)
              gfx.drawString(command[row-0], 10, (15)*row, Graphics.TOP|Graphics.LEFT);
                  
            canvas.repaint(); canvas.serviceRepaints();
            Thread.sleep(100);
    

            int key = keyCode; keyCode = 0; 
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.FIRE)
              end=true;
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.UP)
              {
                // Up from row 2 goes to row 3, and down from row 3 goes back to row 2, so the bar
                // never lands on the caption.
                if (ncur==2) ncur=count;
                else ncur--;          
              };
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.DOWN)
              {
                if (ncur==count) ncur=2;
                else ncur++;          
              };
    }
    while ( end!=true);
 
    int out=-1;
    if (ncur!=2){
      out=0;//нет
    }else{
      out=-1;//да
    }

    return out;    
  }
  
  
  /**
   * Keyframe editor. frame picks the animation frame 1..10, and point picks the point
   * 1..graph.point_count. The arrays hold 10 frames of as many points as graph.model_vert.
   */
  public static void anims() throws Exception{
        int autoPlay=0;

          boolean end=false;

            



          String tt=new String(),tt2=new String();
          String t3=new String();
          tt="";
          RgbColor pointPos=new RgbColor();
          // Indexed [frame-1][point-1], so frames run 0..9 and points are 0-based here, while
          // model_vert is used from index 1.
          int anim_x[][]=new int[10][graph.model_vert.length];
          int anim_y[][]=new int[10][graph.model_vert.length];
          int anim_z[][]=new int[10][graph.model_vert.length];  
          // Entering turns the pointer and graph.points on. On exit only graph.points is reset to
          // 0; showPointer keeps whatever value it has.
          showPointer=-1;
          int point=1;
          int frame=1;
          // Ten timeline cells share the width. On a 240-pixel screen each cell is 24 pixels wide,
          // and frame 3's cell starts at 3*24-24 = 48.
          int cellWidth=screenImage.getWidth()/10;
          
          graph.setwin(0,0,screenImage.getWidth(), screenImage.getHeight());
          graph.points=-1;
          
          int time=0;
          int ticks=0;
          
          // Every frame starts as a copy of the current model, so a frame that is never edited
          // shows the model unchanged.
          for(int pointNo=1; pointNo<=graph.point_count; pointNo++){
            for(int frameNo=1; frameNo<=10; frameNo++){
              anim_x[frameNo-1][pointNo-1]=graph.model_vert[pointNo-0].x;
              anim_y[frameNo-1][pointNo-1]=graph.model_vert[pointNo-0].y;
              anim_z[frameNo-1][pointNo-1]=graph.model_vert[pointNo-0].z;
            }          
          }
          
          // File layout, one value per line split on char 10: the point count k, then for each
          // point its ten frames as x, y and z lines. Two points take 1 + 2*10*3 = 61 lines. curpr
          // walks the lines in the same nesting the save code writes.
          if (yesNo("Загрузить?")!=0){
            t3=vopros("Загрузка файла анимации:","e:/models/a.anm");
            if (t3.compareTo("###")!=0){
            tt2=Lib_jsr75i.read_file(new String(t3));
            tt=new String(tt2);
            Lib_parse.clear();
            Lib_parse.line(tt, String.valueOf((char)10));     
            int curpr=0;
            // k is read from the file, not taken from graph.point_count, and each point uses 30
            // lines after the count.
            int k=S.parseInt(Lib_parse.get(curpr)); curpr++;
            for(int pointNo=1; pointNo<=k; pointNo++){
              for(int frameNo=1; frameNo<=10; frameNo++){
                anim_x[frameNo-1][pointNo-1]=S.parseInt(Lib_parse.get(curpr)); curpr++;
                anim_y[frameNo-1][pointNo-1]=S.parseInt(Lib_parse.get(curpr)); curpr++;
                anim_z[frameNo-1][pointNo-1]=S.parseInt(Lib_parse.get(curpr)); curpr++;
              }          
            }
            }
          }
              time= (int)System.currentTimeMillis();
          
          do { 
            graph.draw();
            graph.srndc();      
            

            // pointPos holds the selected point's x, y, z here, not a colour.
            if (showPointer!=0) {
              // pointPos holds the position set at the end of the previous pass, so the marker is
              // drawn at the selected point from that pass.
              graph.draw_point(pointPos.s,pointPos.f,pointPos.g,2);
              graph.draw_point(pointPos.s,pointPos.f,pointPos.g,4);
            }

            gfx.setColor( 0,100,0);
            // Two bars, each an eighth of the screen height: one at the top for the title and one
            // at the bottom for the timeline and soft-key labels.
            gfx.fillRect(0,0,screenImage.getWidth(),screenImage.getHeight()/8);
            gfx.fillRect(0,screenImage.getHeight()-screenImage.getHeight()/8,screenImage.getWidth(),screenImage.getHeight()/8);

            gfx.setColor( 255,255,255);
            
            gfx.drawRect(0,screenImage.getHeight()-screenImage.getHeight()/8,screenImage.getWidth()-1,screenImage.getHeight()/8-20);
            gfx.setColor( 0,100,100);
            // The current frame's cell is filled and outlined. Its left edge is the same
            // frame*cellWidth-cellWidth offset used for the numbers.
            gfx.fillRect((frame*cellWidth-cellWidth)+1,screenImage.getHeight()-screenImage.getHeight()/8+1,cellWidth-2,screenImage.getHeight()/8-22);
            gfx.setColor( 0,160,160);
            gfx.drawRect((frame*cellWidth-cellWidth)+1,screenImage.getHeight()-screenImage.getHeight()/8+1,cellWidth-2,screenImage.getHeight()/8-22);
                   
            gfx.setColor( 0,50,50);
            gfx.drawLine(frame*cellWidth-1, screenImage.getHeight()-screenImage.getHeight()/8 +1, 
                          frame*cellWidth-1,screenImage.getHeight()-screenImage.getHeight()/8+1+screenImage.getHeight()/8-22);
            
            
            gfx.setColor( 0,50,0);
            // Each cell number is drawn in dark green at +6 and again in grey at +5, which gives a
            // one-pixel shadow. The current frame's number is then redrawn in white.
            for(int cell=1; cell<=10; cell++)
              gfx.drawString(""+cell+"", (cell*cellWidth-cellWidth)+6, screenImage.getHeight()-screenImage.getHeight()/16-20, Graphics.TOP|Graphics.LEFT);
                    
            gfx.setColor( 150,150,150);
            for(int cell=1; cell<=10; cell++)
              gfx.drawString(""+cell+"", (cell*cellWidth-cellWidth)+5, screenImage.getHeight()-screenImage.getHeight()/16-20, Graphics.TOP|Graphics.LEFT);
                  
            gfx.setColor( 255,255,255);
            
              gfx.drawString(""+frame+"", (frame*cellWidth-cellWidth)+5, screenImage.getHeight()-screenImage.getHeight()/16-20, Graphics.TOP|Graphics.LEFT);
            
            gfx.setColor( 255,255,255);
                      
              gfx.drawString("Редактор Анимации 1.2", 5, 5, Graphics.TOP|Graphics.LEFT);
            // ~(-1) is 0, so the red point number is hidden only while showPointer is exactly -1.
            // When it is 0 or any other value, the number is drawn.
            if (~showPointer!=0){
              gfx.setColor( 200,0,0);
              gfx.drawString(""+point+"", screenImage.getWidth()-gfx.getFont().stringWidth(""+point+"")-5, 5, Graphics.TOP|Graphics.LEFT);
            }
              gfx.setColor( 255,255,255);
                gfx.drawString("Сохранить", 5, (screenImage.getHeight()-20), Graphics.TOP|Graphics.LEFT);
                gfx.drawString("Загрузить", (screenImage.getWidth())-gfx.getFont().stringWidth("Загрузить")-5, (screenImage.getHeight()-20), Graphics.TOP|Graphics.LEFT);
                gfx.drawString(String.valueOf('='), (screenImage.getWidth()/2)-gfx.getFont().stringWidth(String.valueOf('='))/2, (screenImage.getHeight()-20), Graphics.TOP|Graphics.LEFT);
                    
                 
            canvas.repaint(); canvas.serviceRepaints();
            Thread.sleep(50);                        
            
            
            int key = keyCode; keyCode = 0;
            int key2=key;
            
            // автопроигрывание кадров
            if (autoPlay==-1) ticks++;
            // With a threshold of 1, ticks returns to 0 on every pass. While autoPlay is -1, the
            // frame therefore advances once per loop pass, wrapping from 10 to 1.
            if (ticks==1){
              ticks=0;
              if (frame<10)frame++;
              else frame=1;
            }
            
            if( key==KEY_SELECT )
              optionsMenu();
            // Soft left saves during editing in the same layout as the exit offer. A cancelled
            // prompt ("###") writes nothing.
            if( key==KEY_SOFT_LEFT ){
            t3="";
            t3=vopros("Сохранение файла анимации:","e:/models/a.anm");
            tt2=new String(t3);
  
            if (tt2.compareTo("###")!=0){
            // The path is deleted, created again and then written, in that order, with text built
            // from scratch.
            Lib_jsr75i.delete_file(tt2);
            // The header line is the current point_count, followed by 30 lines per point in
            // point-then-frame order, built by repeated concatenation.
            tt=new String(""+graph.point_count+""+(char)10);
            for(int pointNo=1; pointNo<=graph.point_count; pointNo++){
              for(int frameNo=1; frameNo<=10; frameNo++){
                tt=new String(tt+""+anim_x[frameNo-1][pointNo-1]+""+(char)10);
                tt=new String(tt+""+anim_y[frameNo-1][pointNo-1]+""+(char)10);
                tt=new String(tt+""+anim_z[frameNo-1][pointNo-1]+""+(char)10);
              }  
            }
              Lib_jsr75i.file_create(tt2);
              Lib_jsr75i.write_file( tt2, tt );
            }
            }
          
            // Soft right reloads with the same parsing as the offer at start, overwriting the
            // frames of the first k points.
            if( key==KEY_SOFT_RIGHT ){
            t3="";
            t3=vopros("Загрузка файла анимации:","e:/models/a.anm");
            if (t3.compareTo("###")!=0){
            tt2=Lib_jsr75i.read_file(new String(t3));
            tt=new String(tt2);
                
            Lib_parse.clear();
            Lib_parse.line(tt, String.valueOf((char)10));     
            int curpr=0;
            int k=S.parseInt(Lib_parse.get(curpr)); curpr++;
            for(int pointNo=1; pointNo<=k; pointNo++){
              for(int frameNo=1; frameNo<=10; frameNo++){
                anim_x[frameNo-1][pointNo-1]=S.parseInt(Lib_parse.get(curpr)); curpr++;
                anim_y[frameNo-1][pointNo-1]=S.parseInt(Lib_parse.get(curpr)); curpr++;
                anim_z[frameNo-1][pointNo-1]=S.parseInt(Lib_parse.get(curpr)); curpr++;
              }          
            }
            }
            
            }
            
            // These keys move the selected point in the current frame only, in steps of 5: keys 2
            // and 8 on y, 4 and 6 on x, 1 and 3 on z.
            if( key==Canvas.KEY_NUM2 ) anim_y[frame-1][point-1]+=5;
              if( key==Canvas.KEY_NUM8 ) anim_y[frame-1][point-1]-=5;
              if( key==Canvas.KEY_NUM4 ) anim_x[frame-1][point-1]-=5;
              if( key==Canvas.KEY_NUM6 ) anim_x[frame-1][point-1]+=5;

              if( key==Canvas.KEY_NUM1 ) anim_z[frame-1][point-1]-=5;
              if( key==Canvas.KEY_NUM3 ) anim_z[frame-1][point-1]+=5;

              // point never drops below 1.
              if( key==Canvas.KEY_NUM7 )if (point>1) point-=1;
              // point is limited to 1..graph.point_count.
              if( key==Canvas.KEY_NUM9 )if (point<graph.point_count) point+=1;
              // Star and pound step through the frames and wrap at both ends: from frame 1, star
              // goes to 10.
              if (key2==Canvas.KEY_STAR) {if (frame>1) frame-=1;else frame=10;}
              if (key2==Canvas.KEY_POUND) {if (frame<10) frame+=1;else frame=1;}

              
              // Key 0 ends the loop, and the save offer follows. Key 5 starts or stops auto-play.
              if( key==Canvas.KEY_NUM0 )
                end=true;
              if( key==Canvas.KEY_NUM5 ){
                if (autoPlay==0) autoPlay=-1;
                else autoPlay=0;
              }  

            // Here the arrow keys turn the view, and both camera angles are folded back into
            // 0..360 one step at a time.
            if( key==KEY_RIGHT ) graph.camr.y+=10;
              if( key==KEY_LEFT ) graph.camr.y-=10;
              if( key==KEY_UP ) graph.camr.x+=10;
              if( key==KEY_DOWN ) graph.camr.x-=10;
              if( graph.camr.x<0 ) graph.camr.x+=360;
              if( graph.camr.x>360 ) graph.camr.x-=360;
              if( graph.camr.y<0 ) graph.camr.y+=360;
              if( graph.camr.y>360   ) graph.camr.y-=360;
            // model_vert is rewritten from the current frame on every pass, so points moved any other
            // way are overwritten while this editor runs.
            for(int pointNo=1; pointNo<=graph.point_count; pointNo++){
                  graph.model_vert[pointNo-0].x=anim_x[frame-1][pointNo-1];
                  graph.model_vert[pointNo-0].y=anim_y[frame-1][pointNo-1];
                  graph.model_vert[pointNo-0].z=anim_z[frame-1][pointNo-1];
            }
            // pointPos is taken after the copy, so it holds the selected point's position in the
            // current frame.
            pointPos.s=graph.model_vert[0+point].x;
            pointPos.f=graph.model_vert[0+point].y;
            pointPos.g=graph.model_vert[0+point].z;

          }
          while( !end );
       
          graph.points=0;
          
          // The closing save offer uses the same layout and Cancel check as soft left.
          if (yesNo("Сохранить?")!=0){
            t3="";
            t3=vopros("Сохранение файла анимации:","e:/models/a.anm");
            tt2=new String(t3);
  
            if (tt2.compareTo("###")!=0){
            Lib_jsr75i.delete_file(tt2);
            tt=new String(""+graph.point_count+""+(char)10);
            for(int pointNo=1; pointNo<=graph.point_count; pointNo++){
              for(int frameNo=1; frameNo<=10; frameNo++){
                tt=new String(tt+""+anim_x[frameNo-1][pointNo-1]+""+(char)10);
                tt=new String(tt+""+anim_y[frameNo-1][pointNo-1]+""+(char)10);
                tt=new String(tt+""+anim_z[frameNo-1][pointNo-1]+""+(char)10);
              }  
            }
              Lib_jsr75i.file_create(tt2);
              Lib_jsr75i.write_file( tt2, tt );
            }
          }
  }
  
  /**
   * Lists built-in scene files. Up and down wrap, left and right change shag, and FIRE picks a
   * row. The text of the chosen row is the resource name passed to graph.sceneload_res.
   */
  public static void examples() throws Exception{

          boolean end=false;
          String command[]=new String[10+1];
          
          for(loopIndex[0]=0; loopIndex[0]<=10; loopIndex[0]++)
            command[loopIndex[0]]= new String();


        int count=0;
        int ncur=0;

          count=0;

          count=7;
              ncur=1;
          command[1-0]="palm.f3d";
          command[2-0]="light.f3d";
          command[3-0]="sam01.f3d";
          command[4-0]="stol.f3d";
          command[5-0]="stul.f3d";
          command[6-0]="vint.f3d";
          command[7-0]="<<";
              


      do { 
        gfx.setColor( 0,0,0);
            gfx.fillRect(0,0,screenImage.getWidth(),screenImage.getHeight());

        gfx.setColor( 0,0,150);
            gfx.fillRect(0,15*ncur,screenImage.getWidth(),15);

            gfx.setColor( 255,255,255);
            for(int row=1; row<=count; row++)
              gfx.drawString(command[row-0], 10, (15)*row, Graphics.TOP|Graphics.LEFT);
                  
            canvas.repaint(); canvas.serviceRepaints();
            Thread.sleep(100);
    

      int key = keyCode; keyCode = 0; 
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.FIRE)
              end=true;
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.UP)
              {
                if (ncur==1) ncur=count;
                else ncur--;          
              };
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.DOWN)
              {
                if (ncur==count) ncur=1;
                else ncur++;          
              };
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.LEFT)
              {
                if (shag>1) shag--;
              };
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.RIGHT)
              {
                if (shag<100) shag++;
              };
          }
          while ( end!=true);
            
          // The "<<" row returns without changes. Any other row clears the scene, the pending
          // corners and the cursor, then loads the file named on that row.
          if (ncur!=count){
            graph.poly_count=0;
            graph.point_count=0;
            pendingCount=0;
            px=0;
            py=0;
            pz=0;
            // command[ncur] is the row text itself, such as "stul.f3d".
            graph.sceneload_res(command[0+ncur]);
          }
    }

  /**
   * Main menu of 19 rows. FIRE runs the chosen row's action after the loop, then control returns
   * to the next runLoop pass. Left and right keep shag within 1..100, and row 18's label is
   * rebuilt every pass so the new step shows at once. Choosing row 18 flips snapOff.
   */
  public static void menu() throws Exception{

          boolean end=false;
          // 101 slots are created, and rows 1..19 are drawn.
          String command[]=new String[100+1];
          String t3=new String(),tt2=new String();
          
          for(loopIndex[0]=0; loopIndex[0]<=100; loopIndex[0]++)
            command[loopIndex[0]]= new String();

          

        int count=0;
        int ncur=0;
        String tt=new String();

          count=0;

          count=19;
          ncur=1;

          command[1-0]="Сохранить";
          command[2-0]="Загрузить";
          command[3-0]="Отменить точку";
          command[4-0]="Сменить цвет полигона";
          command[5-0]="Примитивы";
          command[6-0]="= Плоский объект";
          command[7-0]="Точки on/off";
          command[8-0]="Сменить цвет";
          command[9-0]="=Треугольник";
          command[10-0]="=Четырехугольник";
          command[11-0]="Текстуры on/off";
          command[12-0]="--Очистить сцену";
          command[13-0]="+ Перспектива";
          command[14-0]="+ C\u043f\u0435\u0440\u0435\u0434\u0438";
          command[15-0]="Переместить точку";
          command[16-0]="--Примеры";
          command[17-0]="--Анимация";
          command[18-0]="Шаг <"+shag+">";
          command[19-0]="Назад";
              


          do { 
            gfx.setColor( 0,0,0);
            gfx.fillRect(0,0,screenImage.getWidth(),screenImage.getHeight());

            gfx.setColor( 0,0,150);
            gfx.fillRect(0,15*ncur,screenImage.getWidth(),15);

            gfx.setColor( 255,255,255);
            for(int row=1; row<=count; row++)
              gfx.drawString(command[row-0], 10, (15)*row, Graphics.TOP|Graphics.LEFT);
                  
            canvas.repaint(); canvas.serviceRepaints();
            Thread.sleep(100);
    

            int key = keyCode; keyCode = 0; 
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.FIRE)
              end=true;
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.UP)
              {
                if (ncur==1) ncur=count;
                else ncur--;          
              };
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.DOWN)
              {
                if (ncur==count) ncur=1;
                else ncur++;          
              };
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.LEFT)
              {
                if (shag>1) shag--;
              };
            if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.RIGHT)
              {
                if (shag<100) shag++;
              };
              command[18-0]="Шаг <"+shag+">";
          }
          while ( end!=true);
            if (ncur==1){//save
                t3="";
                // The path entered is passed to graph.scenesave unless the prompt was cancelled.
                t3=vopros("Сохранить","e:/models/a.f3d");
                
                tt2=new String(t3);
                if (tt2.compareTo("###")!=0){
                  graph.scenesave(tt2);
                }
            }
            if (ncur==2){//load
                t3="";
                t3=vopros("Загрузить","e:/models/a.f3d");
                tt2=new String(t3);
                if (tt2.compareTo("###")!=0){
                  graph.sceneload(tt2);
                }
            }
            // Row 3 removes the newest collected corner and lowers point_count by one. It does
            // nothing when no corner is collected.
            if (ncur==3){//point delete
                if (pendingCount>0){
        
                  pendingCount--;
                  graph.point_count--;
                }

            }
          
          if (ncur==4){//Сменить цвет полигона
                changePolyColor();
          }
            
            if (ncur==5){//Примитивы
                primitive();
            }
            if (ncur==6){//"Плоский объект"
                // Rows 6, 9 and 10 only choose the tool that key 5 uses in runLoop.
                inst=TOOL_FLAT_OBJECT;
            }
            
            if (ncur==7){//Точки on/off
                if (graph.points!=0)
                  graph.points=0;
                else
                  graph.points=-1;                
            }
            
            if (ncur==8){// Сменить цвет
                color();
            }
            if (ncur==9){// треугольник
                inst=TOOL_TRIANGLE;
            }
            if (ncur==10){// четырехугольник
                inst=TOOL_QUADRANGLE;
            }    
            if (ncur==11){// texture on/off
                if (graph.textured!=0)
                  graph.textured=0;
                else
                  graph.textured=-1;
            }
            // Both scene counts go to 0, collected corners are dropped and the cursor returns to
            // the origin, the same steps examples takes before loading.
            if (ncur==12){// очистить сцену
                graph.poly_count=0;
                graph.point_count=0;
                pendingCount=0;
                px=0;
                py=0;
                pz=0;
            }
            if (ncur==13){// перспектива
                // Row 13 gives a raised, turned view at distance 300. runLoop's wrap turns camr.x
                // = -40 into 320 on its next pass. Row 14 faces the scene straight on at distance
                // 100.
                graph.setcam(0,50,0);
                graph.camr.y=40;graph.camr.x=-40;
                graph.cam.z=300;            
            }
            if (ncur==14){// спереди
                graph.setcam(0,20,0);
                graph.camr.y=0;graph.camr.x=0;
                graph.cam.z=100;
            }
            
            // Each coordinate prompt offers the point's current value as its default. The entered
            // number is used directly as the index into model_vert; on Cancel, or for a number that is
            // not one of the scene's points 1..graph.point_count, nothing is moved.
            if (ncur==15){//"Переместить точку"
                tt="";
                tt2=vopros("Номер точки:",""+1+"");    
                  int pointNumber=S.parseInt(new String(tt2));
                if (tt2.compareTo("###")!=0 && pointNumber>=1 && pointNumber<=graph.point_count){
                
                // Each prompt offers the point's current coordinate, so accepting the default
                // keeps that axis unchanged.
                tt2=vopros("Новая координата X:",""+graph.model_vert[0+pointNumber].x+"");
                int newX=S.parseInt(new String(tt2));    

                tt2=vopros("Новая координата Y:",""+graph.model_vert[0+pointNumber].y+"");     
                int newY=S.parseInt(new String(tt2));                
                
                tt2=vopros("Новая координата Z:",""+graph.model_vert[0+pointNumber].z+"");    
                int newZ=S.parseInt(new String(tt2));
                
                        
                    graph.model_vert[0+pointNumber].x=newX;
                    graph.model_vert[0+pointNumber].y=newY;
                    graph.model_vert[0+pointNumber].z=newZ;                
                }
            }
            if (ncur==16){// Примеры
              examples();
            }
            
            if (ncur==17){// Анимация
              anims();
            }
            //mode
            if (ncur==18){
              if (snapOff!=0)
                snapOff=0;
              else
                snapOff=-1;
            }
  }


  /**
   * Resets every static field, shows a splash, sets up graph, then runs the editor until running
   * is 0. Each pass draws the model in a square window, overlays the cursor, collected corners and
   * status text, and then handles one key.
   */
  public static void runLoop() throws Exception {
    RNG = new Random() ;

    // Twenty-five slots, of which slot 0 serves as the counter for the fill loops.
    loopIndex = new int[24+1];

    keyCode = 0;
    lastKeyCode = 0;
    s = 0;
    key = 0;
    px = 0;
    py = 0;
    pz = 0;
    rr = 0;
    gg = 0;
    bb = 0;
    zzz = 0; 
    shag = 0;
    running = 0;
    turning = 0;
    snapOff = 0; 
    sity = Image.createImage(1,1);
  
    // Seven slots, 0..6. The tools use at most slots 1..4.
    pendingCorners = new Vertex[ 6 +1]; 
  
  
    for(loopIndex[0]=0; loopIndex[0]<=6; loopIndex[0]++)
      pendingCorners[loopIndex[0]]=  new Vertex(); 
  
    pendingPoints = new int[10 +1]; 
    pendingCount = 0;
    inst = 0;
    speed = 0;
    k = 0;
      
    pointUnder = 0; 
    
    // These empty-label commands are replaced a few lines below by labelled ones. vopros compares
    // against whichever objects are current when it runs.
    okCommand=new Command( new String() ,  Command.SCREEN, 1); 
    cancelCommand=new Command( new String() ,  Command.SCREEN, 1); 
    
    showPointer=0;
    
    // shag is reset to 0 above and then set to 10 here, so the cursor starts with a step of 10.
    shag=10;
   
    gfx.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL)); 
    okCommand=new Command( "Ок" ,  Command.SCREEN, 1);
    cancelCommand=new Command( "Отмена" ,  Command.SCREEN, 1);
    gfx.setColor( 0,0,0); 
    gfx.fillRect( 0, 0, 500, 500);  

    gfx.setColor( 0,200,0); 
    gfx.drawString("* 3DF Editor *",0,0,Graphics.TOP|Graphics.LEFT);
    gfx.drawString("* ORBIT SOFT *",0,0+20,Graphics.TOP|Graphics.LEFT);


    canvas.repaint(); canvas.serviceRepaints(); 
   
    graph.fon_on=0;
    // graph.fon_on is set to 0 before graph.init is called.
    graph.init();

    graph.setwin(0,0,screenImage.getWidth(), screenImage.getHeight());
    running = -1;

        graph.setcam(0,50,0);
        // All three colour parts start at 150, a mid grey.
        rr=150; gg=rr; bb=gg;
        inst=TOOL_TRIANGLE;
        graph.camr.y=40;
        graph.points=0;
        graph.light=-1;
    // The editor loop runs while running is nonzero. Afterwards the MIDlet waits two seconds and is
    // destroyed.
    while (running!=0){
        gfx.setColor( 0,100,0);
            gfx.fillRect(0,0,screenImage.getWidth(),screenImage.getHeight());


          // The model is drawn in a square as wide as the screen and centred vertically. On a
          // 240x320 screen that is setwin(0, 40, 240, 240).
          graph.setwin(0,(screenImage.getHeight()/2)-(screenImage.getWidth()/2),screenImage.getWidth(), screenImage.getWidth());  

      graph.draw();
      // The full-screen window is restored so the cursor, markers and text below can use the whole
      // screen.
      graph.setwin(0,0,screenImage.getWidth(), screenImage.getHeight());  

      graph.srndc();

graph.draw_point(  px , py , pz , 3);

// Marks the corners already collected for the pending shape, pendingCorners[1] to pendingCorners[pendingCount].
if (pendingCount>0)
    for (s=1;s<=pendingCount;s++)
      graph.draw_point( pendingCorners[s-0].x ,  pendingCorners[s-0].y ,  pendingCorners[s-0].z,2);
// ищем точку сцены под указателем
pointUnder=-1; 
// The scan compares with model_vert from index 1 up to point_count, the same range the tools write
// new points into.
for(k=1; k<=graph.point_count; k++){
   // pointUnder ends as the highest-numbered point whose coordinates equal the cursor exactly, or -1 if
   // none does. The & operators always evaluate all three comparisons.
   if ( (  px  == graph.model_vert[0+k].x) & (  py  == graph.model_vert[0+k].y) & (  pz  == graph.model_vert[0+k].z) )
     pointUnder=k;
}     
      
      // While snapOff is set, snapping is off, so key 5 always adds a new point even on top of an
      // existing one.
      if (snapOff!=0)
        pointUnder=-1;          
      gfx.setColor( 255,255,255);
      gfx.drawString("Указатель", 42, 0, Graphics.TOP|Graphics.LEFT);
      gfx.drawString("Поворот", 42, 0+20, Graphics.TOP|Graphics.LEFT);

      gfx.setColor( 255,255,255);
      // The values are placed after the label width plus two spaces, so they line up whatever the
      // font size.
      gfx.drawString("x:"+px+" y:"+py+" z:"+pz+"", 42+gfx.getFont().stringWidth("Указатель  "), 0, Graphics.TOP|Graphics.LEFT);
      gfx.drawString("x:"+graph.camr.x+" y:"+graph.camr.y+"", 42+gfx.getFont().stringWidth("Поворот  "), 0+20, Graphics.TOP|Graphics.LEFT);

      gfx.setColor( 255,255,255);
      gfx.drawString(String.valueOf('x'), screenImage.getWidth()/2, screenImage.getHeight()-40, Graphics.TOP|Graphics.LEFT);
      gfx.drawString(String.valueOf('y'), (screenImage.getWidth()/2)+40, screenImage.getHeight()-40, Graphics.TOP|Graphics.LEFT);
      gfx.drawString(String.valueOf('z'), (screenImage.getWidth()/2)+80, screenImage.getHeight()-40, Graphics.TOP|Graphics.LEFT);
      
      
      gfx.setColor( 200,200,200);
      gfx.drawString(""+graph.cam.x+"", screenImage.getWidth()/2, screenImage.getHeight()-20, Graphics.TOP|Graphics.LEFT);
      gfx.drawString(""+graph.cam.y+"", (screenImage.getWidth()/2)+40, screenImage.getHeight()-20, Graphics.TOP|Graphics.LEFT);
      gfx.drawString(""+graph.cam.z+"", (screenImage.getWidth()/2)+80, screenImage.getHeight()-20, Graphics.TOP|Graphics.LEFT);
      
      // The speed line is drawn only while speed is non-zero.
      if (speed!=0)
      gfx.drawString("speed: "+speed,0,0+42,Graphics.TOP|Graphics.LEFT);      
      
      // The 40x40 swatch at the top left shows the colour that new triangles will get.
      gfx.setColor( rr,gg,bb);
      gfx.fillRect(0,0,40,40);

	                    // At most one "[+]" is visible, since snapOff forces pointUnder to -1:
	                    // green means snapping is off and yellow means the cursor is on an
	                    // existing point.
	                    if (snapOff!=0){
        	            gfx.setColor( 0,255,0);
                      gfx.drawString("[+]", screenImage.getWidth()-40, 5, Graphics.TOP|Graphics.LEFT);              
                    }
                   
	                    if (pointUnder!=-1){
        	            gfx.setColor( 255,255,0);
                      gfx.drawString("[+]", screenImage.getWidth()-40, 5, Graphics.TOP|Graphics.LEFT);              
                    }

      gfx.setColor( 200,200,200);
      gfx.drawString("Точек: "+graph.point_count+"", 0, screenImage.getHeight()-40, Graphics.TOP|Graphics.LEFT);                    
      gfx.drawString("Полигонов: "+graph.poly_count+"", 0, screenImage.getHeight()-20, Graphics.TOP|Graphics.LEFT);                    
      
  
    canvas.repaint(); canvas.serviceRepaints();
    Thread.sleep(10);

    // Here key is the static field, unlike the local variables in the sub-screens.
    key = keyCode; keyCode = 0; 

    // Rotation is applied before the key is handled. menu() runs on this thread, so the whole
    // editor waits while a menu is open.
    graph.camr.y+=speed;    
  if( key==KEY_SELECT )
      menu();        
  if( key==KEY_RIGHT ) graph.camr.y+=10;
  if( key==KEY_LEFT ) graph.camr.y-=10;
  if( key==KEY_UP ) graph.camr.x+=10;
  if( key==KEY_DOWN ) graph.camr.x-=10;
    
  // Star and pound move the camera along z by 20.
  if( key==Canvas.KEY_STAR ) graph.cam.z-=20;
  if( key==Canvas.KEY_POUND ) graph.cam.z+=20;

  if( graph.camr.x<0 ) graph.camr.x+=360;
  if( graph.camr.x>360 ) graph.camr.x-=360;
  // Only one fold per pass: with speed 5, 355 becomes 360 and is kept, and the next pass gives
  // 365, which becomes 5.
  if( graph.camr.y<0 ) graph.camr.y+=360;
  if( graph.camr.y>360   ) graph.camr.y-=360;
  
  // Key 0 toggles auto-rotation between speed 0 and 5, and turning records which of the two states was
  // last set.
  if( key==Canvas.KEY_NUM0 ){
    // Stopping also sets speed to 0, so any change made with the soft keys is lost.
    if (turning!=0){
        turning=0;
        speed=0;
      }
    else
      {
        turning=-1;
        speed=5;
      }
  }
  
  
    // The cursor keys are 2 and 8 for y, 4 and 6 for x, and 1 and 3 for z. The z handlers sit
    // apart, but all are applied in the same pass.
    if( key==Canvas.KEY_NUM2 ) py+=shag;
  if( key==Canvas.KEY_NUM8 ) py-=shag;
  if( key==Canvas.KEY_NUM4 ) px-=shag;
  if( key==Canvas.KEY_NUM6 ) px+=shag;
    

  if( key==Canvas.KEY_NUM1 ) pz-=shag;

   // Soft keys change speed in steps of 2 without touching turning, so the next key 0 press sets 0 or
   // 5 by turning alone, not by the current speed.
   if( key==KEY_SOFT_LEFT )
     speed-=2;
   if( key==KEY_SOFT_RIGHT )
     speed+=2;
  
  if( key==Canvas.KEY_NUM7 ) graph.cam.y+=10;
  if( key==Canvas.KEY_NUM9 ) graph.cam.y-=10;

   // 92 becomes 2 and -92 becomes -2, while 90 and -90 themselves are kept.
   if (speed<-90)
     speed+=90;
   if (speed>90)
     speed-=90; 
  
 if( key==Canvas.KEY_NUM3 ) pz+=shag;
    // Each inst value matches at most one branch below. The flat-object tool acts at once and
    // leaves any collected corners in place.
    if( key==Canvas.KEY_NUM5 ){
    
         if (inst==TOOL_FLAT_OBJECT)
           graph.iobj2d(  px , py , pz);
         
         // Quadrangle tool: presses one to four store the corners in pendingCorners[1..4] and pendingPoints[1..4]. The
         // fifth press emits triangles 1-2-3 and 3-4-1, which share the 1-3 diagonal, then resets
         // pendingCount. pendingCorners has slots 0..6, so pendingCount must stay at or below 6.
         if (inst==TOOL_QUADRANGLE){
           if (pendingCount<=3){
              pendingCount++;

              pendingCorners[pendingCount-0].x=px;
              pendingCorners[pendingCount-0].y=py;
              pendingCorners[pendingCount-0].z=pz;
              
            // If the cursor sits on an existing point, that point is reused by index so shared
            // corners are not duplicated. Otherwise a new point is added and graph.last_point is recorded
            // for it.
            if (pointUnder==-1){
              graph.ipoint(graph.point_count+1, px , py , pz); 
              pendingPoints[pendingCount-0]=graph.last_point;
              }
            else
              pendingPoints[pendingCount-0]=pointUnder;

           }else{
            // The fifth press adds no corner at the cursor. It only closes the quad from the four
            // stored points, wherever the cursor is.
            graph.ipoly(graph.poly_count+1, pendingPoints[1], pendingPoints[2], pendingPoints[3]);
            graph.sc(graph.poly_count,rr,gg,bb);
            graph.ipoly(graph.poly_count+1, pendingPoints[3], pendingPoints[4], pendingPoints[1]);
            graph.sc(graph.poly_count,rr,gg,bb);
            pendingCount=0;
           }
         }
         // Triangle tool: three presses collect the corners, the fourth emits one polygon and
         // resets pendingCount.
         if (inst==TOOL_TRIANGLE){
           // Presses 1 to 3 raise pendingCount to 3. The fourth finds 3 > 2 and emits triangle
           // 1-2-3 from the stored indices.
           if (pendingCount<=2){
              pendingCount++;

              pendingCorners[pendingCount-0].x=px;
              pendingCorners[pendingCount-0].y=py;
              pendingCorners[pendingCount-0].z=pz;
              
            if (pointUnder==-1){
              graph.ipoint(graph.point_count+1, px , py , pz); 
              pendingPoints[pendingCount-0]=graph.last_point;
              }
            else
              pendingPoints[pendingCount-0]=pointUnder;

           }else{
            graph.ipoly(graph.poly_count+1, pendingPoints[1], pendingPoints[2], pendingPoints[3]);
            graph.sc(graph.poly_count,rr,gg,bb);
            pendingCount=0;
           }
         }
         // With inst 1, each of two presses always adds a new point, even over an existing one.
         // The third press emits a polygon from pendingPoints[1], [2] and [2] again.
         if (inst==1){
           if (pendingCount<=1){
              pendingCount++;

              pendingCorners[pendingCount-0].x=px;
              pendingCorners[pendingCount-0].y=py;
              pendingCorners[pendingCount-0].z=pz;
              
              graph.ipoint(graph.point_count+1, px , py , pz); 
              pendingPoints[pendingCount-0]=graph.last_point;
           }else{
            graph.ipoly(graph.poly_count+1, pendingPoints[1], pendingPoints[2], pendingPoints[2]);
            graph.sc(graph.poly_count,rr,gg,bb);
            pendingCount=0;
           }
         }
           
    }//if KEY5     

  }
  Thread.sleep(2000);
  AppWindow.midlet.destroyApp(true);
 }
 
}
