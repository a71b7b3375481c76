/*
 * Resolves views inflated from registry_item_layout to their generated binding for the data
 * binding library, and answers the reverse lookups from tag to layout id and from BR id to name.
 * Each lookup table holds one entry, and collectDependencies hands the library a mapper for its
 * base adapters so that one is searched too.
 */
package com.samsung.android.app.galaxyregistry;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.app.galaxyregistry.databinding.RegistryItemLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_REGISTRYITEMLAYOUT = 1;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.registry_item_layout, LAYOUT_REGISTRYITEMLAYOUT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // SparseIntArray.get returns 0 for an unknown id, so any layout not registered above falls
        // through to null.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_REGISTRYITEMLAYOUT: {
                    // The tag must equal the "_0" form exactly; any other tag on this layout is
                    // rejected rather than bound.
                    if("layout/registry_item_layout_0".equals(tag)) {
                        return new RegistryItemLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for registry_item_layout is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        // The array form never builds a binding: it only checks the first view's tag for a known
        // layout, then returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Reverse of the static table: "layout/registry_item_layout_0" gives the layout's resource
        // id, any other tag 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 maps, to "_all"; SparseArray.get gives null for any other id.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holder class, initialized by the JVM only on first use by convertBrIdToString.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/registry_item_layout_0", com.samsung.android.app.galaxyregistry.R.layout.registry_item_layout);
        }
    }
}
