// Stand-in for GPUImage 1.x, computing on the CPU; written from this app's calls.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSmoothToonFilter extends GPUImageFilter {
}
