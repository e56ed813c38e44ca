package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round image view of the call screens: the library's CircleImageView under this app's name.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
