/*
 * Holds typed references to the views of the ac_home layout: a LinearLayout root, a FrameLayout, a
 * centre ImageView and four HomeTabItemView tabs. Callers get an instance from inflate, which
 * builds the view tree, or from bind, which wraps a tree that already exists. Both paths end in
 * bind, so one set of lookups and one failure rule cover both. The fields are final and set once
 * in the private constructor, so a binding stays tied to the tree it was made from.
 */
package com.weltatra.ztdh.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.view.HomeTabItemView;

/** View binding of res/layout/ac_home.xml, in the shape the view-binding generator writes. */
public final class AcHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flFl;

  @NonNull
  public final ImageView ivCenter;

  @NonNull
  public final HomeTabItemView tab1;

  @NonNull
  public final HomeTabItemView tab2;

  @NonNull
  public final HomeTabItemView tab3;

  @NonNull
  public final HomeTabItemView tab4;

  private AcHomeBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flFl, @NonNull ImageView ivCenter, @NonNull HomeTabItemView tab1, @NonNull HomeTabItemView tab2, @NonNull HomeTabItemView tab3, @NonNull HomeTabItemView tab4) {
    this.rootView = rootView;
    this.flFl = flFl;
    this.ivCenter = ivCenter;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.tab3 = tab3;
    this.tab4 = tab4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params resolve against it, and the inflater
    // never attaches it, so the root is what comes back. The addView below then does any
    // attaching. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.ac_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before searching, so a break leaves id naming the first missing
    // view in this order. If tab3 is absent, id is R.id.tab3 and tab4 is never looked up.
    missingId: {
      id = R.id.flFl;
      FrameLayout flFl = ViewBindings.findChildViewById(rootView, id);
      if (flFl == null) {
        break missingId;
      }

      id = R.id.ivCenter;
      ImageView ivCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivCenter == null) {
        break missingId;
      }

      id = R.id.tab1;
      HomeTabItemView tab1 = ViewBindings.findChildViewById(rootView, id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab2;
      HomeTabItemView tab2 = ViewBindings.findChildViewById(rootView, id);
      if (tab2 == null) {
        break missingId;
      }

      id = R.id.tab3;
      HomeTabItemView tab3 = ViewBindings.findChildViewById(rootView, id);
      if (tab3 == null) {
        break missingId;
      }

      id = R.id.tab4;
      HomeTabItemView tab4 = ViewBindings.findChildViewById(rootView, id);
      if (tab4 == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AcHomeBinding((LinearLayout) rootView, flFl, ivCenter, tab1, tab2, tab3, tab4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
