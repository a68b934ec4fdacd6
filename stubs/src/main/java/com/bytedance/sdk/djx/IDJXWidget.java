// Stand-in for the Pangle short-drama SDK's widget handle (implemented by DJXWidget).
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {
    Fragment getFragment();

    int getCurrentDramaIndex();

    void setCurrentDramaIndex(int index);

    void seekTo(long ms);

    void setSpeedPlay(float speed, DJXPlaySpeedScope scope);

    void destroy();
}
