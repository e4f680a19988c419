/**
 * Three values carried together: red in s, green in f and blue in g.
 */
public class RgbColor {
  public int s;
  public int f;
  public int g;

  public RgbColor Copy(RgbColor c){
    s=c.s;
    f=c.f;
    g=c.g;
    return this;
  }
}
