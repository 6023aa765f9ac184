/*
 * A null feature is never special; otherwise the feature's own special flag decides.
 */
package app.token;

import com.fenmenix.activity.main.asset.model.Feature;

/**
 * Rules on the asset page's features.
 */
public class FeatureRules {

    /**
     * A feature the server marks special keeps its tag on show, read or not.
     */
    public static boolean isSpecialFeature(Feature feature) {
        return feature != null && feature.isSpecial();
    }
}
