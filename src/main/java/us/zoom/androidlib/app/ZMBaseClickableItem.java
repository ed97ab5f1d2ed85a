/*
 * Binds a view to a clickable item whose visibility is decided by a subclass's checkVisibility.
 * init finds the view under a parent and registers this object as its click and long-click
 * listener. refreshVisibility then stores the check result and shows or collapses the bound view.
 * The activity is held weakly, so getActivity and getSupportFragmentManager return null before
 * init or once the activity is gone.
 */
package us.zoom.androidlib.app;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.utils.ZmStringUtils;

public abstract class ZMBaseClickableItem
  implements View.OnClickListener, View.OnLongClickListener
{
  private String mTag = null;

  private View mView;
  private boolean mVisible;

  private WeakReference<FragmentActivity> mRefActivity;

  public ZMBaseClickableItem(String tag)
  {
    // The tag is the key the adapter stores this item under.
    this.mTag = ZmStringUtils.safeString(tag);
  }

  public abstract boolean checkVisibility();

  public void refreshVisibility()
  {
    // The flag is cached even when no view is bound, so isVisible still reflects the last check
    // before init.
    this.mVisible = checkVisibility();
    if (this.mView != null)
    {
      // Hidden items take no space.
      this.mView.setVisibility(this.mVisible ? View.VISIBLE : View.GONE);
    }
  }

  public void init(FragmentActivity activity, View parent, int resId)
  {
    // A null activity or parent leaves any earlier binding and activity reference unchanged.
    if ((activity == null) || (parent == null))
      return;
    this.mRefActivity = new WeakReference<>(activity);
    this.mView = parent.findViewById(resId);
    // An id not found under the parent leaves mView null with no listeners, though the activity
    // reference is already stored.
    if (this.mView == null)
      return;
    this.mView.setOnClickListener(this);
    this.mView.setOnLongClickListener(this);
  }

  public String getTag()
  {
    return this.mTag;
  }

  public View getView()
  {
    return this.mView;
  }

  public FragmentActivity getActivity()
  {
    if (this.mRefActivity == null)
      return null;
    return this.mRefActivity.get();
  }

  public FragmentManager getSupportFragmentManager()
  {
    FragmentActivity activity = getActivity();
    if (activity == null)
      return null;
    return activity.getSupportFragmentManager();
  }

  public boolean isVisible()
  {
    return this.mVisible;
  }

  @Override
  public boolean onLongClick(View v)
  {
    // Returning false leaves the long click unconsumed unless a subclass overrides this.
    return false;
  }
}
