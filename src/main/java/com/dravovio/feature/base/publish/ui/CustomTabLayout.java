/*
 * Extends the Material TabLayout so each tab shows a custom view whose text is recolored and
 * bolded when selected. addTab gives each tab its view, taken either from a CustomViewProvider or
 * built as a default TextView. The view pager stored by setupWithViewPager decides which new tab
 * starts styled as selected. A selection listener registered at construction then restyles tabs as
 * the selection moves. applyTabStyle only touches a TextView that carries the android.R.id.text1
 * id.
 */
package com.dravovio.feature.base.publish.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class CustomTabLayout extends TabLayout {
    public int selectedTextColor;
    public int unselectedTextColor;
    public float tabTextSize;
    public int horizontalPadding;
    /**
     * When set, supplies the view for every tab added afterwards in place of the default TextView.
     * Its views are restyled only if they contain a TextView with id android.R.id.text1.
     */
    public CustomViewProvider customViewProvider;
    public ViewPager viewPager;

    public interface CustomViewProvider {
        View createTabView(int position);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabLayout();
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTabLayout();
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        // Stored before calling super so that initTab can read the current page while tabs are
        // added during setup.
        this.viewPager = viewPager;
        super.setupWithViewPager(viewPager, autoRefresh);
    }

    @Override
    public void addTab(@NonNull TabLayout.Tab tab, int position, boolean setSelected) {
        // super.addTab runs first because it assigns the tab's position. initTab passes that
        // position to the provider and compares it with the current page. Tabs that already have a
        // custom view are left as they are.
        super.addTab(tab, position, setSelected);
        if (tab.getCustomView() == null) {
            initTab(tab);
        }
    }

    public void setCustomViewProvider(CustomViewProvider provider) {
        this.customViewProvider = provider;
    }

    public final void initTab(TabLayout.Tab tab) {
        View tabContainer;
        if (customViewProvider != null) {
            tabContainer = customViewProvider.createTabView(tab.getPosition());
        } else {
            TextView tabTextView = new TextView(getContext());
            tabTextView.setText(tab.getText());
            tabTextView.setTextSize(tabTextSize);
            tabTextView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            tabTextView.setGravity(Gravity.CENTER);
            tabTextView.setId(android.R.id.text1);
            tabContainer = tabTextView;
        }
        if (viewPager != null) {
            // With the pager on page 0, the tab at position 0 starts bold in the selected color
            // and the others start normal in the unselected color. Without a pager, no initial
            // style is applied.
            applyTabStyle(tabContainer, viewPager.getCurrentItem() == tab.getPosition());
        }
        tab.setCustomView(tabContainer);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initTabLayout registers it. Reselecting a tab changes nothing.
     */
    public BaseOnTabSelectedListener tabSelectedListener = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(Tab tab) {
            applyTabStyle(tab.getCustomView(), true);
        }

        @Override
        public void onTabUnselected(Tab tab) {
            applyTabStyle(tab.getCustomView(), false);
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    };

    public final void initTabLayout() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Scales with screen density: at density 3.0 this gives 15 px of side padding and, below,
        // a 9 px indicator height.
        horizontalPadding = (int) (metrics.density * 5);
        selectedTextColor = getResources().getColor(com.dravovio.app.android.R.color.text_color_gray_1);
        unselectedTextColor = getResources().getColor(com.dravovio.app.android.R.color.text_color_gray_3);
        // TextView.setTextSize(float) reads this value in sp.
        tabTextSize = 14.5f;
        setTabIndicatorFullWidth(false);
        addOnTabSelectedListener(tabSelectedListener);
        setSelectedTabIndicator(com.dravovio.app.android.R.drawable.tab_indicator);
        setSelectedTabIndicatorHeight((int) (3 * metrics.density));

        // Clears the final paint field of the sliding indicator via reflection.
        try {
            Field slidingTabIndicatorField = this.getClass().getSuperclass().getDeclaredField("slidingTabIndicator");
            slidingTabIndicatorField.setAccessible(true);
            Object mTabStrip = slidingTabIndicatorField.get(this);

            Field indicatorPaintField = mTabStrip.getClass().getDeclaredField("selectedIndicatorPaint");
            Field modifiersField = Field.class.getDeclaredField("accessFlags");
            modifiersField.setAccessible(true);
            modifiersField.setInt(indicatorPaintField,indicatorPaintField.getModifiers() & ~Modifier.FINAL);
            indicatorPaintField.setAccessible(true);
            indicatorPaintField.set(mTabStrip,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyTabStyle(View tabView, boolean selected) {
        if (tabView == null) {
            return;
        }

        TextView tab11Text = tabView.findViewById(android.R.id.text1);
        if (tab11Text != null) {
            tab11Text.setTextColor(selected ? selectedTextColor : unselectedTextColor);
            tab11Text.setTypeface(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
