/*
 * Binds the activity_seller_main layout to typed fields. It expects the same six buttons and five
 * labels as the main screen, plus four extra images (calendar, clipboard, contacts, help) next to
 * the settings image. Control runs from inflate, which builds the layout without attaching it
 * during inflation, to bind, which searches sixteen ids in the order written and passes them to
 * the private constructor. If any one is absent, bind stops at that id and throws a
 * NullPointerException carrying its resource name, so no partly filled binding ever exists. The
 * references never change after construction, so a binding stays tied to the one view tree it was
 * made from.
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
 * Only bind creates instances, through the private constructor, so every public field below is
 * non-null for the life of the object.
 */
public final class ActivitySellerMainBinding implements ViewBinding {
  /**
   * The view handed to bind, typed as LinearLayout because bind casts it; other root types are
   * rejected with ClassCastException.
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

  /**
   * The four ImageViews from here to ivHelp are the members this binding has beyond
   * ActivityMainBinding; ids shared with that class are looked up separately in each layout.
   */
  @NonNull
  public final ImageView ivCalendar;

  @NonNull
  public final ImageView ivClipboard;

  @NonNull
  public final ImageView ivContacts;

  @NonNull
  public final ImageView ivHelp;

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
   * Sixteen views plus the root; the positional order here must stay in step with the constructor
   * call at the end of bind.
   */
  private ActivitySellerMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnFinance,
      @NonNull Button btnInventory, @NonNull Button btnReports, @NonNull Button btnSales,
      @NonNull Button btnSettings, @NonNull Button btnUsers, @NonNull ImageView ivCalendar,
      @NonNull ImageView ivClipboard, @NonNull ImageView ivContacts, @NonNull ImageView ivHelp,
      @NonNull ImageView ivSettings, @NonNull TextView tvCommission, @NonNull TextView tvDate,
      @NonNull TextView tvTitle, @NonNull TextView tvTotal, @NonNull TextView tvTotalSales) {
    this.rootView = rootView;
    this.btnFinance = btnFinance;
    this.btnInventory = btnInventory;
    this.btnReports = btnReports;
    this.btnSales = btnSales;
    this.btnSettings = btnSettings;
    this.btnUsers = btnUsers;
    this.ivCalendar = ivCalendar;
    this.ivClipboard = ivClipboard;
    this.ivContacts = ivContacts;
    this.ivHelp = ivHelp;
    this.ivSettings = ivSettings;
    this.tvCommission = tvCommission;
    this.tvDate = tvDate;
    this.tvTitle = tvTitle;
    this.tvTotal = tvTotal;
    this.tvTotalSales = tvTotalSales;
  }

  /**
   * Returns the stored root unchanged; repeated calls give the same object.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching.
   */
  @NonNull
  public static ActivitySellerMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySellerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed deliberately: attaching, when asked for, happens through the explicit
    // addView below, and with a null parent that call would throw.
    View root = inflater.inflate(R.layout.activity_seller_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind on the fresh root either succeeds in full or throws, so inflate never returns a
    // half-bound object.
    return bind(root);
  }

  @NonNull
  public static ActivitySellerMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Searches in field order and stops at the first miss. For example, with the buttons and
    // ivCalendar present but ivClipboard absent, the break leaves id = R.id.ivClipboard and the
    // last eight views are not searched.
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

      // From here on the lookups reach ids that a main-screen layout lacks, so binding such a tree
      // with this class fails at ivCalendar.
      id = R.id.ivCalendar;
      ImageView ivCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendar == null) {
        break missingId;
      }

      id = R.id.ivClipboard;
      ImageView ivClipboard = ViewBindings.findChildViewById(rootView, id);
      if (ivClipboard == null) {
        break missingId;
      }

      id = R.id.ivContacts;
      ImageView ivContacts = ViewBindings.findChildViewById(rootView, id);
      if (ivContacts == null) {
        break missingId;
      }

      id = R.id.ivHelp;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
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

      // Reached only after all sixteen lookups succeed.
      return new ActivitySellerMainBinding((LinearLayout) rootView, btnFinance, btnInventory,
          btnReports, btnSales, btnSettings, btnUsers, ivCalendar, ivClipboard, ivContacts, ivHelp,
          ivSettings, tvCommission, tvDate, tvTitle, tvTotal, tvTotalSales);
    }
    // The numeric id is turned into its package:id/name form so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
