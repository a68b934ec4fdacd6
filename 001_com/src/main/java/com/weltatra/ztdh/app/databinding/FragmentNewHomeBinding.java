/*
 * Binds the fragment_new_home layout. Its FrameLayout root holds a ViewPager, a MagicIndicator, a
 * playGroup container, a search icon, the rlZan, rlCollect and rlForward groups with their icons
 * and count labels, an ExpandableTextView description and several more TextViews. Unlike the
 * short-video detail binding, it has no included title bar, so every field is a plain view.
 * inflate creates the tree and passes it to bind, and bind can also wrap an existing tree. A
 * binding is built only after all eighteen lookups succeed.
 */
package com.weltatra.ztdh.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.view.ExpandableTextView;
import net.lucode.hackware.magicindicator.MagicIndicator;

/** View binding of res/layout/fragment_new_home.xml, in the shape the view-binding generator writes. */
public final class FragmentNewHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView beian;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivZan;

  /**
   * A view class from the MagicIndicator library, found by id like the platform views. The layout
   * must declare this class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final FrameLayout playGroup;

  @NonNull
  public final RelativeLayout rlCollect;

  @NonNull
  public final RelativeLayout rlForward;

  @NonNull
  public final RelativeLayout rlZan;

  @NonNull
  public final TextView totleNum;

  @NonNull
  public final TextView tvCollectCount;

  @NonNull
  public final ExpandableTextView tvDesc;

  @NonNull
  public final TextView tvForwardCount;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvZanCount;

  @NonNull
  public final TextView type;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Reached only from bind once every view is found, which is why each parameter can be marked
   * NonNull.
   */
  private FragmentNewHomeBinding(@NonNull FrameLayout rootView, @NonNull TextView beian, @NonNull ImageView ivCollect, @NonNull ImageView ivSearch, @NonNull ImageView ivZan, @NonNull MagicIndicator magicIndicator, @NonNull FrameLayout playGroup, @NonNull RelativeLayout rlCollect, @NonNull RelativeLayout rlForward, @NonNull RelativeLayout rlZan, @NonNull TextView totleNum, @NonNull TextView tvCollectCount, @NonNull ExpandableTextView tvDesc, @NonNull TextView tvForwardCount, @NonNull TextView tvMore, @NonNull TextView tvTitle, @NonNull TextView tvZanCount, @NonNull TextView type, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.beian = beian;
    this.ivCollect = ivCollect;
    this.ivSearch = ivSearch;
    this.ivZan = ivZan;
    this.magicIndicator = magicIndicator;
    this.playGroup = playGroup;
    this.rlCollect = rlCollect;
    this.rlForward = rlForward;
    this.rlZan = rlZan;
    this.totleNum = totleNum;
    this.tvCollectCount = tvCollectCount;
    this.tvDesc = tvDesc;
    this.tvForwardCount = tvForwardCount;
    this.tvMore = tvMore;
    this.tvTitle = tvTitle;
    this.tvZanCount = tvZanCount;
    this.type = type;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that bind received and cast.
    return rootView;
  }

  @NonNull
  public static FragmentNewHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root is returned detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while never attaching through the inflater keeps the return value the root.
    // Attaching, when asked for, is done by addView, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_new_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching, so a break out of this block leaves id on the
    // first missing view. If magicIndicator is absent, id holds R.id.magicIndicator, and playGroup
    // through viewPager are never searched.
    missingId: {
      id = R.id.beian;
      TextView beian = ViewBindings.findChildViewById(rootView, id);
      if (beian == null) {
        break missingId;
      }

      id = R.id.ivCollect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ivZan;
      ImageView ivZan = ViewBindings.findChildViewById(rootView, id);
      if (ivZan == null) {
        break missingId;
      }

      id = R.id.magicIndicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.playGroup;
      FrameLayout playGroup = ViewBindings.findChildViewById(rootView, id);
      if (playGroup == null) {
        break missingId;
      }

      id = R.id.rlCollect;
      RelativeLayout rlCollect = ViewBindings.findChildViewById(rootView, id);
      if (rlCollect == null) {
        break missingId;
      }

      id = R.id.rlForward;
      RelativeLayout rlForward = ViewBindings.findChildViewById(rootView, id);
      if (rlForward == null) {
        break missingId;
      }

      id = R.id.rlZan;
      RelativeLayout rlZan = ViewBindings.findChildViewById(rootView, id);
      if (rlZan == null) {
        break missingId;
      }

      id = R.id.totleNum;
      TextView totleNum = ViewBindings.findChildViewById(rootView, id);
      if (totleNum == null) {
        break missingId;
      }

      id = R.id.tvCollectCount;
      TextView tvCollectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectCount == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      ExpandableTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvForwardCount;
      TextView tvForwardCount = ViewBindings.findChildViewById(rootView, id);
      if (tvForwardCount == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvZanCount;
      TextView tvZanCount = ViewBindings.findChildViewById(rootView, id);
      if (tvZanCount == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast expects the layout root to be a FrameLayout; any other root type throws
      // ClassCastException rather than the missing-view error.
      return new FragmentNewHomeBinding((FrameLayout) rootView, beian, ivCollect, ivSearch, ivZan, magicIndicator, playGroup, rlCollect, rlForward, rlZan, totleNum, tvCollectCount, tvDesc, tvForwardCount, tvMore, tvTitle, tvZanCount, type, viewPager);
    }
    // Reached only through a break. getResourceName turns the stored id into its full name, for
    // example one ending in id/viewPager, which goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
