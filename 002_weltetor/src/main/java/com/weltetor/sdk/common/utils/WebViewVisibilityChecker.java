/*
 * Static checks decide whether a view can be seen; the view is called a WebView, but any View is
 * accepted. They cover basic visibility, the share of its area on screen, and whether a full-size
 * sibling covers it. The obscuring check climbs from the view through each ancestor ViewGroup and
 * tests the siblings of the child on that path at every level. Three helpers do the testing: the
 * sibling matches that parent's size, has a later child index, and has a global visible rect
 * containing the view's slightly shrunk rect.
 */
package com.weltetor.sdk.common.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class WebViewVisibilityChecker {
    private WebViewVisibilityChecker() {}
    
    /**
     * Fails fast on the cheapest signals. A zero width or height also rejects a view that has not
     * been laid out yet.
     */
    public static boolean isWebViewBaseVisible(View webView) {
        if (webView.getVisibility() != View.VISIBLE) return false;
        if (!webView.isAttachedToWindow()) return false;
        if (webView.getAlpha() == 0f) return false;
        if (webView.getWidth() == 0 || webView.getHeight() == 0) return false;
        return true;
    }
    public static boolean isWebViewInScreen(View webView) {
        Rect intersectRect = new Rect();
        if (!webView.getGlobalVisibleRect(intersectRect)) return false;
        float totalArea = webView.getWidth() * webView.getHeight();
        float visibleArea = intersectRect.width() * intersectRect.height();
        // At least 10% of the view's own area must be visible. For example, a 1000x2000 view with
        // a 1000x150 visible part gives 0.075 and fails, while a 1000x200 visible part gives 0.1
        // and passes.
        boolean isWebViewInScreen = visibleArea / totalArea >= 0.1f;
        if (!isWebViewInScreen) return false;
        return true;
    }
    
    public static boolean isWebViewObscuredByFullScreenView(View webView) {
        // 遍历父容器的所有子视图，检查是否有全屏遮挡
        ViewParent parent = webView.getParent();
        // Siblings are checked at every ancestor level, not just the direct parent. At each level
        // self is the child that holds the WebView (the WebView itself, then its ancestors).
        View self = webView;
        // The loop ends at the first parent that is not a ViewGroup, such as the view root above
        // the top-level view.
        while (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            for (int i = 0; i < parentGroup.getChildCount(); i++) {
                View child = parentGroup.getChildAt(i);
                if (child == self) continue; // 自己和包含自己的父容器不检查
                // 检查是否全屏且在WebView的Z序前面（后添加的在前面）
                if (isFullScreenObscuringView(child, parentGroup) &&
                        isViewAbove(child, self) &&
                        isViewFullyCover(webView, child)) {
                    return true;
                }
            }
            self = parentGroup;
            parent = parent.getParent();
        }
        return false; // 无遮挡
    }
    
    /**
     * A MATCH_PARENT dimension counts even if the measured size differs. Otherwise the measured
     * size must equal the parent's exactly.
     */
    private static boolean isFullScreenObscuringView(View view, ViewGroup parent) {
        if (!isViewBaseVisible(view)) return false;
        
        // 判断是否全屏（宽高均匹配父容器）
        boolean isFullScreenWidth = (view.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) ||
                (view.getWidth() == parent.getWidth());
        boolean isFullScreenHeight = (view.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) ||
                (view.getHeight() == parent.getHeight());
        
        return isFullScreenWidth && isFullScreenHeight;
    }
    
    /**
     * 检查viewA是否在Z轴上高于viewB（添加顺序靠后）。
     */
    private static boolean isViewAbove(View viewA, View viewB) {
        // 如果viewA的父容器不是ViewGroup，则无法判断Z轴
        if (!(viewA.getParent() instanceof ViewGroup)) return false;
        ViewGroup parent = (ViewGroup) viewA.getParent();
        
        // The order in the parent's child list alone decides which view is above. Elevation and
        // translationZ are not considered.
        int indexA = parent.indexOfChild(viewA);
        // viewB is a child of the same parent: the WebView, or at the upper levels the ancestor
        // that holds it.
        int indexB = parent.indexOfChild(viewB);
        
        // 索引更大的视图Z轴更高
        return indexA > indexB;
    }

    /**
     * 检查viewB的可见区域是否覆盖viewA的可见区域（viewA区域按比例略微收缩后比较）。
     */
    private static boolean isViewFullyCover(View viewA, View viewB) {
        Rect rectA = new Rect();
        viewA.getGlobalVisibleRect(rectA);

        Rect rectB = new Rect();
        viewB.getGlobalVisibleRect(rectB);

        // Shrinks rectA by scaling its coordinates, so the margin grows with distance from the
        // screen origin. For example, left 100 becomes 101 and right 1000 becomes 990, while left
        // and top at 0 stay 0.
        int left = (int) (rectA.left * 1.01f);
        int top = (int) (rectA.top * 1.01f);
        int right = (int) (rectA.right * 0.99f);
        int bottom = (int) (rectA.bottom * 0.99f);

        // This is true only when rectB is non-empty and encloses the shrunk rect on all four
        // sides.
        return rectB.contains(left, top, right, bottom);
    }

    /**
     * Unlike isWebViewBaseVisible, this does not check size, because isFullScreenObscuringView
     * compares sizes itself.
     */
    private static boolean isViewBaseVisible(View view) {
        return view.getVisibility() == View.VISIBLE &&
                view.isAttachedToWindow() &&
                view.getAlpha() != 0f;
    }
    
}
