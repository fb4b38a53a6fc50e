// Stand-in for GPUImage 1.x, computing on the CPU; written from this app's calls.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.util.Arrays;
import java.util.Comparator;

public class GPUImageToneCurveFilter extends GPUImageFilter {

    private int[] rgb = curve(null);
    private int[] red = rgb;
    private int[] green = rgb;
    private int[] blue = rgb;

    public void setRgbCompositeControlPoints(PointF[] points) {
        rgb = curve(points);
    }

    public void setRedControlPoints(PointF[] points) {
        red = curve(points);
    }

    public void setGreenControlPoints(PointF[] points) {
        green = curve(points);
    }

    public void setBlueControlPoints(PointF[] points) {
        blue = curve(points);
    }

    @Override
    protected void applyToPixels(int[] argb, int width, int height) {
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            int r = rgb[red[(c >> 16) & 0xff]];
            int g = rgb[green[(c >> 8) & 0xff]];
            int b = rgb[blue[c & 0xff]];
            argb[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    // A 256-entry table from a natural cubic spline through the points (scaled to 0..255); identity when there are none.
    private static int[] curve(PointF[] points) {
        int[] table = new int[256];
        if (points == null || points.length == 0) {
            for (int i = 0; i < 256; i++) {
                table[i] = i;
            }
            return table;
        }
        PointF[] sorted = points.clone();
        Arrays.sort(sorted, new Comparator<PointF>() {
            @Override
            public int compare(PointF a, PointF b) {
                return Float.compare(a.x, b.x);
            }
        });
        double[] x = new double[sorted.length];
        double[] y = new double[sorted.length];
        int n = 0;
        for (PointF p : sorted) {
            if (n > 0 && p.x * 255.0 == x[n - 1]) {
                continue;
            }
            x[n] = p.x * 255.0;
            y[n] = p.y * 255.0;
            n++;
        }
        // Second derivatives, zero at both ends, by the tridiagonal (Thomas) solve.
        double[] m = new double[n];
        double[] c = new double[n];
        double[] d = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double h0 = x[i] - x[i - 1];
            double h1 = x[i + 1] - x[i];
            double denom = (h0 + h1) / 3 - h0 / 6 * c[i - 1];
            c[i] = h1 / 6 / denom;
            d[i] = ((y[i + 1] - y[i]) / h1 - (y[i] - y[i - 1]) / h0 - h0 / 6 * d[i - 1]) / denom;
        }
        for (int i = n - 2; i > 0; i--) {
            m[i] = d[i] - c[i] * m[i + 1];
        }
        int k = 0;
        for (int i = 0; i < 256; i++) {
            double v;
            if (i <= x[0]) {
                v = y[0];
            } else if (i >= x[n - 1]) {
                v = y[n - 1];
            } else {
                while (i > x[k + 1]) {
                    k++;
                }
                double h = x[k + 1] - x[k];
                double a = (x[k + 1] - i) / h;
                double b = 1 - a;
                v = a * y[k] + b * y[k + 1] + ((a * a * a - a) * m[k] + (b * b * b - b) * m[k + 1]) * h * h / 6;
            }
            table[i] = (int) Math.max(0, Math.min(255, Math.round(v)));
        }
        return table;
    }
}
