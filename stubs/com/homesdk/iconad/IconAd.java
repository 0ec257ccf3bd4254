/* Stand-in for the home SDK's icon ad (no ad network here): the ImageView keeps its own image. */
package com.homesdk.iconad;

import android.content.Context;
import android.widget.ImageView;

public class IconAd {
    public IconAd(Context context, String secretKey, ImageView view) {
    }
}
