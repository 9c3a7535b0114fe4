/*
 * Turns a level and a maximum into 0..1; for example, 7 of 15 gives about 0.467, and any
 * non-positive input gives 0.
 */
package app.volume;

public  class VolumeRatio  {


    public float computeRatio( int volumeLevel,  int maxLevel) {
        if (maxLevel <= 0 || volumeLevel <= 0) {
            return 0f;
        }
        float ratio = (volumeLevel / (float)maxLevel);
        return ratio > 1f ? 1f : ratio;
    }
}
