/*
 * Surface mesh: key, version and id, vertex and normal rows, triangle index rows, texture
 * coordinates, and an RGBA texture with its width and height. verticesSize and trianglesSize are
 * counts kept beside the arrays.
 */
package ralvaren.nxrsensor.library.data;

public class NxrSurface
{
    public long key;
    public int version;
    public long id;
    public int verticesSize;
    public float[][] vertices; // [?][3]
    public float[][] vertexNormals; // [?][3]
    public int trianglesSize;
    public int[][] triangles; // [?][3]
    public float[][] textureCoordinates; // [?][2]
    public int textureWidth;
    public int textureHeight;
    public byte[] textureRgba; // [width][height][4]
}
