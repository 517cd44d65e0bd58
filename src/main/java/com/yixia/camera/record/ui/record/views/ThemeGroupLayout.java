/*
 * A LinearLayout whose themeObservable broadcasts one value to every ThemeView and
 * ImageFilterItemView added through its four add methods. Each add registers the child as an
 * Observer, and removeAllViews also drops all observers. Observable only notifies when its changed
 * flag is set, so the overrides set the flag before notifying and clear it afterwards, so every
 * call reaches observers.
 */
package com.yixia.camera.record.ui.record.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yixia.xiaokaxiu.view.imagefilter.ImageFilterItemView;

import java.util.Observable;

public class ThemeGroupLayout extends LinearLayout {
    public ThemeGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeGroupLayout(Context context) {
        super(context);
    }

    public void addThemeView(ThemeView themeView, ViewGroup.LayoutParams params) {
        super.addView(themeView, params);
        // Only these add methods register observers; views added with the plain addView are not
        // notified.
        themeObservable.addObserver(themeView);
    }

    public void addThemeViewAt(ThemeView themeView, int index, ViewGroup.LayoutParams params) {
        super.addView(themeView, index, params);
        themeObservable.addObserver(themeView);
    }

    public void addFilterItemView(ImageFilterItemView themeView, ViewGroup.LayoutParams params) {
        super.addView(themeView, params);
        themeObservable.addObserver(themeView);
    }

    public void addFilterItemViewAt(ImageFilterItemView themeView, int index, ViewGroup.LayoutParams params) {
        super.addView(themeView, index, params);
        themeObservable.addObserver(themeView);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        themeObservable.deleteObservers();
    }

    /**
     * It is public, so other code broadcasts to the registered items by calling notifyObservers on
     * it.
     */
    public Observable themeObservable = new Observable() {
        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
            clearChanged();
        }

        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
            clearChanged();
        }
    };
}
