/*
 * Holds a float sample array of fixed size, with gain starting at 1 and position at 0.
 */
package app.buffer;

public final class SampleBuffer {

    public final float[] samples;

    public float gain;

    public SampleBuffer(int size, boolean inShorts) {
        samples = new float[size];
        this.gain = 1f;
    }

    public int position = 0;
}
