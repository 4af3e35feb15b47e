/*
 * Binds the activity_voucher_detail layout: a card, a copy-voucher image, a RecyclerView for the
 * detail rows, header name and date labels, a total label, and an inner LinearLayout. inflate
 * creates the tree and passes its root to bind, which finds the seven required children and builds
 * the binding, or throws for the first absent one. The root and voucherRoot are both LinearLayouts
 * but are distinct: the root is the view handed to bind, and voucherRoot is found below it by id.
 */
package com.valbetia.admin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.valbetia.admin.R;

public final class ActivityVoucherDetailBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; voucherRoot is a separate view inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardRoot;

  @NonNull
  public final ImageView ivCopyVoucher;

  @NonNull
  public final RecyclerView rvDetail;

  @NonNull
  public final TextView tvHeaderDate;

  @NonNull
  public final TextView tvHeaderName;

  @NonNull
  public final TextView tvTotal;

  /**
   * Found by id like the other children, unlike rootView, which is the container bind is given.
   */
  @NonNull
  public final LinearLayout voucherRoot;

  /**
   * Private; bind supplies every argument after its null check.
   */
  private ActivityVoucherDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardRoot, @NonNull ImageView ivCopyVoucher,
      @NonNull RecyclerView rvDetail, @NonNull TextView tvHeaderDate,
      @NonNull TextView tvHeaderName, @NonNull TextView tvTotal,
      @NonNull LinearLayout voucherRoot) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.ivCopyVoucher = ivCopyVoucher;
    this.rvDetail = rvDetail;
    this.tvHeaderDate = tvHeaderDate;
    this.tvHeaderName = tvHeaderName;
    this.tvTotal = tvTotal;
    this.voucherRoot = voucherRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoucherDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only provides layout parameters during inflation; attaching happens through addView and
   * needs a non-null parent.
   */
  @NonNull
  public static ActivityVoucherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_voucher_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoucherDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run from cardRoot to voucherRoot. If, say, rvDetail is absent, the break leaves id =
    // R.id.rvDetail and the last four views are not searched.
    missingId: {
      id = R.id.cardRoot;
      MaterialCardView cardRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardRoot == null) {
        break missingId;
      }

      id = R.id.ivCopyVoucher;
      ImageView ivCopyVoucher = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyVoucher == null) {
        break missingId;
      }

      id = R.id.rvDetail;
      // The declared type requires the androidx RecyclerView; a view of another class with this id
      // throws ClassCastException on assignment.
      RecyclerView rvDetail = ViewBindings.findChildViewById(rootView, id);
      if (rvDetail == null) {
        break missingId;
      }

      id = R.id.tvHeaderDate;
      TextView tvHeaderDate = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderDate == null) {
        break missingId;
      }

      id = R.id.tvHeaderName;
      TextView tvHeaderName = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderName == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.voucherRoot;
      LinearLayout voucherRoot = ViewBindings.findChildViewById(rootView, id);
      if (voucherRoot == null) {
        break missingId;
      }

      return new ActivityVoucherDetailBinding((LinearLayout) rootView, cardRoot, ivCopyVoucher,
          rvDetail, tvHeaderDate, tvHeaderName, tvTotal, voucherRoot);
    }
    // Only the first missing id is reported, turned into its package:id/name form by
    // getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
