/*
 * Binds the fragment_mine layout, a LinearLayout root with five TextViews: tvCollect, tvHistory,
 * tvLogin, tvName and tvYoung. A caller gets it from inflate, which creates the tree, or from
 * bind, which wraps a tree already made. Both paths share bind's lookups and its single failure
 * rule.
 */
package com.weltatra.ztdh.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.weltatra.ztdh.app.R;

/** View binding of res/layout/fragment_mine.xml, in the shape the view-binding generator writes. */
public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvHistory;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvYoung;

  /**
   * Private, so only bind can create a binding, and only after checking every view.
   */
  private FragmentMineBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCollect, @NonNull TextView tvHistory, @NonNull TextView tvLogin, @NonNull TextView tvName, @NonNull TextView tvYoung) {
    this.rootView = rootView;
    this.tvCollect = tvCollect;
    this.tvHistory = tvHistory;
    this.tvLogin = tvLogin;
    this.tvName = tvName;
    this.tvYoung = tvYoung;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for layout params but is never attached by the inflater,
    // so this method returns the root itself. The flag decides whether addView attaches it, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every search, and a break leaves it on the first view not found.
    // Because the order is tvCollect, tvHistory, tvLogin, tvName, tvYoung, a missing tvName is
    // reported even if tvYoung is missing too.
    missingId: {
      id = R.id.tvCollect;
      TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        break missingId;
      }

      id = R.id.tvHistory;
      TextView tvHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvYoung;
      TextView tvYoung = ViewBindings.findChildViewById(rootView, id);
      if (tvYoung == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; another type throws
      // ClassCastException.
      return new FragmentMineBinding((LinearLayout) rootView, tvCollect, tvHistory, tvLogin, tvName, tvYoung);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
