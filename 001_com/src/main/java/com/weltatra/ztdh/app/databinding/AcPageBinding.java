/*
 * Binds the ac_page layout: a LinearLayout root, two TextViews, and an included title bar that
 * gets its own LayoutTitleBinding. inflate builds the tree and hands it to bind, and bind alone
 * can wrap a tree built elsewhere.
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

/** View binding of res/layout/ac_page.xml, in the shape the view-binding generator writes. */
public final class AcPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutTitleBinding title;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private AcPageBinding(@NonNull LinearLayout rootView, @NonNull LayoutTitleBinding title, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.title = title;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params from it, while
    // the manual addView keeps the return value the root. A true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.ac_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcPageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so on a break it names the view that was not found.
    // getResourceName below turns it into a full name, for example one ending in id/tvContent, for
    // the exception.
    missingId: {
      id = R.id.title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The title entry is an included layout, so its view is wrapped in a nested binding rather
      // than stored directly, and this happens before tvContent is looked up.
      LayoutTitleBinding title = LayoutTitleBinding.bind(titleView);

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new AcPageBinding((LinearLayout) rootView, title, tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
