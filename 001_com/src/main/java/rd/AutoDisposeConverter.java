package rd;

import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Binds an Rx chain to a screen's lifecycle (AutoDispose): `.as(AutoDisposeConverter.bind(this))`
 * disposes the subscription when the screen reaches the matching down event.
 */
public class AutoDisposeConverter {

    public static <T> com.uber.autodispose.AutoDisposeConverter<T> bind(LifecycleOwner owner) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner));
    }
}
