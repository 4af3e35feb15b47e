/*
 * Inflates or wraps the voucher list layout and looks up its RecyclerView once, so callers reach
 * the root ConstraintLayout and the list without repeated view searches.
 */
package com.valbetia.admin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valbetia.admin.R;

public final class ActivityVoucherListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvVouchers;

  private ActivityVoucherListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvVouchers) {
    this.rootView = rootView;
    this.rvVouchers = rvVouchers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoucherListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoucherListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the view is added by hand below; attachToParent true
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_voucher_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoucherListBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view was not found.
    int id;
    missingId: {
      id = R.id.rvVouchers;
      // Searches the root's descendants by id; null means the layout has no such list.
      RecyclerView rvVouchers = ViewBindings.findChildViewById(rootView, id);
      if (rvVouchers == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityVoucherListBinding((ConstraintLayout) rootView, rvVouchers);
    }
    // The id is turned into its resource name so the exception says which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
