/*
 * Binds the ac_shortvideodetail layout. Its FrameLayout root holds a playGroup container, the
 * rlZan, rlCollect, rlForward and rlBanner groups, icons with their count labels, an
 * ExpandableTextView for the description, an included title bar and several more TextViews.
 * inflate builds the tree from the layout and passes it to bind, and bind can also wrap a tree the
 * caller already has. Every field is final and set once in the private constructor. bind reaches
 * that constructor only after all eighteen lookups succeed, so no field of a returned binding is
 * null.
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
import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.view.ExpandableTextView;

/** View binding of res/layout/ac_shortvideodetail.xml, in the shape the view-binding generator writes. */
public final class AcShortvideodetailBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the root to it; getRoot returns this same view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView beian;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivZan;

  @NonNull
  public final FrameLayout playGroup;

  @NonNull
  public final RelativeLayout rlBanner;

  @NonNull
  public final RelativeLayout rlCollect;

  @NonNull
  public final RelativeLayout rlForward;

  @NonNull
  public final RelativeLayout rlZan;

  /**
   * A nested binding, not a View: the included title layout's own views are reached through it.
   */
  @NonNull
  public final LayoutTitleBinding title;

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
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvZanCount;

  @NonNull
  public final TextView type;

  /**
   * Only bind calls this, after every argument has been found, so callers cannot build a binding
   * with missing views.
   */
  private AcShortvideodetailBinding(@NonNull FrameLayout rootView, @NonNull TextView beian, @NonNull ImageView ivCollect, @NonNull ImageView ivZan, @NonNull FrameLayout playGroup, @NonNull RelativeLayout rlBanner, @NonNull RelativeLayout rlCollect, @NonNull RelativeLayout rlForward, @NonNull RelativeLayout rlZan, @NonNull LayoutTitleBinding title, @NonNull TextView totleNum, @NonNull TextView tvCollectCount, @NonNull ExpandableTextView tvDesc, @NonNull TextView tvForwardCount, @NonNull TextView tvMore, @NonNull TextView tvSpeed, @NonNull TextView tvTitle, @NonNull TextView tvZanCount, @NonNull TextView type) {
    this.rootView = rootView;
    this.beian = beian;
    this.ivCollect = ivCollect;
    this.ivZan = ivZan;
    this.playGroup = playGroup;
    this.rlBanner = rlBanner;
    this.rlCollect = rlCollect;
    this.rlForward = rlForward;
    this.rlZan = rlZan;
    this.title = title;
    this.totleNum = totleNum;
    this.tvCollectCount = tvCollectCount;
    this.tvDesc = tvDesc;
    this.tvForwardCount = tvForwardCount;
    this.tvMore = tvMore;
    this.tvSpeed = tvSpeed;
    this.tvTitle = tvTitle;
    this.tvZanCount = tvZanCount;
    this.type = type;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcShortvideodetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached root, which the caller must add to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcShortvideodetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root's layout params come from the
    // parent while the method still returns the root. When attachToParent is true, addView does
    // the attaching, and parent must not be null.
    View root = inflater.inflate(R.layout.ac_shortvideodetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcShortvideodetailBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id first, then searches inside rootView, and a null result breaks out
    // of this labeled block with id naming that view. Lookups run in declaration order, so if both
    // ivZan and tvSpeed are absent, only ivZan is reported.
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

      id = R.id.ivZan;
      ImageView ivZan = ViewBindings.findChildViewById(rootView, id);
      if (ivZan == null) {
        break missingId;
      }

      id = R.id.playGroup;
      FrameLayout playGroup = ViewBindings.findChildViewById(rootView, id);
      if (playGroup == null) {
        break missingId;
      }

      id = R.id.rlBanner;
      RelativeLayout rlBanner = ViewBindings.findChildViewById(rootView, id);
      if (rlBanner == null) {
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

      id = R.id.title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The included title view is wrapped in LayoutTitleBinding here, before totleNum is
      // searched.
      LayoutTitleBinding title = LayoutTitleBinding.bind(titleView);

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

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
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

      // The root cast expects a FrameLayout; a layout whose root is another type throws
      // ClassCastException instead of the missing-view error.
      return new AcShortvideodetailBinding((FrameLayout) rootView, beian, ivCollect, ivZan, playGroup, rlBanner, rlCollect, rlForward, rlZan, title, totleNum, tvCollectCount, tvDesc, tvForwardCount, tvMore, tvSpeed, tvTitle, tvZanCount, type);
    }
    // Reached only through a break. getResourceName turns the stored id into its full name, for
    // example one ending in id/rlBanner, which goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
