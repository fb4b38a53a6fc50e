// Stand-in for GPUImage 1.x, computing on the CPU; written from this app's calls.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    // Changes the pixels in place; the plain filter leaves them as they are.
    protected void applyToPixels(int[] argb, int width, int height) {
    }
}
