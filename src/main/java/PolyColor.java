/**
 * The colour of one polygon.
 */
public class PolyColor {
  public int r;
  public int g;
  public int b;
}
