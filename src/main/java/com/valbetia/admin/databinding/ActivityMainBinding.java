/*
 * Binds the activity_main layout, a screen of six buttons, one settings image and five labels
 * (title, date, totals and commission), to public final fields so callers use them without their
 * own lookups. Both inflate overloads build the layout and pass its root to bind, which is also
 * the entry point for a tree inflated elsewhere. bind checks twelve ids one after another and
 * builds the object only when every one resolves. The fields are assigned once in the private
 * constructor and never change, so a binding stays tied to the view tree it was created from.
 */
package com.valbetia.admin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valbetia.admin.R;

/**
 * Implementing ViewBinding lets code that only knows the interface reach the root through getRoot.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same view object that was passed to
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFinance;

  @NonNull
  public final Button btnInventory;

  @NonNull
  public final Button btnReports;

  @NonNull
  public final Button btnSales;

  @NonNull
  public final Button btnSettings;

  @NonNull
  public final Button btnUsers;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final TextView tvCommission;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalSales;

  /**
   * Argument order must match the call at the end of bind, since several parameters share a type
   * and a swap would still compile.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnFinance,
      @NonNull Button btnInventory, @NonNull Button btnReports, @NonNull Button btnSales,
      @NonNull Button btnSettings, @NonNull Button btnUsers, @NonNull ImageView ivSettings,
      @NonNull TextView tvCommission, @NonNull TextView tvDate, @NonNull TextView tvTitle,
      @NonNull TextView tvTotal, @NonNull TextView tvTotalSales) {
    this.rootView = rootView;
    this.btnFinance = btnFinance;
    this.btnInventory = btnInventory;
    this.btnReports = btnReports;
    this.btnSales = btnSales;
    this.btnSettings = btnSettings;
    this.btnUsers = btnUsers;
    this.ivSettings = ivSettings;
    this.tvCommission = tvCommission;
    this.tvDate = tvDate;
    this.tvTitle = tvTitle;
    this.tvTotal = tvTotal;
    this.tvTotalSales = tvTotalSales;
  }

  /**
   * Narrows the interface's View return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree with no parent; the caller decides where the root goes.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, if given, only shapes the root's layout parameters here, and addView below does the
    // attaching, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each local's declared type fixes the widget class it expects. A view with the right id but a
    // different class fails with ClassCastException at the assignment, not with the missing-view
    // error below.
    missingId: {
      id = R.id.btnFinance;
      Button btnFinance = ViewBindings.findChildViewById(rootView, id);
      if (btnFinance == null) {
        break missingId;
      }

      id = R.id.btnInventory;
      Button btnInventory = ViewBindings.findChildViewById(rootView, id);
      if (btnInventory == null) {
        break missingId;
      }

      id = R.id.btnReports;
      Button btnReports = ViewBindings.findChildViewById(rootView, id);
      if (btnReports == null) {
        break missingId;
      }

      id = R.id.btnSales;
      Button btnSales = ViewBindings.findChildViewById(rootView, id);
      if (btnSales == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      Button btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnUsers;
      Button btnUsers = ViewBindings.findChildViewById(rootView, id);
      if (btnUsers == null) {
        break missingId;
      }

      id = R.id.ivSettings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.tvCommission;
      TextView tvCommission = ViewBindings.findChildViewById(rootView, id);
      if (tvCommission == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvTotalSales;
      TextView tvTotalSales = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSales == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null; the cast requires that rootView be
      // a LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, btnFinance, btnInventory, btnReports,
          btnSales, btnSettings, btnUsers, ivSettings, tvCommission, tvDate, tvTitle, tvTotal,
          tvTotalSales);
    }
    // id still holds the lookup that failed, so only the first missing view is named even if
    // several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
