/*
 * Plain int fields that describe a ring buffer's layout: its offsets, element size and count, and
 * total size.
 */
package ralvaren.nxrsensor.library.qvr;

public class QvrRingBufferDesc {
    public int fd;
    public int ring_offset;
    public int index_offset;
    public int element_size;
    public int num_elements;
    public int size;
    public int[] reserved;
}
