/*
 * Binds the larger notification widget layout to thirteen typed fields: a logo, title and message
 * text, a settings button, six more image buttons and three linear layout containers, all inside a
 * relative layout. Both inflate overloads end in bind, so every instance passes the same checks.
 * bind resolves the thirteen children in a fixed order that follows the field names
 * alphabetically, keeping each in a local. It constructs the binding only after the last lookup
 * succeeds, so no partly filled instance exists. One missing child aborts the whole bind with an
 * exception naming it.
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

public final class NotificationWidgetBigLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView appLogoImage;

  @NonNull
  public final TextView appNotificationMsg;

  @NonNull
  public final TextView appNotificationTitle;

  @NonNull
  public final ImageButton appSettings;

  @NonNull
  public final ImageButton assetsNearMeFab;

  @NonNull
  public final ImageButton composeMsgFab;

  @NonNull
  public final ImageButton createAssetFab;

  /**
   * msgWidgetShortcutContainer and widgetShortcutContainer are separate linear layouts with their
   * own ids, and bind requires both to be present.
   */
  @NonNull
  public final LinearLayout msgWidgetShortcutContainer;

  @NonNull
  public final ImageButton recordTaskFab;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final ImageButton viewAssetFab;

  @NonNull
  public final ImageButton viewMessagesFab;

  @NonNull
  public final LinearLayout widgetShortcutContainer;

  /**
   * Private, so instances come only from bind; the argument order must match the field list, and
   * with seven ImageButton parameters side by side, two swapped arguments would still compile.
   */
  private NotificationWidgetBigLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView appLogoImage, @NonNull TextView appNotificationMsg,
      @NonNull TextView appNotificationTitle, @NonNull ImageButton appSettings,
      @NonNull ImageButton assetsNearMeFab, @NonNull ImageButton composeMsgFab,
      @NonNull ImageButton createAssetFab, @NonNull LinearLayout msgWidgetShortcutContainer,
      @NonNull ImageButton recordTaskFab, @NonNull LinearLayout textContainer,
      @NonNull ImageButton viewAssetFab, @NonNull ImageButton viewMessagesFab,
      @NonNull LinearLayout widgetShortcutContainer) {
    this.rootView = rootView;
    this.appLogoImage = appLogoImage;
    this.appNotificationMsg = appNotificationMsg;
    this.appNotificationTitle = appNotificationTitle;
    this.appSettings = appSettings;
    this.assetsNearMeFab = assetsNearMeFab;
    this.composeMsgFab = composeMsgFab;
    this.createAssetFab = createAssetFab;
    this.msgWidgetShortcutContainer = msgWidgetShortcutContainer;
    this.recordTaskFab = recordTaskFab;
    this.textContainer = textContainer;
    this.viewAssetFab = viewAssetFab;
    this.viewMessagesFab = viewMessagesFab;
    this.widgetShortcutContainer = widgetShortcutContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationWidgetBigLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationWidgetBigLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when a parent is given; with attachToParent true the
    // root is then added through addView, which places it as the parent's last child.
    View root = inflater.inflate(R.layout.notification_widget_big_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationWidgetBigLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each step sets id before its lookup, so on a break id identifies exactly the child that
    // failed; for example, if only view_messages_fab is missing, the first eleven lookups succeed
    // and the error names view_messages_fab.
    missingId: {
      id = R.id.app_logo_image;
      ImageView appLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (appLogoImage == null) {
        break missingId;
      }

      id = R.id.app_notification_msg;
      TextView appNotificationMsg = ViewBindings.findChildViewById(rootView, id);
      if (appNotificationMsg == null) {
        break missingId;
      }

      id = R.id.app_notification_title;
      TextView appNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (appNotificationTitle == null) {
        break missingId;
      }

      id = R.id.app_settings;
      ImageButton appSettings = ViewBindings.findChildViewById(rootView, id);
      if (appSettings == null) {
        break missingId;
      }

      id = R.id.assets_near_me_fab;
      ImageButton assetsNearMeFab = ViewBindings.findChildViewById(rootView, id);
      if (assetsNearMeFab == null) {
        break missingId;
      }

      id = R.id.compose_msg_fab;
      ImageButton composeMsgFab = ViewBindings.findChildViewById(rootView, id);
      if (composeMsgFab == null) {
        break missingId;
      }

      id = R.id.create_asset_fab;
      ImageButton createAssetFab = ViewBindings.findChildViewById(rootView, id);
      if (createAssetFab == null) {
        break missingId;
      }

      id = R.id.msg_widget_shortcut_container;
      LinearLayout msgWidgetShortcutContainer = ViewBindings.findChildViewById(rootView, id);
      if (msgWidgetShortcutContainer == null) {
        break missingId;
      }

      id = R.id.record_task_fab;
      ImageButton recordTaskFab = ViewBindings.findChildViewById(rootView, id);
      if (recordTaskFab == null) {
        break missingId;
      }

      id = R.id.text_container;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.view_asset_fab;
      ImageButton viewAssetFab = ViewBindings.findChildViewById(rootView, id);
      if (viewAssetFab == null) {
        break missingId;
      }

      id = R.id.view_messages_fab;
      ImageButton viewMessagesFab = ViewBindings.findChildViewById(rootView, id);
      if (viewMessagesFab == null) {
        break missingId;
      }

      id = R.id.widget_shortcut_container;
      LinearLayout widgetShortcutContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetShortcutContainer == null) {
        break missingId;
      }

      // All thirteen locals are non-null at this point, which the @NonNull fields rely on.
      return new NotificationWidgetBigLayoutBinding((RelativeLayout) rootView, appLogoImage,
          appNotificationMsg, appNotificationTitle, appSettings, assetsNearMeFab, composeMsgFab,
          createAssetFab, msgWidgetShortcutContainer, recordTaskFab, textContainer, viewAssetFab,
          viewMessagesFab, widgetShortcutContainer);
    }
    // Looks up the failing id's name through the root's Resources, so the message shows the
    // layout's own id name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
