/**
 * A triangle given by the numbers of its three points in graph.model_vert.
 */
public class Poly {
  public int n1;
  public int n2;
  public int n3;
}
