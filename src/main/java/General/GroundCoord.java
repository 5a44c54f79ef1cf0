/*
 * Keeps one ground position in both geographic and geomagnetic degrees in step. Each setter stores
 * one pair and then calls calc, which derives the other pair by rotating the sphere about an axis
 * tilted 11.4 degrees, with a 69.8 degree longitude offset. Because the constructor goes through
 * setGeoCoord, both pairs are filled from creation.
 */
package General;

// 地上位置情報クラス
public class GroundCoord {

    /** 定数 */
    // static final : クラス変数が定数化（全インスタンスで共通）
    private static final int TO_MAGNETIC    = 0;
    /**
     * calc takes the reverse branch for any value other than TO_MAGNETIC, not only for this one.
     */
    private static final int TO_GEOGRAPHICAL = 1;

    /** 変数 */
    // 地理座標系
    private double   latitude  = 0.0;
    private double   longitude = 0.0;

    // 地磁気座標系
    private double   magLatitude;
    /**
     * After calc these hold degrees, with longitude in the 0 to 360 range.
     */
    private double   magLongitude;

    /** コンストラクタ */
    public GroundCoord(double latitude, double longitude) {
        // 地理座標系の設定＆地磁気座標系を算出
        setGeoCoord(latitude, longitude);
    }

    /** 地理座標系の設定 */
    public void setGeoCoord(double latitude, double longitude) {
        this.latitude  = latitude;
        this.longitude = longitude;

        // 地磁気座標系計算
        calc(TO_MAGNETIC);
    }

    /** 地磁気座標系の設定 */
    public void setMagCoord(double magLatitude, double magLongitude) {
        this.magLatitude  = magLatitude;
        this.magLongitude = magLongitude;

        // 地理座標系計算
        calc(TO_GEOGRAPHICAL);
    }


    /** アクセサ */
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public double getMagLatitude() { return magLatitude; }
    public double getMagLongitude() { return magLongitude; }

    /** 地磁気⇔地理の計算 */
    // 第一引数 : 計算タイプ TO_MAGNETIC(地理→地磁気計算指定) TO_GEOGRAPHICAL(地磁気→地理計算指定)
    private void calc(int convertDirection) {
        // acos only returns 0 to pi, so the half circle with a negative sine is reached as twoPI
        // minus that angle.
        double twoPI = 2.0 * Math.PI;

        // 地磁気軸の傾き(度)
        double cbg = ExtMath.toRadian(11.4);
        // cbg first holds the tilt in radians and is later reused for the cosine of latitude.
        double ci = Math.cos(cbg);
        double si = Math.sin(cbg);

        // 地理⇒地磁気計算
        if (convertDirection == TO_MAGNETIC) {
            // The reverse branch subtracts this same 69.8 degree offset after rotating.
            double ylg = longitude + 69.8;

            cbg = Math.cos(ExtMath.toRadian(latitude));
            double sbg = Math.sin(ExtMath.toRadian(latitude));
            double clg = Math.cos(ExtMath.toRadian(ylg));
            double slg = Math.sin(ExtMath.toRadian(ylg));
            // 地磁気座標系緯度（ラジアン）
            // Math.asin()の引数が-1~1の範囲になるよう、1以上/-1以下の値は1.0/-1.0に置換
            double sbm = sbg*ci+cbg*clg*si;
            // Clamping keeps rounding drift such as 1.0000000002 from making asin return NaN.
            sbm = Math.max(Math.min(sbm, 1.0), -1.0);
            magLatitude = Math.asin(sbm);
            
            // 地磁気座標系経度（ラジアン）
            // Math.acos()の引数が-1~1の範囲になるように数値を調整
            double cbm = Math.cos(magLatitude);
            // Dividing by the cosine of magnetic latitude turns these rotated components into the
            // sine and cosine of longitude.
            double slm = cbg*slg/cbm;
            double clm = (-1*sbg*si+cbg*clg*ci)/cbm;
            clm = Math.max(Math.min(clm, 1.0), -1.0);
            magLongitude = Math.acos(clm);

            // slmが負の場合は反対側の角度に補正
            if (slm < 0) {
                // For example, acos gives 1.0 rad and slm is negative, so the angle becomes 2π−1.0
                // ≈ 5.28 rad.
                magLongitude = twoPI - magLongitude;
            }

            // Conversion happens only after the quadrant fix, because that fix works in radians.
            magLatitude = ExtMath.toDegree(magLatitude);
            magLongitude = ExtMath.toDegree(magLongitude);


        }
        // 地磁気⇒地理計算
        else {

            double cbm = Math.cos(ExtMath.toRadian(magLatitude));
            double sbm = Math.sin(ExtMath.toRadian(magLatitude));
            double clm = Math.cos(ExtMath.toRadian(magLongitude));
            double slm = Math.sin(ExtMath.toRadian(magLongitude));
            
            // latitude計算
            double sbg = sbm*ci-cbm*clm*si;
            // sbgがMath.asin()によって-1~1の範囲になるように数値を調整
            sbg = Math.max(Math.min(sbg, 1.0), -1.0);
            // The result stays in radians here, because the longitude step below needs its cosine.
            latitude = Math.asin(sbg);

            // longitude計算
            cbg = Math.cos(latitude);
            double slg = cbm*slm/cbg;
            double clg = (sbm*si+cbm*clm*ci)/cbg;


            // Same clamp as the forward branch, keeping acos defined.
            clg = Math.max(Math.min(clg, 1.0), -1.0);
            longitude = Math.acos(clg);

            // slgが負の場合は反対側の角度に補正
            if (slg < 0) {
                longitude = twoPI - longitude;
            }

            latitude = ExtMath.toDegree(latitude);
            longitude = ExtMath.toDegree(longitude);

            // 経度オフセットを戻し、0~360度に正規化
            longitude -= 69.8;
            // For example, 30 − 69.8 = −39.8, and adding 360 gives 320.2.
            if (longitude < 0.0) {
                longitude += 360.0;
            }
        }
    }
}
