package unnamed;

/**
 * Fixed ring of camera frames with their render info, filled by the GL thread and drained by the
 * push thread.
 */
public class RingBuffer {

    private byte[][] frames;
    private byte[][] infos;
    private int head;
    private int count;

    public void allocate(int capacity, int frameSize) {
        frames = new byte[capacity][frameSize];
        infos = new byte[capacity][];
        head = 0;
        count = 0;
    }

    /**
     * Copies the frame in; false when the ring is full or not allocated, and the frame is dropped.
     */
    public boolean push(byte[] frame, byte[] info) {
        if (frames == null || count == frames.length || frame == null) {
            return false;
        }
        int index = (head + count) % frames.length;
        System.arraycopy(frame, 0, frames[index], 0, Math.min(frame.length, frames[index].length));
        infos[index] = info;
        count++;
        return true;
    }
}
