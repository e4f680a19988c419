// Stand-in for the fixed-point real number library that the program was built with.

/**
 * Fixed-point reals held in an int, with 12 bits of fraction. Products and quotients are worked
 * out in long, so that coordinates of a few hundred times ratios of a few hundred keep their
 * headroom.
 */
public class F {
  private static final int ONE=1<<12;

  // whole converted to a real
  public static int fI(int whole) throws Exception{
    return whole*ONE;
  }

  // whole.digits, so fI(0, 999) is 0.999
  public static int fI(int whole, int digits) throws Exception{
    long scale=1;
    while (scale<=digits) scale*=10;
    int fraction=(int)(digits*(long)ONE/scale);
    return whole*ONE+((whole<0) ? -fraction : fraction);
  }

  public static int M(int a, int b) throws Exception{
    return (int)((long)a*b/ONE);
  }

  public static int D(int a, int b) throws Exception{
    return (int)((long)a*ONE/b);
  }

  // the whole part, truncated toward zero
  public static int tI(int a) throws Exception{
    return a/ONE;
  }

  // degrees to radians
  public static int tR(int degrees) throws Exception{
    return (int)Math.round(degrees*Math.PI/180);
  }

  public static int s(int radians) throws Exception{
    return (int)Math.round(Math.sin((double)radians/ONE)*ONE);
  }

  public static int C(int radians) throws Exception{
    return (int)Math.round(Math.cos((double)radians/ONE)*ONE);
  }
}
