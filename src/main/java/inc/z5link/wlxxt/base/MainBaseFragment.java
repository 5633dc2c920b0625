/*
 * Fragment base whose subclasses each define their own server data load.
 */
package inc.z5link.wlxxt.base;

public abstract class MainBaseFragment extends BaseFragment {
    public abstract void loadDataFromServer();
}
