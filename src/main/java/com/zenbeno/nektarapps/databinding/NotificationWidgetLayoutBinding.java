/*
 * Binds the smaller notification widget layout to typed fields: a logo, a title, four image
 * buttons and one linear layout container, inside a relative layout. Its ids are a subset of those
 * in the larger widget binding; it lacks the message text, settings, compose and messages buttons,
 * and the other two containers. inflate builds the layout detached, adds it to the parent only on
 * request, then hands it to bind. bind checks the seven children in order and builds the instance
 * only when all are found.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

public final class NotificationWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView appLogoImage;

  @NonNull
  public final TextView appNotificationTitle;

  @NonNull
  public final ImageButton assetsNearMeFab;

  @NonNull
  public final ImageButton createAssetFab;

  @NonNull
  public final ImageButton recordTaskFab;

  @NonNull
  public final ImageButton viewAssetFab;

  @NonNull
  public final LinearLayout widgetShortcutContainer;

  /**
   * The constructor is private; bind is its only caller and passes views it has already checked
   * for null.
   */
  private NotificationWidgetLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView appLogoImage, @NonNull TextView appNotificationTitle,
      @NonNull ImageButton assetsNearMeFab, @NonNull ImageButton createAssetFab,
      @NonNull ImageButton recordTaskFab, @NonNull ImageButton viewAssetFab,
      @NonNull LinearLayout widgetShortcutContainer) {
    this.rootView = rootView;
    this.appLogoImage = appLogoImage;
    this.appNotificationTitle = appNotificationTitle;
    this.assetsNearMeFab = assetsNearMeFab;
    this.createAssetFab = createAssetFab;
    this.recordTaskFab = recordTaskFab;
    this.viewAssetFab = viewAssetFab;
    this.widgetShortcutContainer = widgetShortcutContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A root inflated this way has no parent, so its layout params from the XML are dropped;
    // callers that need them must pass a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationWidgetLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Seven lookups run in order, and the first null one ends the block, so later ids are never
    // looked up; if app_notification_title and view_asset_fab are both missing, only
    // app_notification_title is reported.
    missingId: {
      id = R.id.app_logo_image;
      ImageView appLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (appLogoImage == null) {
        break missingId;
      }

      id = R.id.app_notification_title;
      TextView appNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (appNotificationTitle == null) {
        break missingId;
      }

      id = R.id.assets_near_me_fab;
      ImageButton assetsNearMeFab = ViewBindings.findChildViewById(rootView, id);
      if (assetsNearMeFab == null) {
        break missingId;
      }

      id = R.id.create_asset_fab;
      ImageButton createAssetFab = ViewBindings.findChildViewById(rootView, id);
      if (createAssetFab == null) {
        break missingId;
      }

      id = R.id.record_task_fab;
      ImageButton recordTaskFab = ViewBindings.findChildViewById(rootView, id);
      if (recordTaskFab == null) {
        break missingId;
      }

      id = R.id.view_asset_fab;
      ImageButton viewAssetFab = ViewBindings.findChildViewById(rootView, id);
      if (viewAssetFab == null) {
        break missingId;
      }

      id = R.id.widget_shortcut_container;
      LinearLayout widgetShortcutContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetShortcutContainer == null) {
        break missingId;
      }

      // The root cast expects a RelativeLayout; a different root type throws ClassCastException
      // after all seven lookups have passed.
      return new NotificationWidgetLayoutBinding((RelativeLayout) rootView, appLogoImage,
          appNotificationTitle, assetsNearMeFab, createAssetFab, recordTaskFab, viewAssetFab,
          widgetShortcutContainer);
    }
    // Thrown as a NullPointerException carrying the qualified id name, so a layout that drops or
    // renames any of the seven ids fails at bind time rather than when the field is first used.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
