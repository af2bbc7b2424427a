// Stand-in for PhotoView of the PhotoView library (com.github.chrisbanes:PhotoView), which is not
// served here. The app only holds it in a layout as an ImageView; zooming comes from ImageZoomHelper.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
