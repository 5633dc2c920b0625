package inc.z5link.wlxxt.base;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.ShareController;

/**
 * Base for screens that can be shared: holds the share controller that the share board posts
 * through.
 */
public abstract class BaseShareActivity extends BaseActionBarActivity {

    /**
     * Created with the activity, so it exists before the subclass's onCreate hands it on.
     */
    protected ShareController mController = new ShareController();

    /**
     * Called by the share board with the tapped platform; fills mController with that platform's
     * content before the share is posted.
     */
    public abstract void setShareContent(SHARE_MEDIA platform);
}
