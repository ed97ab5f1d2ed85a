/*
 * Keeps clickable items keyed by their tag, so adding an item whose tag is already present
 * replaces the earlier one. get never returns null: a null, empty or unknown tag yields a shared
 * placeholder that is never visible and ignores clicks, so callers can chain calls on the result.
 * refreshVisibility pushes each item's check result to its view and reports whether any ended up
 * visible.
 */
package us.zoom.androidlib.app;

import android.view.View;

import java.util.HashMap;

import us.zoom.androidlib.utils.ZmStringUtils;

public class ZMClickableItemAdapter
{
  private static final String TAG = ZMClickableItemAdapter.class.getName();
  private HashMap<String, ZMBaseClickableItem> data = new HashMap<>();

  /**
   * The placeholder is not stored in data, so isEmpty and the visibility loops never see it.
   */
  private ZMBaseClickableItem emptyItem = new ZMBaseClickableItem(TAG)
  {
    @Override
    public boolean checkVisibility()
    {
      return false;
    }

    @Override
    public void onClick(View v)
    {
    }
  };

  public void add(ZMBaseClickableItem item)
  {
    if (item == null)
      return;
    this.data.put(item.getTag(), item);
  }

  public void remove(ZMBaseClickableItem item)
  {
    if (item == null)
      return;
    // Removal is by tag, so it drops whichever item currently holds that tag, even a different
    // instance.
    this.data.remove(item.getTag());
  }

  public void removeAll()
  {
    this.data.clear();
  }

  public ZMBaseClickableItem get(String tag)
  {
    if (ZmStringUtils.isEmptyOrNull(tag))
      return this.emptyItem;
    ZMBaseClickableItem item = this.data.get(tag);
    if (item == null)
      return this.emptyItem;
    return item;
  }

  public boolean hasVisibleItem()
  {
    boolean has = false;
    // Calls checkVisibility afresh without touching views or cached flags, and stops at the first
    // visible item.
    for (ZMBaseClickableItem item : this.data.values())
    {
      if ((item != null) && item.checkVisibility())
      {
        has = true;
        break;
      }
    }
    return has;
  }

  public boolean refreshVisibility()
  {
    boolean hasAtLeastOneVisibleItem = false;
    // The loop never breaks, so every item is refreshed; with A hidden, B visible, C hidden, all
    // three views update and the result is true. HashMap order is unspecified, so refresh order is
    // not fixed.
    for (ZMBaseClickableItem item : this.data.values())
    {
      if (item == null)
        continue;
      item.refreshVisibility();
      if (!hasAtLeastOneVisibleItem)
      {
        boolean visible = item.isVisible();
        if (!visible)
          continue;
      }
      hasAtLeastOneVisibleItem = true;
    }
    return hasAtLeastOneVisibleItem;
  }

  public boolean isEmpty()
  {
    return this.data.isEmpty();
  }
}
