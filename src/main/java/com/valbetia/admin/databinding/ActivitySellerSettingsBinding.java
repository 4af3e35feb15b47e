/*
 * Gives typed access to the activity_seller_settings screen: five action buttons, a back image, an
 * on/off Switch with a status label, and labels for the title and licence information. inflate
 * builds the layout and hands the root to bind. bind fetches the ten required children in a fixed
 * order and either passes them to the private constructor or throws for the first one absent.
 * Every field is final and set once, so callers can read the widgets at any time after
 * construction without checking for null.
 */
package com.valbetia.admin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valbetia.admin.R;

/**
 * Callers obtain this only through inflate or bind; the constructor is private.
 */
public final class ActivitySellerSettingsBinding implements ViewBinding {
  /**
   * The root passed to bind, which must be a LinearLayout because bind casts it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCloseNumber;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnSalesTime;

  @NonNull
  public final Button btnTopCloseNumber;

  @NonNull
  public final Button btnWinningNumbers;

  @NonNull
  public final ImageView ivBack;

  /**
   * The framework android.widget.Switch, not a library variant, so the layout's element with this
   * id must be that class or a subclass.
   */
  @NonNull
  public final Switch switchReverse;

  @NonNull
  public final TextView tvLicenseInfo;

  @NonNull
  public final TextView tvReverseStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters follow the same order as the lookups in bind; the five Buttons are next to each
   * other, so a mix-up would compile.
   */
  private ActivitySellerSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCloseNumber, @NonNull Button btnReset, @NonNull Button btnSalesTime,
      @NonNull Button btnTopCloseNumber, @NonNull Button btnWinningNumbers,
      @NonNull ImageView ivBack, @NonNull Switch switchReverse, @NonNull TextView tvLicenseInfo,
      @NonNull TextView tvReverseStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCloseNumber = btnCloseNumber;
    this.btnReset = btnReset;
    this.btnSalesTime = btnSalesTime;
    this.btnTopCloseNumber = btnTopCloseNumber;
    this.btnWinningNumbers = btnWinningNumbers;
    this.ivBack = ivBack;
    this.switchReverse = switchReverse;
    this.tvLicenseInfo = tvLicenseInfo;
    this.tvReverseStatus = tvReverseStatus;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the stored root as a LinearLayout, narrowing the ViewBinding return type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attaching; the root is returned detached.
   */
  @NonNull
  public static ActivitySellerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySellerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; when attachToParent is true, parent must be non-null for the
    // addView call below.
    View root = inflater.inflate(R.layout.activity_seller_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySellerSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each step assigns id before searching, so when a result is null and the break fires, id
    // names exactly that view; reaching the return means all ten were found.
    missingId: {
      id = R.id.btnCloseNumber;
      Button btnCloseNumber = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseNumber == null) {
        break missingId;
      }

      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btnSalesTime;
      Button btnSalesTime = ViewBindings.findChildViewById(rootView, id);
      if (btnSalesTime == null) {
        break missingId;
      }

      id = R.id.btnTopCloseNumber;
      Button btnTopCloseNumber = ViewBindings.findChildViewById(rootView, id);
      if (btnTopCloseNumber == null) {
        break missingId;
      }

      id = R.id.btnWinningNumbers;
      Button btnWinningNumbers = ViewBindings.findChildViewById(rootView, id);
      if (btnWinningNumbers == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.switchReverse;
      // The Switch type on this local is enforced when the found view is assigned, so a different
      // widget with this id throws ClassCastException rather than the missing-view error.
      Switch switchReverse = ViewBindings.findChildViewById(rootView, id);
      if (switchReverse == null) {
        break missingId;
      }

      id = R.id.tvLicenseInfo;
      TextView tvLicenseInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvLicenseInfo == null) {
        break missingId;
      }

      id = R.id.tvReverseStatus;
      TextView tvReverseStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvReverseStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast of rootView happens only after every child lookup has passed.
      return new ActivitySellerSettingsBinding((LinearLayout) rootView, btnCloseNumber, btnReset,
          btnSalesTime, btnTopCloseNumber, btnWinningNumbers, ivBack, switchReverse, tvLicenseInfo,
          tvReverseStatus, tvTitle);
    }
    // Resolves the failed id to a package:id/name string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
