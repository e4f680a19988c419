/**
 * A triangle given by the numbers of its three points in graph.buff2.
 */
public class Poly {
  public int n1;
  public int n2;
  public int n3;
}
