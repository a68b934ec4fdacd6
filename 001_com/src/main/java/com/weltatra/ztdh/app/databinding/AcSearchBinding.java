/*
 * Binds the ac_search layout: an EditText, two TextViews and an included title bar, under a
 * LinearLayout root. Both inflate overloads end in bind, which finds each view by id inside the
 * root and throws if any is absent, so a returned binding has every field set.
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

/** View binding of res/layout/ac_search.xml, in the shape the view-binding generator writes. */
public final class AcSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LayoutTitleBinding title;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvSearch;

  private AcSearchBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch, @NonNull LayoutTitleBinding title, @NonNull TextView tvResult, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.title = title;
    this.tvResult = tvResult;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, giving a detached root with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ac_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcSearchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order etSearch, title, tvResult, tvSearch. The first one missing ends the
    // block with id still holding its id, and the later lookups are skipped.
    missingId: {
      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // title is an included layout, so it is stored as a LayoutTitleBinding built from the found
      // view rather than as the view itself.
      LayoutTitleBinding title = LayoutTitleBinding.bind(titleView);

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      return new AcSearchBinding((LinearLayout) rootView, etSearch, title, tvResult, tvSearch);
    }
    // getResourceName gives the full entry name, for example one ending in id/tvResult, which goes
    // into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
