/**
 * A flat object (sprite) of the scene; v is -1 while the slot is taken.
 */
public class Obj2d {
  public int x;
  public int y;
  public int z;
  public int v;
}
