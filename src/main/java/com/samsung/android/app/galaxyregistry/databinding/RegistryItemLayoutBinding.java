/*
 * Declares the typed view handles for the registry item row layout and the static helpers that
 * create them: the inflate overloads build a new view tree from R.layout.registry_item_layout, and
 * bind wraps a view that is already inflated. Every path ends in a data binding library call that
 * chooses the concrete binding class for that layout. The overloads without a component pass
 * DataBindingUtil's default component, so callers normally never supply one.
 */
package com.samsung.android.app.galaxyregistry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.app.galaxyregistry.R;

public abstract class RegistryItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView title;

  /**
   * Called only by a subclass, which resolves each view from the inflated tree and hands it in.
   * The fields are final, so the handles stay fixed for the life of the binding.
   */
  protected RegistryItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView breadcrumb, ImageView icon, ConstraintLayout linearLayout, TextView summary,
      TextView timestamp, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.breadcrumb = breadcrumb;
    this.icon = icon;
    this.linearLayout = linearLayout;
    this.summary = summary;
    this.timestamp = timestamp;
    this.title = title;
  }

  @NonNull
  public static RegistryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates into root only when attachToRoot is true; otherwise root just supplies layout
    // parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RegistryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding the library registered
    // for it.
    return ViewDataBinding.<RegistryItemLayoutBinding>inflateInternal(inflater, R.layout.registry_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static RegistryItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RegistryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent with attach false gives a detached tree with no parent layout
    // parameters.
    return ViewDataBinding.<RegistryItemLayoutBinding>inflateInternal(inflater, R.layout.registry_item_layout, null, false, component);
  }

  public static RegistryItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RegistryItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The library checks that the view was inflated from registry_item_layout, so a view from
    // another layout is not bound as this type.
    return (RegistryItemLayoutBinding)bind(component, view, R.layout.registry_item_layout);
  }
}
