/*
 * Binds the ac_young layout: an EditText etPass and the TextViews tvState and tvSubmit under a
 * LinearLayout root. inflate creates the tree and bind checks it, so a binding exists only when
 * all three views were found.
 */
package com.weltatra.ztdh.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.weltatra.ztdh.app.R;

/** View binding of res/layout/ac_young.xml, in the shape the view-binding generator writes. */
public final class AcYoungBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPass;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvSubmit;

  private AcYoungBinding(@NonNull LinearLayout rootView, @NonNull EditText etPass, @NonNull TextView tvState, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.etPass = etPass;
    this.tvState = tvState;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcYoungBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcYoungBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation so that the returned view is the root
    // either way. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ac_young, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcYoungBinding bind(@NonNull View rootView) {
    int id;
    // Checks run etPass, tvState, tvSubmit. If tvState is missing, id keeps R.id.tvState when the
    // block is left, and tvSubmit is not searched.
    missingId: {
      id = R.id.etPass;
      EditText etPass = ViewBindings.findChildViewById(rootView, id);
      if (etPass == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      return new AcYoungBinding((LinearLayout) rootView, etPass, tvState, tvSubmit);
    }
    // The stored id becomes its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
