/**
 * A point of the scene, or a camera position or rotation, in whole units.
 */
public class Vertex {
  public int x;
  public int y;
  public int z;

  public Vertex Copy(Vertex v){
    x=v.x;
    y=v.y;
    z=v.z;
    return this;
  }
}
