/*
 * Builds a fixed catalogue of colour filters for the GPUImage library, each one a tone curve given
 * separately for the red, green and blue channels. Every builder method creates a new
 * GPUImageToneCurveFilter and fills one PointF array per channel with (input, output) control
 * points written as 0–255 values divided by LIMIT. It then passes the three arrays to the filter's
 * red, green and blue setters and returns the filter. getFilters calls all 35 builders in a fixed
 * order and gathers the results into a new list, so a caller that picks a filter by position
 * depends on that order. Apart from the constant LIMIT, no state is shared between calls, and each
 * call returns newly constructed filters.
 */
package norlenor.com.myapplication.customComponents.curves;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * Has no mutable state; its only field is the constant scale, so the builders can be called in any
 * order and any number of times on one instance.
 */
public class CurveHelper {

    // Control points are written as 8-bit channel values scaled down to [0, 1].
    public final float LIMIT = 255f;

    /**
     * Calls every builder declared in this class exactly once, 35 in all, and appends the results
     * in the order written here, which is not declaration order. walderFilter lands at index 0,
     * mare21Filter at index 4 and mare14Filter at index 34. Inserting, removing or moving a line
     * shifts the index of every later entry, and anything that selects a filter by position will
     * then get a different one. Each builder constructs a new filter, so two calls return lists
     * that share no filter objects.
     */
    public ArrayList<GPUImageFilter> getFilters() {
        ArrayList<GPUImageFilter> filtersArray = new ArrayList<>();

        filtersArray.add(walderFilter());
        filtersArray.add(mare9Filter());
        filtersArray.add(mare3Filter());
        filtersArray.add(mare13Filter());
        filtersArray.add(mare21Filter());

        filtersArray.add(riseFilter());
        filtersArray.add(mare5Filter());
        filtersArray.add(f1977Filter());
        filtersArray.add(mare12Filter());
        filtersArray.add(earlyBirdFilter());

        filtersArray.add(toasterFilter());
        filtersArray.add(hudsonFilter());
        filtersArray.add(sutroFilter());
        filtersArray.add(mare11Filter());
        filtersArray.add(mare15Filter());

        filtersArray.add(mare7Filter());
        filtersArray.add(amaroFilter());
        filtersArray.add(mayfairFilter());
        filtersArray.add(valenciaFilter());
        filtersArray.add(xProFilter());

        filtersArray.add(sierraFilter());
        filtersArray.add(loFiFilter());
        filtersArray.add(brannanFilter());
        filtersArray.add(hefeFilter());
        filtersArray.add(nashvilleFilter());
        filtersArray.add(kelvinFilter());

        filtersArray.add(mare1Filter());
        filtersArray.add(mare2Filter());
        filtersArray.add(willowFilter());
        filtersArray.add(mare4Filter());
        filtersArray.add(mare6Filter());
        filtersArray.add(mare8Filter());
        filtersArray.add(mare10Filter());
        filtersArray.add(mare16Filter());
        filtersArray.add(mare14Filter());
        // Each call builds a new list, so a caller that changes the returned list does not affect
        // what later calls return.
        return filtersArray;
    }

    /**
     * Uses six red, six green and seven blue points. Each array is sized to the exact number of
     * slots filled below. A length larger than the number of assignments would leave a null
     * element in the array handed to the setter, so the size and the assignments must be changed
     * together.
     */
    public GPUImageToneCurveFilter amaroFilter() {

        GPUImageToneCurveFilter amaroFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[6];

        // At input 0 the red output is 19 / 255 ≈ 0.075, so the darkest red is raised above zero,
        // while green below starts at (0, 0).
        redCurve[0] = new PointF(0f, 19f / LIMIT);
        // 62 is an int literal, but dividing it by the float LIMIT promotes it to float, so this
        // gives the same ≈ 0.243 as 62f / LIMIT.
        redCurve[1] = new PointF(30f / LIMIT, 62 / LIMIT);
        redCurve[2] = new PointF(82f / LIMIT, 148f / LIMIT);
        redCurve[3] = new PointF(128f / LIMIT, 188f / LIMIT);
        redCurve[4] = new PointF(145f / LIMIT, 200f / LIMIT);
        // 1f is the same value as 255f / LIMIT and marks the top input. Its output of 250 / 255 ≈
        // 0.980 keeps red just below full intensity.
        redCurve[5] = new PointF(1f, 250f / LIMIT);

        amaroFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[6];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(48f / LIMIT, 72f / LIMIT);
        greenCurve[2] = new PointF(115f / LIMIT, 188f / LIMIT);
        greenCurve[3] = new PointF(160f / LIMIT, 220f / LIMIT);
        greenCurve[4] = new PointF(233f / LIMIT, 245f / LIMIT);
        // Green ends at the same 250 / 255 ceiling as red, so both channels top out at ≈ 0.980.
        greenCurve[5] = new PointF(1f, 250f / LIMIT);

        amaroFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[7];

        // Blue starts at 25 / 255 ≈ 0.098 and ends at 245 / 255 ≈ 0.961. The point (215, 215) sits
        // on the diagonal, so an input of ≈ 0.843 leaves blue unchanged there.
        blueCurve[0] = new PointF(0f, 25f / LIMIT);
        blueCurve[1] = new PointF(35f / LIMIT, 80f / LIMIT);
        blueCurve[2] = new PointF(106f / LIMIT, 175f / LIMIT);
        blueCurve[3] = new PointF(151f / LIMIT, 188f / LIMIT);
        blueCurve[4] = new PointF(215f / LIMIT, 215f / LIMIT);
        blueCurve[5] = new PointF(240f / LIMIT, 235f / LIMIT);
        blueCurve[6] = new PointF(1f, 245f / LIMIT);

        amaroFilter.setBlueControlPoints(blueCurve);

        return amaroFilter;
    }

    /**
     * Every channel's curve starts above zero: red at 30 / 255 ≈ 0.118, and green and blue at 15 /
     * 255 ≈ 0.059. No channel reaches output 1.
     */
    public GPUImageToneCurveFilter mayfairFilter() {

        GPUImageToneCurveFilter mayfairFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[5];

        redCurve[0] = new PointF(0f, 30f / LIMIT);
        redCurve[1] = new PointF(85f / LIMIT, 110f / LIMIT);
        redCurve[2] = new PointF(125f / LIMIT, 170f / LIMIT);
        redCurve[3] = new PointF(221f / LIMIT, 232f / LIMIT);
        redCurve[4] = new PointF(254f / LIMIT, 242f / LIMIT);

        mayfairFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[6];

        greenCurve[0] = new PointF(0f, 15f / LIMIT);
        greenCurve[1] = new PointF(40f / LIMIT, 55f / LIMIT);
        greenCurve[2] = new PointF(80f / LIMIT, 95f / LIMIT);
        // Between (80, 95) and (142, 196) the green output rises 101 steps for 62 steps of input,
        // so the mid-tones gain most.
        greenCurve[3] = new PointF(142f / LIMIT, 196f / LIMIT);
        greenCurve[4] = new PointF(188f / LIMIT, 215f / LIMIT);
        greenCurve[5] = new PointF(1f, 230f / LIMIT);

        mayfairFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[7];

        blueCurve[0] = new PointF(0f, 15f / LIMIT);
        blueCurve[1] = new PointF(45f / LIMIT, 60f / LIMIT);
        blueCurve[2] = new PointF(85f / LIMIT, 115f / LIMIT);
        blueCurve[3] = new PointF(135f / LIMIT, 185f / LIMIT);
        blueCurve[4] = new PointF(182f / LIMIT, 215f / LIMIT);
        // The last two blue points go down in output, from 230 / 255 ≈ 0.902 to 225 / 255 ≈ 0.882,
        // so the top blue input maps slightly lower than an input of 235.
        blueCurve[5] = new PointF(235f / LIMIT, 230f / LIMIT);
        blueCurve[6] = new PointF(1f, 225f / LIMIT);

        mayfairFilter.setBlueControlPoints(blueCurve);

        return mayfairFilter;
    }

    /**
     * Every channel ends at (1, 1), so full intensity is kept, while the bottom is raised: red and
     * green to 25 / 255 ≈ 0.098, and blue to 35 / 255 ≈ 0.137.
     */
    public GPUImageToneCurveFilter riseFilter() {

        GPUImageToneCurveFilter riseFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[6];

        redCurve[0] = new PointF(0f, 25f / LIMIT);
        redCurve[1] = new PointF(30f / LIMIT, 70f / LIMIT);
        // Input 130 / 255 ≈ 0.510 maps to 192 / 255 ≈ 0.753, the largest red lift in this curve.
        // At (233, 233) red is back on the diagonal.
        redCurve[2] = new PointF(130f / LIMIT, 192f / LIMIT);
        redCurve[3] = new PointF(170f / LIMIT, 200f / LIMIT);
        redCurve[4] = new PointF(233f / LIMIT, 233f / LIMIT);
        redCurve[5] = new PointF(1f, 1f);

        riseFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[7];

        greenCurve[0] = new PointF(0f, 25f / LIMIT);
        greenCurve[1] = new PointF(30f / LIMIT, 72f / LIMIT);
        greenCurve[2] = new PointF(65f / LIMIT, 118f / LIMIT);
        greenCurve[3] = new PointF(100f / LIMIT, 158f / LIMIT);
        greenCurve[4] = new PointF(152f / LIMIT, 195f / LIMIT);
        greenCurve[5] = new PointF(210f / LIMIT, 230f / LIMIT);
        greenCurve[6] = new PointF(1f, 1f);

        riseFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[7];

        blueCurve[0] = new PointF(0f, 35f / LIMIT);
        blueCurve[1] = new PointF(40f / LIMIT, 75f / LIMIT);
        blueCurve[2] = new PointF(82f / LIMIT, 124f / LIMIT);
        blueCurve[3] = new PointF(120f / LIMIT, 162f / LIMIT);
        blueCurve[4] = new PointF(175f / LIMIT, 188f / LIMIT);
        // Blue's last interior point lies below the diagonal: 220 / 255 ≈ 0.863 maps to 214 / 255
        // ≈ 0.839. The curve then rises to (1, 1).
        blueCurve[5] = new PointF(220f / LIMIT, 214f / LIMIT);
        blueCurve[6] = new PointF(1f, 1f);

        riseFilter.setBlueControlPoints(blueCurve);

        return riseFilter;
    }


    /**
     * Red is raised at the bottom to 35 / 255 ≈ 0.137 and reaches 1. Green and blue start at (0,
     * 0). Green reaches 1, but blue stops at 245 / 255 ≈ 0.961.
     */
    public GPUImageToneCurveFilter hudsonFilter() {

        GPUImageToneCurveFilter hudsonFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[7];

        redCurve[0] = new PointF(0f, 35f / LIMIT);
        redCurve[1] = new PointF(42f / LIMIT, 68f / LIMIT);
        redCurve[2] = new PointF(85f / LIMIT, 115f / LIMIT);
        redCurve[3] = new PointF(124f / LIMIT, 165f / LIMIT);
        redCurve[4] = new PointF(170f / LIMIT, 200f / LIMIT);
        redCurve[5] = new PointF(215f / LIMIT, 228f / LIMIT);
        redCurve[6] = new PointF(1f, 1f);

        hudsonFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[6];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(45f / LIMIT, 60f / LIMIT);
        greenCurve[2] = new PointF(102f / LIMIT, 135f / LIMIT);
        greenCurve[3] = new PointF(140f / LIMIT, 182f / LIMIT);
        greenCurve[4] = new PointF(192f / LIMIT, 215f / LIMIT);
        greenCurve[5] = new PointF(1f, 1f);

        hudsonFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[7];

        blueCurve[0] = new PointF(0f, 0f);
        blueCurve[1] = new PointF(24f / LIMIT, 42f / LIMIT);
        blueCurve[2] = new PointF(60f / LIMIT, 100f / LIMIT);
        // Blue's largest lift is at input 105 / 255 ≈ 0.412, which maps to 170 / 255 ≈ 0.667.
        blueCurve[3] = new PointF(105f / LIMIT, 170f / LIMIT);
        blueCurve[4] = new PointF(145f / LIMIT, 208f / LIMIT);
        blueCurve[5] = new PointF(210f / LIMIT, 235f / LIMIT);
        blueCurve[6] = new PointF(1f, 245f / LIMIT);

        hudsonFilter.setBlueControlPoints(blueCurve);

        return hudsonFilter;
    }

    /**
     * Red and blue start at 20 / 255 ≈ 0.078 and never reach full output: red ends at 240 / 255 ≈
     * 0.941 and blue at 230 / 255 ≈ 0.902. Green runs from (0, 0) to (1, 1).
     */
    public GPUImageToneCurveFilter valenciaFilter() {

        GPUImageToneCurveFilter valenciaFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[6];

        redCurve[0] = new PointF(0f, 20f / LIMIT);
        redCurve[1] = new PointF(50f / LIMIT, 80f / LIMIT);
        redCurve[2] = new PointF(85f / LIMIT, 120f / LIMIT);
        redCurve[3] = new PointF(128f / LIMIT, 162f / LIMIT);
        redCurve[4] = new PointF(228f / LIMIT, 224f / LIMIT);
        redCurve[5] = new PointF(1f, 240f / LIMIT);

        valenciaFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[7];

        greenCurve[0] = new PointF(0f, 0f);
        // This green point lies below the diagonal: input 18 / 255 ≈ 0.071 gives 12 / 255 ≈ 0.047.
        // The points above it rise above the diagonal, so the darkest greens drop while the
        // mid-tones rise.
        greenCurve[1] = new PointF(18f / LIMIT, 12f / LIMIT);
        greenCurve[2] = new PointF(60f / LIMIT, 70f / LIMIT);
        greenCurve[3] = new PointF(104f / LIMIT, 128f / LIMIT);
        greenCurve[4] = new PointF(148f / LIMIT, 178f / LIMIT);
        greenCurve[5] = new PointF(212f / LIMIT, 224f / LIMIT);
        greenCurve[6] = new PointF(1f, 1f);

        valenciaFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[7];

        blueCurve[0] = new PointF(0f, 20f / LIMIT);
        blueCurve[1] = new PointF(42f / LIMIT, 62f / LIMIT);
        blueCurve[2] = new PointF(80f / LIMIT, 104f / LIMIT);
        blueCurve[3] = new PointF(124f / LIMIT, 144f / LIMIT);
        blueCurve[4] = new PointF(170f / LIMIT, 182f / LIMIT);
        // Blue crosses below the diagonal near the top: 220 / 255 ≈ 0.863 maps to 210 / 255 ≈
        // 0.824.
        blueCurve[5] = new PointF(220f / LIMIT, 210f / LIMIT);
        blueCurve[6] = new PointF(1f, 230f / LIMIT);

        valenciaFilter.setBlueControlPoints(blueCurve);

        return valenciaFilter;
    }


    /**
     * Red and green start at (0, 0) and end at (1, 1), passing below the diagonal in the shadows
     * and above it in the highlights. Blue does the opposite: it is raised to 30 / 255 ≈ 0.118 at
     * the bottom, meets the diagonal at (125, 125) and ends at 222 / 255 ≈ 0.871.
     */
    public GPUImageToneCurveFilter xProFilter() {

        GPUImageToneCurveFilter xProFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[6];

        redCurve[0] = new PointF(0f, 0f);
        // Red at 42 / 255 ≈ 0.165 drops to 28 / 255 ≈ 0.110, while (185, 208) raises 0.725 to
        // 0.816.
        redCurve[1] = new PointF(42f / LIMIT, 28f / LIMIT);
        redCurve[2] = new PointF(105f / LIMIT, 100f / LIMIT);
        redCurve[3] = new PointF(148f / LIMIT, 160f / LIMIT);
        redCurve[4] = new PointF(185f / LIMIT, 208f / LIMIT);
        redCurve[5] = new PointF(1f, 1f);

        xProFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[7];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(40f / LIMIT, 25f / LIMIT);
        greenCurve[2] = new PointF(85f / LIMIT, 75f / LIMIT);
        greenCurve[3] = new PointF(125f / LIMIT, 130f / LIMIT);
        greenCurve[4] = new PointF(165f / LIMIT, 180f / LIMIT);
        greenCurve[5] = new PointF(212f / LIMIT, 230f / LIMIT);
        greenCurve[6] = new PointF(1f, 1f);

        xProFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[7];

        blueCurve[0] = new PointF(0f, 30f / LIMIT);
        blueCurve[1] = new PointF(40f / LIMIT, 58f / LIMIT);
        blueCurve[2] = new PointF(82f / LIMIT, 90f / LIMIT);
        blueCurve[3] = new PointF(125f / LIMIT, 125f / LIMIT);
        blueCurve[4] = new PointF(170f / LIMIT, 160f / LIMIT);
        // Above the crossing, blue input 235 / 255 ≈ 0.922 falls to 210 / 255 ≈ 0.824.
        blueCurve[5] = new PointF(235f / LIMIT, 210f / LIMIT);
        blueCurve[6] = new PointF(1f, 222f / LIMIT);

        xProFilter.setBlueControlPoints(blueCurve);

        return xProFilter;
    }

    /**
     * All three channels use seven points. Red starts at 10 / 255 ≈ 0.039 and ends at 245 / 255 ≈
     * 0.961, green runs from 0 to 230 / 255 ≈ 0.902, and blue from 30 / 255 ≈ 0.118 to 218 / 255 ≈
     * 0.855.
     */
    public GPUImageToneCurveFilter sierraFilter() {

        GPUImageToneCurveFilter sierraFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[7];

        redCurve[0] = new PointF(0f, 10f / LIMIT);
        redCurve[1] = new PointF(48f / LIMIT, 88f / LIMIT);
        redCurve[2] = new PointF(105f / LIMIT, 155f / LIMIT);
        redCurve[3] = new PointF(130f / LIMIT, 180f / LIMIT);
        redCurve[4] = new PointF(190f / LIMIT, 212f / LIMIT);
        redCurve[5] = new PointF(232f / LIMIT, 234f / LIMIT);
        redCurve[6] = new PointF(1f, 245f / LIMIT);

        sierraFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[7];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(38f / LIMIT, 72f / LIMIT);
        greenCurve[2] = new PointF(85f / LIMIT, 124f / LIMIT);
        greenCurve[3] = new PointF(124f / LIMIT, 160f / LIMIT);
        greenCurve[4] = new PointF(172f / LIMIT, 186f / LIMIT);
        // Green drops below the diagonal here: 218 / 255 ≈ 0.855 maps to 210 / 255 ≈ 0.824.
        greenCurve[5] = new PointF(218f / LIMIT, 210f / LIMIT);
        greenCurve[6] = new PointF(1f, 230f / LIMIT);

        sierraFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[7];

        blueCurve[0] = new PointF(0f, 30f / LIMIT);
        blueCurve[1] = new PointF(45f / LIMIT, 82f / LIMIT);
        blueCurve[2] = new PointF(95f / LIMIT, 132f / LIMIT);
        blueCurve[3] = new PointF(138f / LIMIT, 164f / LIMIT);
        blueCurve[4] = new PointF(176f / LIMIT, 182f / LIMIT);
        blueCurve[5] = new PointF(210f / LIMIT, 200f / LIMIT);
        blueCurve[6] = new PointF(1f, 218f / LIMIT);

        sierraFilter.setBlueControlPoints(blueCurve);

        return sierraFilter;
    }


    /**
     * Each channel has five points and the same bottom output of 30 / 255 ≈ 0.118. The tops
     * differ: red 240 / 255 ≈ 0.941, green 230 / 255 ≈ 0.902, and blue reaches 1.
     */
    public GPUImageToneCurveFilter willowFilter() {

        GPUImageToneCurveFilter willowFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[5];

        redCurve[0] = new PointF(0f, 30f / LIMIT);
        redCurve[1] = new PointF(68f / LIMIT, 105f / LIMIT);
        redCurve[2] = new PointF(95f / LIMIT, 145f / LIMIT);
        redCurve[3] = new PointF(175f / LIMIT, 215f / LIMIT);
        redCurve[4] = new PointF(1f, 240f / LIMIT);

        willowFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[5];

        greenCurve[0] = new PointF(0f, 30f / LIMIT);
        greenCurve[1] = new PointF(55f / LIMIT, 85f / LIMIT);
        // Green gains most around input 105 / 255 ≈ 0.412, which maps to 160 / 255 ≈ 0.627.
        greenCurve[2] = new PointF(105f / LIMIT, 160f / LIMIT);
        greenCurve[3] = new PointF(198f / LIMIT, 210f / LIMIT);
        greenCurve[4] = new PointF(1f, 230f / LIMIT);

        willowFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[5];

        blueCurve[0] = new PointF(0f, 30f / LIMIT);
        blueCurve[1] = new PointF(40f / LIMIT, 70f / LIMIT);
        blueCurve[2] = new PointF(112f / LIMIT, 165f / LIMIT);
        blueCurve[3] = new PointF(195f / LIMIT, 215f / LIMIT);
        blueCurve[4] = new PointF(1f, 1f);

        willowFilter.setBlueControlPoints(blueCurve);

        return willowFilter;
    }


    /**
     * All three channels are fixed at (0, 0) and (1, 1) and use seven points each. Their lower
     * points lie below the diagonal and their upper points above it.
     */
    public GPUImageToneCurveFilter loFiFilter() {

        GPUImageToneCurveFilter loFiFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[7];

        redCurve[0] = new PointF(0f, 0f);
        // Red at 40 / 255 ≈ 0.157 halves to 20 / 255 ≈ 0.078, while 170 / 255 ≈ 0.667 rises to 200
        // / 255 ≈ 0.784.
        redCurve[1] = new PointF(40f / LIMIT, 20f / LIMIT);
        redCurve[2] = new PointF(88f / LIMIT, 80f / LIMIT);
        redCurve[3] = new PointF(128f / LIMIT, 150f / LIMIT);
        redCurve[4] = new PointF(170f / LIMIT, 200f / LIMIT);
        redCurve[5] = new PointF(230f / LIMIT, 245f / LIMIT);
        redCurve[6] = new PointF(1f, 1f);

        loFiFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[7];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(35f / LIMIT, 15f / LIMIT);
        greenCurve[2] = new PointF(90f / LIMIT, 70f / LIMIT);
        // (105, 105) is where green crosses the diagonal, from darkening below it to brightening
        // above it.
        greenCurve[3] = new PointF(105f / LIMIT, 105f / LIMIT);
        greenCurve[4] = new PointF(148f / LIMIT, 180f / LIMIT);
        greenCurve[5] = new PointF(188f / LIMIT, 218f / LIMIT);
        greenCurve[6] = new PointF(1f, 1f);

        loFiFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[7];

        blueCurve[0] = new PointF(0f, 0f);
        blueCurve[1] = new PointF(62f / LIMIT, 50f / LIMIT);
        blueCurve[2] = new PointF(100f / LIMIT, 95f / LIMIT);
        blueCurve[3] = new PointF(130f / LIMIT, 155f / LIMIT);
        blueCurve[4] = new PointF(150f / LIMIT, 182f / LIMIT);
        blueCurve[5] = new PointF(190f / LIMIT, 220f / LIMIT);
        blueCurve[6] = new PointF(1f, 1f);

        loFiFilter.setBlueControlPoints(blueCurve);

        return loFiFilter;
    }


    /**
     * Red starts at 25 / 255 ≈ 0.098 and reaches 1. Green starts at 0 and ends at 240 / 255 ≈
     * 0.941. Blue has the narrowest range, from 18 / 255 ≈ 0.071 to 210 / 255 ≈ 0.824.
     */
    public GPUImageToneCurveFilter earlyBirdFilter() {

        GPUImageToneCurveFilter earlyBirdFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[6];

        redCurve[0] = new PointF(0f, 25f / LIMIT);
        redCurve[1] = new PointF(45f / LIMIT, 80f / LIMIT);
        redCurve[2] = new PointF(85f / LIMIT, 135f / LIMIT);
        // Red at input 120 / 255 ≈ 0.471 rises to 180 / 255 ≈ 0.706. Above that the curve flattens
        // toward 240 and then 255.
        redCurve[3] = new PointF(120f / LIMIT, 180f / LIMIT);
        redCurve[4] = new PointF(230f / LIMIT, 240f / LIMIT);
        redCurve[5] = new PointF(1f, 1f);

        earlyBirdFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[7];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(40f / LIMIT, 55f / LIMIT);
        greenCurve[2] = new PointF(88f / LIMIT, 112f / LIMIT);
        greenCurve[3] = new PointF(132f / LIMIT, 172f / LIMIT);
        greenCurve[4] = new PointF(168f / LIMIT, 198f / LIMIT);
        greenCurve[5] = new PointF(215f / LIMIT, 218f / LIMIT);
        greenCurve[6] = new PointF(1f, 240f / LIMIT);

        earlyBirdFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[7];

        blueCurve[0] = new PointF(0f, 18f / LIMIT);
        blueCurve[1] = new PointF(42f / LIMIT, 58f / LIMIT);
        blueCurve[2] = new PointF(90f / LIMIT, 102f / LIMIT);
        blueCurve[3] = new PointF(120f / LIMIT, 130f / LIMIT);
        blueCurve[4] = new PointF(164f / LIMIT, 170f / LIMIT);
        // Blue drops below the diagonal at the top: 212 / 255 ≈ 0.831 maps to 195 / 255 ≈ 0.765.
        blueCurve[5] = new PointF(212f / LIMIT, 195f / LIMIT);
        blueCurve[6] = new PointF(1f, 210f / LIMIT);

        earlyBirdFilter.setBlueControlPoints(blueCurve);

        return earlyBirdFilter;
    }

    /**
     * Every channel starts at (0, 0) and none reaches 1: red ends at 235 / 255 ≈ 0.922, green at
     * 225 / 255 ≈ 0.882 and blue at 220 / 255 ≈ 0.863.
     */
    public GPUImageToneCurveFilter sutroFilter() {

        GPUImageToneCurveFilter sutroFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[6];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(40f / LIMIT, 35f / LIMIT);
        redCurve[2] = new PointF(90f / LIMIT, 92f / LIMIT);
        redCurve[3] = new PointF(145f / LIMIT, 155f / LIMIT);
        redCurve[4] = new PointF(235f / LIMIT, 230f / LIMIT);
        redCurve[5] = new PointF(1f, 235f / LIMIT);

        sutroFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[5];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(60f / LIMIT, 50f / LIMIT);
        greenCurve[2] = new PointF(155f / LIMIT, 140f / LIMIT);
        greenCurve[3] = new PointF(210f / LIMIT, 188f / LIMIT);
        greenCurve[4] = new PointF(1f, 225f / LIMIT);

        sutroFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[5];

        blueCurve[0] = new PointF(0f, 0f);
        // Blue sits on the diagonal at (80, 80) and then falls below it. For example, 182 / 255 ≈
        // 0.714 maps to 145 / 255 ≈ 0.569.
        blueCurve[1] = new PointF(80f / LIMIT, 80f / LIMIT);
        blueCurve[2] = new PointF(128f / LIMIT, 112f / LIMIT);
        blueCurve[3] = new PointF(182f / LIMIT, 145f / LIMIT);
        blueCurve[4] = new PointF(1f, 220f / LIMIT);

        sutroFilter.setBlueControlPoints(blueCurve);

        return sutroFilter;
    }


    /**
     * Red starts at 120 / 255 ≈ 0.471, the highest output at input 0 of any curve in this class.
     * The darkest red input therefore already comes out near half intensity.
     */
    public GPUImageToneCurveFilter toasterFilter() {

        GPUImageToneCurveFilter toasterFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[6];

        redCurve[0] = new PointF(0f, 120f / LIMIT);
        redCurve[1] = new PointF(50f / LIMIT, 160f / LIMIT);
        redCurve[2] = new PointF(105f / LIMIT, 198f / LIMIT);
        redCurve[3] = new PointF(145f / LIMIT, 215f / LIMIT);
        redCurve[4] = new PointF(190f / LIMIT, 230f / LIMIT);
        redCurve[5] = new PointF(1f, 1f);

        toasterFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[4];

        greenCurve[0] = new PointF(0f, 0f);
        // Green has only four points, and the first interior one is steep: 22 / 255 ≈ 0.086 maps
        // to 60 / 255 ≈ 0.235.
        greenCurve[1] = new PointF(22f / LIMIT, 60f / LIMIT);
        greenCurve[2] = new PointF(125f / LIMIT, 180f / LIMIT);
        greenCurve[3] = new PointF(1f, 1f);

        toasterFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[6];

        // Blue is raised to 50 / 255 ≈ 0.196 at the bottom, meets the diagonal at (185, 185) and
        // ends at 210 / 255 ≈ 0.824.
        blueCurve[0] = new PointF(0f, 50f / LIMIT);
        blueCurve[1] = new PointF(40f / LIMIT, 60f / LIMIT);
        blueCurve[2] = new PointF(80f / LIMIT, 102f / LIMIT);
        blueCurve[3] = new PointF(122f / LIMIT, 148f / LIMIT);
        blueCurve[4] = new PointF(185f / LIMIT, 185f / LIMIT);
        blueCurve[5] = new PointF(1f, 210f / LIMIT);

        toasterFilter.setBlueControlPoints(blueCurve);

        return toasterFilter;
    }


    /**
     * Red and blue both start at 35 / 255 ≈ 0.137. Red and green reach 1, while blue stops at 232
     * / 255 ≈ 0.910.
     */
    public GPUImageToneCurveFilter brannanFilter() {

        GPUImageToneCurveFilter brannanFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[5];

        redCurve[0] = new PointF(0f, 35f / LIMIT);
        redCurve[1] = new PointF(40f / LIMIT, 50f / LIMIT);
        redCurve[2] = new PointF(125f / LIMIT, 165f / LIMIT);
        redCurve[3] = new PointF(175f / LIMIT, 230f / LIMIT);
        redCurve[4] = new PointF(1f, 1f);

        brannanFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[5];

        greenCurve[0] = new PointF(0f, 0f);
        // Green dips below the diagonal at 65 / 255 ≈ 0.255, which maps to 50 / 255 ≈ 0.196, then
        // rises above it at (180, 220).
        greenCurve[1] = new PointF(65f / LIMIT, 50f / LIMIT);
        greenCurve[2] = new PointF(92f / LIMIT, 102f / LIMIT);
        greenCurve[3] = new PointF(180f / LIMIT, 220f / LIMIT);
        greenCurve[4] = new PointF(1f, 1f);

        brannanFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[6];

        blueCurve[0] = new PointF(0f, 35f / LIMIT);
        blueCurve[1] = new PointF(62f / LIMIT, 62f / LIMIT);
        blueCurve[2] = new PointF(88f / LIMIT, 95f / LIMIT);
        blueCurve[3] = new PointF(132f / LIMIT, 158f / LIMIT);
        blueCurve[4] = new PointF(225f / LIMIT, 230f / LIMIT);
        blueCurve[5] = new PointF(1f, 232f / LIMIT);

        brannanFilter.setBlueControlPoints(blueCurve);

        return brannanFilter;
    }


    /**
     * This filter is at index 0 of getFilters. Blue is raised the most here: input 0 gives 85 /
     * 255 ≈ 0.333 and the top gives 220 / 255 ≈ 0.863, so blue output stays between about a third
     * and 0.86 at the ends.
     */
    public GPUImageToneCurveFilter walderFilter() {

        GPUImageToneCurveFilter walderFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[6];

        redCurve[0] = new PointF(0f, 12f / LIMIT);
        redCurve[1] = new PointF(40f / LIMIT, 44f / LIMIT);
        redCurve[2] = new PointF(85f / LIMIT, 125f / LIMIT);
        redCurve[3] = new PointF(122f / LIMIT, 180f / LIMIT);
        redCurve[4] = new PointF(170f / LIMIT, 220f / LIMIT);
        redCurve[5] = new PointF(1f, 1f);

        walderFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[6];

        // Green starts at 35 / 255 ≈ 0.137 and ends at 245 / 255 ≈ 0.961, while red above runs
        // from 12 / 255 ≈ 0.047 to 1.
        greenCurve[0] = new PointF(0f, 35f / LIMIT);
        greenCurve[1] = new PointF(40f / LIMIT, 78f / LIMIT);
        greenCurve[2] = new PointF(90f / LIMIT, 140f / LIMIT);
        greenCurve[3] = new PointF(130f / LIMIT, 188f / LIMIT);
        greenCurve[4] = new PointF(175f / LIMIT, 215f / LIMIT);
        greenCurve[5] = new PointF(1f, 245f / LIMIT);

        walderFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[5];

        blueCurve[0] = new PointF(0f, 85f / LIMIT);
        blueCurve[1] = new PointF(85f / LIMIT, 150f / LIMIT);
        blueCurve[2] = new PointF(130f / LIMIT, 170f / LIMIT);
        blueCurve[3] = new PointF(165f / LIMIT, 185f / LIMIT);
        blueCurve[4] = new PointF(1f, 220f / LIMIT);

        walderFilter.setBlueControlPoints(blueCurve);

        return walderFilter;
    }


    /**
     * Each channel starts at (0, 0), with four points for red and green and five for blue. Red and
     * green reach 1, while blue stops at 240 / 255 ≈ 0.941.
     */
    public GPUImageToneCurveFilter hefeFilter() {

        GPUImageToneCurveFilter hefeFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[4];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(60f / LIMIT, 55f / LIMIT);
        redCurve[2] = new PointF(130f / LIMIT, 155f / LIMIT);
        redCurve[3] = new PointF(1f, 1f);

        hefeFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[4];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(65f / LIMIT, 40f / LIMIT);
        // (125, 125) lies on the diagonal, so green mid-tones stay put while 65 / 255 ≈ 0.255
        // drops to 40 / 255 ≈ 0.157.
        greenCurve[2] = new PointF(125f / LIMIT, 125f / LIMIT);
        greenCurve[3] = new PointF(1f, 1f);

        hefeFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[5];

        blueCurve[0] = new PointF(0f, 0f);
        // Blue at 65 / 255 ≈ 0.255 falls to 30 / 255 ≈ 0.118, which is less than half its input.
        blueCurve[1] = new PointF(65f / LIMIT, 30f / LIMIT);
        blueCurve[2] = new PointF(125f / LIMIT, 105f / LIMIT);
        blueCurve[3] = new PointF(170f / LIMIT, 165f / LIMIT);
        blueCurve[4] = new PointF(1f, 240f / LIMIT);

        hefeFilter.setBlueControlPoints(blueCurve);

        return hefeFilter;
    }


    /**
     * Red's shadows are pushed down hard, with 30 / 255 ≈ 0.118 mapping to 5 / 255 ≈ 0.020. The
     * curve then crosses above the diagonal at (112, 140).
     */
    public GPUImageToneCurveFilter nashvilleFilter() {

        GPUImageToneCurveFilter nashvilleFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[7];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(30f / LIMIT, 5f / LIMIT);
        redCurve[2] = new PointF(58f / LIMIT, 25f / LIMIT);
        redCurve[3] = new PointF(83f / LIMIT, 85f / LIMIT);
        redCurve[4] = new PointF(112f / LIMIT, 140f / LIMIT);
        redCurve[5] = new PointF(190f / LIMIT, 220f / LIMIT);
        redCurve[6] = new PointF(1f, 1f);

        nashvilleFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[6];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(20f / LIMIT, 5f / LIMIT);
        greenCurve[2] = new PointF(50f / LIMIT, 62f / LIMIT);
        greenCurve[3] = new PointF(132f / LIMIT, 150f / LIMIT);
        greenCurve[4] = new PointF(190f / LIMIT, 205f / LIMIT);
        greenCurve[5] = new PointF(1f, 225f / LIMIT);

        nashvilleFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[5];

        // Blue is confined to a narrow band: input 0 gives 65 / 255 ≈ 0.255 and the top gives 205
        // / 255 ≈ 0.804. Green ends at 225 / 255 ≈ 0.882.
        blueCurve[0] = new PointF(0f, 65f / LIMIT);
        blueCurve[1] = new PointF(40f / LIMIT, 90f / LIMIT);
        blueCurve[2] = new PointF(85f / LIMIT, 115f / LIMIT);
        blueCurve[3] = new PointF(212f / LIMIT, 185f / LIMIT);
        blueCurve[4] = new PointF(1f, 205f / LIMIT);

        nashvilleFilter.setBlueControlPoints(blueCurve);

        return nashvilleFilter;
    }


    /**
     * Red rises steeply early: 60 / 255 ≈ 0.235 maps to 102 / 255 ≈ 0.400. Its last two points
     * share the output 245 / 255 ≈ 0.961, so red is flat from input ≈ 0.922 up to 1.
     */
    public GPUImageToneCurveFilter kelvinFilter() {

        GPUImageToneCurveFilter kelvinFilter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[6];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(60f / LIMIT, 102f / LIMIT);
        redCurve[2] = new PointF(110f / LIMIT, 185f / LIMIT);
        redCurve[3] = new PointF(150f / LIMIT, 220f / LIMIT);
        redCurve[4] = new PointF(235f / LIMIT, 245f / LIMIT);
        redCurve[5] = new PointF(1f, 245f / LIMIT);

        kelvinFilter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[5];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(68f / LIMIT, 68f / LIMIT);
        greenCurve[2] = new PointF(105f / LIMIT, 120f / LIMIT);
        greenCurve[3] = new PointF(190f / LIMIT, 220f / LIMIT);
        greenCurve[4] = new PointF(1f, 1f);

        kelvinFilter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[5];

        blueCurve[0] = new PointF(0f, 0f);
        // Blue at 88 / 255 ≈ 0.345 drops to 12 / 255 ≈ 0.047. The curve then climbs through (145,
        // 140) to (1, 1).
        blueCurve[1] = new PointF(88f / LIMIT, 12f / LIMIT);
        blueCurve[2] = new PointF(145f / LIMIT, 140f / LIMIT);
        blueCurve[3] = new PointF(185f / LIMIT, 212f / LIMIT);
        blueCurve[4] = new PointF(1f, 1f);

        kelvinFilter.setBlueControlPoints(blueCurve);

        return kelvinFilter;
    }


    /**
     * All three channels start above zero: red at 75 / 255 ≈ 0.294, green at 52 / 255 ≈ 0.204 and
     * blue at 62 / 255 ≈ 0.243. None reaches 1.
     */
    public GPUImageToneCurveFilter f1977Filter() {

        GPUImageToneCurveFilter f1977Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[5];

        redCurve[0] = new PointF(0f, 75f / LIMIT);
        redCurve[1] = new PointF(75f / LIMIT, 125f / LIMIT);
        redCurve[2] = new PointF(145f / LIMIT, 200f / LIMIT);
        redCurve[3] = new PointF(190f / LIMIT, 220f / LIMIT);
        redCurve[4] = new PointF(1f, 230f / LIMIT);

        f1977Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[6];

        greenCurve[0] = new PointF(0f, 52f / LIMIT);
        // Green's first two outputs, 52 and 54, are almost equal, so inputs from 0 to 42 / 255 ≈
        // 0.165 all come out near 0.21.
        greenCurve[1] = new PointF(42f / LIMIT, 54f / LIMIT);
        greenCurve[2] = new PointF(110f / LIMIT, 120f / LIMIT);
        greenCurve[3] = new PointF(154f / LIMIT, 168f / LIMIT);
        greenCurve[4] = new PointF(232f / LIMIT, 235f / LIMIT);
        greenCurve[5] = new PointF(1f, 242f / LIMIT);

        f1977Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[6];

        blueCurve[0] = new PointF(0f, 62f / LIMIT);
        blueCurve[1] = new PointF(65f / LIMIT, 82f / LIMIT);
        blueCurve[2] = new PointF(108f / LIMIT, 132f / LIMIT);
        blueCurve[3] = new PointF(175f / LIMIT, 210f / LIMIT);
        // Blue's last two points share the output 208 / 255 ≈ 0.816, so blue is flat from input
        // 210 / 255 ≈ 0.824 to 1.
        blueCurve[4] = new PointF(210f / LIMIT, 208f / LIMIT);
        blueCurve[5] = new PointF(1f, 208f / LIMIT);

        f1977Filter.setBlueControlPoints(blueCurve);

        return f1977Filter;
    }

    /**
     * Red and green use four points fixed at the corners. Red at 68 / 255 ≈ 0.267 rises to 109 /
     * 255 ≈ 0.427.
     */
    public GPUImageToneCurveFilter mare1Filter() {

        GPUImageToneCurveFilter mare1Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[4];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(68f / LIMIT, 109f / LIMIT);
        redCurve[2] = new PointF(139f / LIMIT, 167f / LIMIT);
        redCurve[3] = new PointF(1f, 1f);

        mare1Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[4];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(105f / LIMIT, 98f / LIMIT);
        greenCurve[2] = new PointF(152f / LIMIT, 173f / LIMIT);
        greenCurve[3] = new PointF(1f, 1f);

        mare1Filter.setGreenControlPoints(greenCurve);


        // Blue has only the two corner points (0, 0) and (1, 1), with no interior point to bend
        // the curve.
        PointF[] blueCurve = new PointF[2];

        blueCurve[0] = new PointF(0f, 0f);
        blueCurve[1] = new PointF(1f, 1f);

        mare1Filter.setBlueControlPoints(blueCurve);

        return mare1Filter;
    }


    /**
     * All three channels use four points fixed at (0, 0) and (1, 1). Blue's two interior points
     * both lie above the diagonal, for example 53 / 255 ≈ 0.208 maps to 107 / 255 ≈ 0.420.
     */
    public GPUImageToneCurveFilter mare2Filter() {

        GPUImageToneCurveFilter mare2Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[4];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(74f / LIMIT, 126f / LIMIT);
        // Red crosses the diagonal between its interior points: 74 / 255 ≈ 0.290 rises to 0.494,
        // but 188 / 255 ≈ 0.737 falls to 158 / 255 ≈ 0.620.
        redCurve[2] = new PointF(188f / LIMIT, 158f / LIMIT);
        redCurve[3] = new PointF(1f, 1f);

        mare2Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[4];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(89f / LIMIT, 91f / LIMIT);
        greenCurve[2] = new PointF(152f / LIMIT, 198f / LIMIT);
        greenCurve[3] = new PointF(1f, 1f);

        mare2Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[4];

        blueCurve[0] = new PointF(0f, 0f);
        blueCurve[1] = new PointF(53f / LIMIT, 107f / LIMIT);
        blueCurve[2] = new PointF(106f / LIMIT, 159f / LIMIT);
        blueCurve[3] = new PointF(1f, 1f);

        mare2Filter.setBlueControlPoints(blueCurve);

        return mare2Filter;
    }

    /**
     * Both red interior points lie below the diagonal, so red is pulled down. For example, 197 /
     * 255 ≈ 0.773 maps to 136 / 255 ≈ 0.533.
     */
    public GPUImageToneCurveFilter mare3Filter() {

        GPUImageToneCurveFilter mare3Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[4];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(97f / LIMIT, 77f / LIMIT);
        redCurve[2] = new PointF(197f / LIMIT, 136f / LIMIT);
        redCurve[3] = new PointF(1f, 1f);

        mare3Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[4];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(74f / LIMIT, 99f / LIMIT);
        greenCurve[2] = new PointF(161f / LIMIT, 159f / LIMIT);
        greenCurve[3] = new PointF(1f, 1f);

        mare3Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[4];

        blueCurve[0] = new PointF(0f, 0f);
        // Blue rises first, 96 / 255 ≈ 0.376 to 141 / 255 ≈ 0.553, then drops below the diagonal,
        // 194 / 255 ≈ 0.761 to 168 / 255 ≈ 0.659.
        blueCurve[1] = new PointF(96f / LIMIT, 141f / LIMIT);
        blueCurve[2] = new PointF(194f / LIMIT, 168f / LIMIT);
        blueCurve[3] = new PointF(1f, 1f);

        mare3Filter.setBlueControlPoints(blueCurve);

        return mare3Filter;
    }


    /**
     * Red is the only channel here with a single interior point: (119, 141) lifts ≈ 0.467 to ≈
     * 0.553. Green and blue use four points.
     */
    public GPUImageToneCurveFilter mare4Filter() {

        GPUImageToneCurveFilter mare4Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[3];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(119f / LIMIT, 141f / LIMIT);
        redCurve[2] = new PointF(1f, 1f);

        mare4Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[4];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(107f / LIMIT, 112f / LIMIT);
        greenCurve[2] = new PointF(164f / LIMIT, 200f / LIMIT);
        greenCurve[3] = new PointF(1f, 1f);

        mare4Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[4];

        blueCurve[0] = new PointF(0f, 0f);
        // Blue rises steeply at the bottom, 67 / 255 ≈ 0.263 to 117 / 255 ≈ 0.459, then crosses
        // below the diagonal at (177, 169).
        blueCurve[1] = new PointF(67f / LIMIT, 117f / LIMIT);
        blueCurve[2] = new PointF(177f / LIMIT, 169f / LIMIT);
        blueCurve[3] = new PointF(1f, 1f);

        mare4Filter.setBlueControlPoints(blueCurve);

        return mare4Filter;
    }


    /**
     * Each channel has three points with one interior point above the diagonal, so all three are
     * lifted between fixed ends of 0 and 1.
     */
    public GPUImageToneCurveFilter mare5Filter() {

        GPUImageToneCurveFilter mare5Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[3];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(164f / LIMIT, 185f / LIMIT);
        redCurve[2] = new PointF(1f, 1f);

        mare5Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[3];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(73f / LIMIT, 96f / LIMIT);
        greenCurve[2] = new PointF(1f, 1f);

        mare5Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[3];

        blueCurve[0] = new PointF(0f, 0f);
        // Blue's interior point gives the largest lift of the three channels: 107 / 255 ≈ 0.420
        // maps to 158 / 255 ≈ 0.620.
        blueCurve[1] = new PointF(107f / LIMIT, 158f / LIMIT);
        blueCurve[2] = new PointF(1f, 1f);

        mare5Filter.setBlueControlPoints(blueCurve);

        return mare5Filter;
    }


    /**
     * Red dips below the diagonal at (90, 67) and then rises above it at (112, 146), so a small
     * step in input gives a large step in output in between.
     */
    public GPUImageToneCurveFilter mare6Filter() {

        GPUImageToneCurveFilter mare6Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[5];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(90f / LIMIT, 67f / LIMIT);
        redCurve[2] = new PointF(112f / LIMIT, 146f / LIMIT);
        redCurve[3] = new PointF(171f / LIMIT, 210f / LIMIT);
        redCurve[4] = new PointF(1f, 1f);

        mare6Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[4];

        greenCurve[0] = new PointF(0f, 0f);
        // Green's two interior points are only 7 steps apart in input but 73 apart in output (114
        // to 187), which makes a very steep segment around input ≈ 0.45.
        greenCurve[1] = new PointF(112f / LIMIT, 114f / LIMIT);
        greenCurve[2] = new PointF(119f / LIMIT, 187f / LIMIT);
        greenCurve[3] = new PointF(1f, 1f);

        mare6Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[4];

        blueCurve[0] = new PointF(0f, 0f);
        blueCurve[1] = new PointF(111f / LIMIT, 107f / LIMIT);
        blueCurve[2] = new PointF(155f / LIMIT, 187f / LIMIT);
        blueCurve[3] = new PointF(1f, 1f);

        mare6Filter.setBlueControlPoints(blueCurve);

        return mare6Filter;
    }


    /**
     * Every interior point in all three channels lies above the diagonal, so each channel is
     * lifted throughout while staying fixed at 0 and 1.
     */
    public GPUImageToneCurveFilter mare7Filter() {

        GPUImageToneCurveFilter mare7Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[4];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(62f / LIMIT, 87f / LIMIT);
        redCurve[2] = new PointF(164f / LIMIT, 199f / LIMIT);
        redCurve[3] = new PointF(1f, 1f);

        mare7Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[4];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(76f / LIMIT, 101f / LIMIT);
        greenCurve[2] = new PointF(129f / LIMIT, 161f / LIMIT);
        greenCurve[3] = new PointF(1f, 1f);

        mare7Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[4];

        blueCurve[0] = new PointF(0f, 0f);
        // Blue gets the strongest lift: 51 / 255 ≈ 0.200 maps to 112 / 255 ≈ 0.439.
        blueCurve[1] = new PointF(51f / LIMIT, 112f / LIMIT);
        blueCurve[2] = new PointF(169f / LIMIT, 210f / LIMIT);
        blueCurve[3] = new PointF(1f, 1f);

        mare7Filter.setBlueControlPoints(blueCurve);

        return mare7Filter;
    }


    /**
     * Red uses five points and green and blue four, all fixed at (0, 0) and (1, 1).
     */
    public GPUImageToneCurveFilter mare8Filter() {

        GPUImageToneCurveFilter mare8Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[5];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(84f / LIMIT, 94f / LIMIT);
        redCurve[2] = new PointF(140f / LIMIT, 152f / LIMIT);
        // Red falls below the diagonal here, with 215 / 255 ≈ 0.843 giving 170 / 255 ≈ 0.667, and
        // then climbs to 1 over the remaining inputs.
        redCurve[3] = new PointF(215f / LIMIT, 170f / LIMIT);
        redCurve[4] = new PointF(1f, 1f);

        mare8Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[4];

        greenCurve[0] = new PointF(0f, 0f);
        // Both green interior points lie below the diagonal, for example 83 / 255 ≈ 0.325 maps to
        // 70 / 255 ≈ 0.275.
        greenCurve[1] = new PointF(83f / LIMIT, 70f / LIMIT);
        greenCurve[2] = new PointF(147f / LIMIT, 138f / LIMIT);
        greenCurve[3] = new PointF(1f, 1f);

        mare8Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[4];

        blueCurve[0] = new PointF(0f, 0f);
        blueCurve[1] = new PointF(75f / LIMIT, 87f / LIMIT);
        blueCurve[2] = new PointF(119f / LIMIT, 122f / LIMIT);
        blueCurve[3] = new PointF(1f, 1f);

        mare8Filter.setBlueControlPoints(blueCurve);

        return mare8Filter;
    }


    /**
     * Every channel starts above zero. Red and green start at 58 / 255 ≈ 0.227, and blue at 77 /
     * 255 ≈ 0.302. Red ends at 221 / 255 ≈ 0.867, while green and blue reach 1.
     */
    public GPUImageToneCurveFilter mare9Filter() {

        GPUImageToneCurveFilter mare9Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[4];

        redCurve[0] = new PointF(0f, 58f / LIMIT);
        redCurve[1] = new PointF(89f / LIMIT, 100f / LIMIT);
        redCurve[2] = new PointF(179f / LIMIT, 199f / LIMIT);
        redCurve[3] = new PointF(1f, 221f / LIMIT);

        mare9Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[3];

        greenCurve[0] = new PointF(0f, 58f / LIMIT);
        // Green's only interior point lies on the diagonal, so input 150 / 255 ≈ 0.588 comes out
        // unchanged.
        greenCurve[1] = new PointF(150f / LIMIT, 150f / LIMIT);
        greenCurve[2] = new PointF(1f, 1f);

        mare9Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[4];

        blueCurve[0] = new PointF(0f, 77f / LIMIT);
        blueCurve[1] = new PointF(129f / LIMIT, 148f / LIMIT);
        blueCurve[2] = new PointF(175f / LIMIT, 199f / LIMIT);
        blueCurve[3] = new PointF(1f, 1f);

        mare9Filter.setBlueControlPoints(blueCurve);

        return mare9Filter;
    }


    /**
     * Each channel uses three points. Red starts at 23 / 255 ≈ 0.090, and its interior point lies
     * below the diagonal: 153 / 255 ≈ 0.600 maps to 121 / 255 ≈ 0.475.
     */
    public GPUImageToneCurveFilter mare10Filter() {

        GPUImageToneCurveFilter mare10Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[3];

        redCurve[0] = new PointF(0f, 23f / LIMIT);
        redCurve[1] = new PointF(153f / LIMIT, 121f / LIMIT);
        redCurve[2] = new PointF(206f / LIMIT, 199f / LIMIT);

        mare10Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[3];

        // Green starts at 65 / 255 ≈ 0.255 and dips just under the diagonal at (128, 120).
        greenCurve[0] = new PointF(0f, 65f / LIMIT);
        greenCurve[1] = new PointF(128f / LIMIT, 120f / LIMIT);
        greenCurve[2] = new PointF(1f, 1f);

        mare10Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[3];

        // Blue starts at 39 / 255 ≈ 0.153, passes above the diagonal at (125, 162) and ends at 236
        // / 255 ≈ 0.925.
        blueCurve[0] = new PointF(0f, 39f / LIMIT);
        blueCurve[1] = new PointF(125f / LIMIT, 162f / LIMIT);
        blueCurve[2] = new PointF(1f, 236f / LIMIT);

        mare10Filter.setBlueControlPoints(blueCurve);

        return mare10Filter;
    }


    /**
     * Red starts at (0, 0), has one interior point below the diagonal, 154 / 255 ≈ 0.604 to 129 /
     * 255 ≈ 0.506, and reaches 1.
     */
    public GPUImageToneCurveFilter mare11Filter() {

        GPUImageToneCurveFilter mare11Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[3];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(154f / LIMIT, 129f / LIMIT);
        redCurve[2] = new PointF(1f, 1f);

        mare11Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[4];

        // Green starts at 46 / 255 ≈ 0.180. Its two close interior points, at inputs 154 and 167,
        // keep the mid-range slightly under the diagonal.
        greenCurve[0] = new PointF(0f, 46f / LIMIT);
        greenCurve[1] = new PointF(154f / LIMIT, 128f / LIMIT);
        greenCurve[2] = new PointF(167f / LIMIT, 149f / LIMIT);
        greenCurve[3] = new PointF(1f, 1f);

        mare11Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[3];

        // Blue runs from 74 / 255 ≈ 0.290 to 215 / 255 ≈ 0.843 with a single interior point, so it
        // has the narrowest range of the three channels.
        blueCurve[0] = new PointF(0f, 74f / LIMIT);
        blueCurve[1] = new PointF(133f / LIMIT, 149f / LIMIT);
        blueCurve[2] = new PointF(1f, 215f / LIMIT);

        mare11Filter.setBlueControlPoints(blueCurve);

        return mare11Filter;
    }



    /**
     * Red is given only its two end points, (0, 41 / 255 ≈ 0.161) and (1, 1), with no interior
     * point.
     */
    public GPUImageToneCurveFilter mare12Filter() {

        GPUImageToneCurveFilter mare12Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[2];

        redCurve[0] = new PointF(0f, 41f / LIMIT);
        redCurve[1] = new PointF(1f, 1f);

        mare12Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[3];

        // Green starts at 62 / 255 ≈ 0.243. At 121 / 255 ≈ 0.475 it is already at 185 / 255 ≈
        // 0.725.
        greenCurve[0] = new PointF(0f, 62f / LIMIT);
        greenCurve[1] = new PointF(121f / LIMIT, 185f / LIMIT);
        greenCurve[2] = new PointF(188f / LIMIT, 248f / LIMIT);

        mare12Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[3];

        // Blue starts at 55 / 255 ≈ 0.216, rises sharply to 180 / 255 ≈ 0.706 at input 92 / 255 ≈
        // 0.361, and ends at 208 / 255 ≈ 0.816.
        blueCurve[0] = new PointF(0f, 55f / LIMIT);
        blueCurve[1] = new PointF(92f / LIMIT, 180f / LIMIT);
        blueCurve[2] = new PointF(1f, 208f / LIMIT);

        mare12Filter.setBlueControlPoints(blueCurve);

        return mare12Filter;
    }



    /**
     * All three channels are raised at the bottom: red to 79 / 255 ≈ 0.310, green to 82 / 255 ≈
     * 0.322 and blue to 95 / 255 ≈ 0.373, the largest here. Each uses three points.
     */
    public GPUImageToneCurveFilter mare13Filter() {

        GPUImageToneCurveFilter mare13Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[3];

        redCurve[0] = new PointF(0f, 79f / LIMIT);
        redCurve[1] = new PointF(127f / LIMIT, 135f / LIMIT);
        redCurve[2] = new PointF(1f, 1f);

        mare13Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[3];

        greenCurve[0] = new PointF(0f, 82f / LIMIT);
        greenCurve[1] = new PointF(124f / LIMIT, 123f / LIMIT);
        // Green reaches output 1 at input 231 / 255 ≈ 0.906 rather than at input 1.
        greenCurve[2] = new PointF(231f / LIMIT, 1f);

        mare13Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[3];

        blueCurve[0] = new PointF(0f, 95f / LIMIT);
        // Blue's interior point lies below the diagonal: 139 / 255 ≈ 0.545 maps to 122 / 255 ≈
        // 0.478.
        blueCurve[1] = new PointF(139f / LIMIT, 122f / LIMIT);
        blueCurve[2] = new PointF(1f, 1f);

        mare13Filter.setBlueControlPoints(blueCurve);

        return mare13Filter;
    }


    /**
     * This filter is at index 34, the last in getFilters. The first point of each channel has
     * output 0 at a nonzero input: red at 36 / 255 ≈ 0.141, green at 28 / 255 ≈ 0.110 and blue at
     * 54 / 255 ≈ 0.212.
     */
    public GPUImageToneCurveFilter mare14Filter() {

        GPUImageToneCurveFilter mare14Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[2];

        redCurve[0] = new PointF(36f / LIMIT, 0f);
        redCurve[1] = new PointF(1f, 1f);

        mare14Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[3];

        greenCurve[0] = new PointF(28f / LIMIT, 0f);
        greenCurve[1] = new PointF(123f / LIMIT, 133f / LIMIT);
        // Green ends at 190 / 255 ≈ 0.745, after passing just above the diagonal at (123, 133).
        greenCurve[2] = new PointF(1f, 190f / LIMIT);

        mare14Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[4];

        blueCurve[0] = new PointF(54f / LIMIT, 0f);
        // Blue climbs 113 output steps over only 19 input steps, from 54 to 73, then sits on the
        // diagonal at (150, 150).
        blueCurve[1] = new PointF(73f / LIMIT, 113f / LIMIT);
        blueCurve[2] = new PointF(150f / LIMIT, 150f / LIMIT);
        blueCurve[3] = new PointF(254f / LIMIT, 209f / LIMIT);
        mare14Filter.setBlueControlPoints(blueCurve);

        return mare14Filter;
    }


    /**
     * All three channels use four points fixed at (0, 0) and (1, 1). Red's two interior points
     * both lie above the diagonal, for example 93 / 255 ≈ 0.365 maps to 125 / 255 ≈ 0.490.
     */
    public GPUImageToneCurveFilter mare15Filter() {

        GPUImageToneCurveFilter mare15Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[4];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(93f / LIMIT, 125f / LIMIT);
        redCurve[2] = new PointF(168f / LIMIT, 182f / LIMIT);
        redCurve[3] = new PointF(1f, 1f);

        mare15Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[4];

        greenCurve[0] = new PointF(0f, 0f);
        // Green dips below the diagonal, 89 / 255 ≈ 0.349 to 60 / 255 ≈ 0.235, then crosses above
        // it at (156, 170).
        greenCurve[1] = new PointF(89f / LIMIT, 60f / LIMIT);
        greenCurve[2] = new PointF(156f / LIMIT, 170f / LIMIT);
        greenCurve[3] = new PointF(1f, 1f);

        mare15Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[4];

        blueCurve[0] = new PointF(0f, 0f);
        // Blue gets a strong early lift: 42 / 255 ≈ 0.165 maps to 93 / 255 ≈ 0.365.
        blueCurve[1] = new PointF(42f / LIMIT, 93f / LIMIT);
        blueCurve[2] = new PointF(151f / LIMIT, 179f / LIMIT);
        blueCurve[3] = new PointF(1f, 1f);

        mare15Filter.setBlueControlPoints(blueCurve);

        return mare15Filter;
    }



    /**
     * Red has a single interior point below the diagonal, 133 / 255 ≈ 0.522 to 108 / 255 ≈ 0.424.
     * Green and blue each use two interior points.
     */
    public GPUImageToneCurveFilter mare16Filter() {

        GPUImageToneCurveFilter mare16Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[3];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(133f / LIMIT, 108f / LIMIT);
        redCurve[2] = new PointF(1f, 1f);

        mare16Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[4];

        greenCurve[0] = new PointF(0f, 0f);
        greenCurve[1] = new PointF(96f / LIMIT, 61f / LIMIT);
        greenCurve[2] = new PointF(174f / LIMIT, 193f / LIMIT);
        greenCurve[3] = new PointF(1f, 1f);

        mare16Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[4];

        blueCurve[0] = new PointF(0f, 0f);
        // Blue goes below the diagonal at 89 / 255 ≈ 0.349, which maps to 57 / 255 ≈ 0.224, then
        // well above it at 137 / 255 ≈ 0.537, which maps to 179 / 255 ≈ 0.702. Green follows the
        // same pattern.
        blueCurve[1] = new PointF(89f / LIMIT, 57f / LIMIT);
        blueCurve[2] = new PointF(137f / LIMIT, 179f / LIMIT);
        blueCurve[3] = new PointF(1f, 1f);

        mare16Filter.setBlueControlPoints(blueCurve);

        return mare16Filter;
    }


    /**
     * This filter is at index 4 of getFilters. All three channels end at (1, 1). Red starts at (0,
     * 0) and halves at its first interior point, 100 / 255 ≈ 0.392 to 50 / 255 ≈ 0.196.
     */
    public GPUImageToneCurveFilter mare21Filter() {

        GPUImageToneCurveFilter mare21Filter = new GPUImageToneCurveFilter();

        PointF[] redCurve = new PointF[4];

        redCurve[0] = new PointF(0f, 0f);
        redCurve[1] = new PointF(100f / LIMIT, 50f / LIMIT);
        redCurve[2] = new PointF(167f / LIMIT, 169f / LIMIT);
        redCurve[3] = new PointF(1f, 1f);

        mare21Filter.setRedControlPoints(redCurve);


        PointF[] greenCurve = new PointF[4];

        // Green's first point has output 0 at input 21 / 255 ≈ 0.082. Its interior points stay
        // close to the diagonal.
        greenCurve[0] = new PointF(21f / LIMIT, 0f);
        greenCurve[1] = new PointF(73f / LIMIT, 76f / LIMIT);
        greenCurve[2] = new PointF(161f / LIMIT, 158f / LIMIT);
        greenCurve[3] = new PointF(1f, 1f);

        mare21Filter.setGreenControlPoints(greenCurve);


        PointF[] blueCurve = new PointF[4];

        // Blue's first point has output 0 at input 9 / 255 ≈ 0.035. It then rises above the
        // diagonal at (76, 92) and falls below it at (193, 168).
        blueCurve[0] = new PointF(9f / LIMIT, 0f);
        blueCurve[1] = new PointF(76f / LIMIT, 92f / LIMIT);
        blueCurve[2] = new PointF(193f / LIMIT, 168f / LIMIT);
        blueCurve[3] = new PointF(1f, 1f);

        mare21Filter.setBlueControlPoints(blueCurve);

        return mare21Filter;
    }
}
