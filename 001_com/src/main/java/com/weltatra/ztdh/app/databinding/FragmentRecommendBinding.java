/*
 * Holds typed references to the root LinearLayout and its three child views in the
 * fragment_recommend layout. Both inflate overloads end in bind, which looks the children up by id
 * in the order recommendContainer, tvNovel, tvShortVideo. It throws at the first one that is
 * absent, so a binding is returned only when all three exist.
 */
package com.weltatra.ztdh.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.weltatra.ztdh.app.R;

/** View binding of res/layout/fragment_recommend.xml, in the shape the view-binding generator writes. */
public final class FragmentRecommendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout recommendContainer;

  @NonNull
  public final TextView tvNovel;

  @NonNull
  public final TextView tvShortVideo;

  private FragmentRecommendBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout recommendContainer, @NonNull TextView tvNovel, @NonNull TextView tvShortVideo) {
    this.rootView = rootView;
    this.recommendContainer = recommendContainer;
    this.tvNovel = tvNovel;
    this.tvShortVideo = tvShortVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root afterwards, so the returned root is always the layout's
    // own top view and bind can cast it. When attachToParent is true, parent must be non-null
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // not found, so one throw site can name the missing view.
    missingId: {
      id = R.id.recommendContainer;
      FrameLayout recommendContainer = ViewBindings.findChildViewById(rootView, id);
      if (recommendContainer == null) {
        break missingId;
      }

      id = R.id.tvNovel;
      TextView tvNovel = ViewBindings.findChildViewById(rootView, id);
      if (tvNovel == null) {
        break missingId;
      }

      id = R.id.tvShortVideo;
      TextView tvShortVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvShortVideo == null) {
        break missingId;
      }

      // The cast requires the bound tree's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentRecommendBinding((LinearLayout) rootView, recommendContainer, tvNovel, tvShortVideo);
    }
    // getResourceName turns the numeric id into its full resource name for the message, so a
    // missing tvNovel is reported by its id/tvNovel name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
