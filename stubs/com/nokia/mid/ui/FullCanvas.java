// Stand-in for com.nokia.mid.ui.FullCanvas of the Nokia UI API, which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that covers the whole screen, so that the soft keys reach keyPressed as -6 and -7.
 */
public abstract class FullCanvas extends Canvas {
  protected FullCanvas(){
    setFullScreenMode(true);
  }
}
