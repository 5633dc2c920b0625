package androidUtils.googleProgressbar;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 不确定进度条，配合FoldingCirclesDrawable使用(setIndeterminateDrawable)。
 */
public class GoogleProgressBar extends ProgressBar {

    public GoogleProgressBar(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
