package us.tallerio.location;

import android.graphics.RectF;
import android.location.Location;

public class ChinaRegion {
    /**
     * Rects use longitude as x and latitude as y, so top is the smaller latitude. contains
     * includes the left and top edges but excludes the right and bottom.
     */
    private static RectF[] chinaRects = new RectF[]{
            new RectF(79.4462f, 42.8899f, 96.33f, 49.2204f),
            new RectF(109.6872f, 39.3742f, 135.0002f, 54.1415f),
            new RectF(73.1246f, 29.5297f, 124.14326f, 42.8899f),
            new RectF(82.9684f, 26.7186f, 97.0352f, 29.5297f),
            new RectF(97.0253f, 20.414097f, 124.36739f, 29.5297f),
            new RectF(107.97579f, 17.871542f, 111.7441f, 20.414097f),
            new RectF(113.83783f, 22.439630f, 113.943596f, 22.544850f),
            new RectF(113.943596f, 22.466885f, 113.976430f, 22.544850f),
            new RectF(113.976430f, 22.502900f, 114.071106f, 22.544850f),
            new RectF(114.071106f, 22.515875f, 114.092260f, 22.544850f),
            new RectF(114.092260f, 22.531750f, 114.138530f, 22.544850f),
            new RectF(113.52907f, 22.192364f, 113.58268f, 22.213928f),
    };
    private static RectF[] excludedRects = new RectF[]{
            new RectF(119.921265f, 21.785006f, 122.497560f, 25.398623f),
            new RectF(101.8652f, 20.0988f, 106.665f, 22.284f),
            new RectF(106.4525f, 20.4878f, 108.051f, 21.5422f),
            new RectF(109.0323f, 50.3257f, 119.127f, 55.8175f),
            new RectF(127.4568f, 49.5574f, 137.0227f, 55.8175f),
            new RectF(131.2662f, 42.5692f, 137.0227f, 44.8922f),

            new RectF(113.83783f, 22.152145f, 114.447570f, 22.544850f),
            new RectF(114.151320f, 22.544850f, 114.224660f, 22.555437f),

            new RectF(113.542650f, 22.217047f, 113.550940f, 22.213928f),
            new RectF(113.529070f, 22.157412f, 113.548530f, 22.213928f),
            new RectF(113.548530f, 22.106900f, 113.607540f, 22.213928f),
            new RectF(113.542336f, 22.157412f, 113.548530f, 22.151226f),

    };

    /**
     * Takes latitude first but tests longitude as x. A point counts if it lies in some region rect
     * that no excluded rect containing the point cuts out. An excluded rect cuts out only region
     * rects larger than it both ways; the small region rects inside the exclusions (the mainland
     * side of the Hong Kong and Macau borders) add their land back. Coordinates are cast to float,
     * so near 114 degrees they step by about 0.0000076 degrees.
     */
    public static boolean isInChina(double latitude, double longitude) {

        regions:
        for (RectF rectF : chinaRects) {
            if (rectF.contains((float) longitude, (float) latitude)) {
                for (RectF e : excludedRects) {
                    if (e.contains((float) longitude, (float) latitude)
                            && rectF.width() > e.width() && rectF.height() > e.height()) {
                        continue regions;
                    }
                }
                return true;
            }
        }

        return false;
    }

    public static boolean isInChina(Location location) {
        return isInChina(location.getLatitude(), location.getLongitude());
    }

}
