// Stand-in for MaterialViewPagerHelper (com.github.florent37): lets a page's list drive the header of the activity's MaterialViewPager.
package com.github.florent37.materialviewpager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class MaterialViewPagerHelper {

    public static void registerRecyclerView(Activity activity, RecyclerView recyclerView) {
        final MaterialViewPager pager = find(activity.getWindow().getDecorView());
        if (pager == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                pager.onListScrolled(list.computeVerticalScrollOffset());
            }
        });
    }

    private static MaterialViewPager find(View view) {
        if (view instanceof MaterialViewPager) {
            return (MaterialViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MaterialViewPager found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
