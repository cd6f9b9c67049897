/*
 * Binds the login_view layout's logo image, username and password fields, their enclosing text
 * input layouts, the login button and the forgot-password link to typed final fields. inflate
 * builds the tree and passes its root to bind, which resolves the seven children by ID in a fixed
 * order and stops at the first one missing. The object is built only when all seven lookups
 * succeed, so every public field refers to a real view inside the same tree as getRoot.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.R;

public final class LoginViewBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts it to ConstraintLayout, so a layout with another root type
   * fails before any binding exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appLogoImage;

  @NonNull
  public final CustomLinkTextView forgotPassword;

  @NonNull
  public final MaterialButton loginButton;

  /**
   * Looked up separately from passwordTextLayout; the lookup searches all descendants of the root,
   * so this field still resolves when the edit text sits inside that layout.
   */
  @NonNull
  public final TextInputEditText loginPassword;

  @NonNull
  public final TextInputEditText loginUsername;

  @NonNull
  public final TextInputLayout passwordTextLayout;

  @NonNull
  public final TextInputLayout usernameTextLayout;

  /**
   * Does no checks and trusts its arguments; bind guarantees all seven are found before calling
   * it.
   */
  private LoginViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView appLogoImage,
      @NonNull CustomLinkTextView forgotPassword, @NonNull MaterialButton loginButton,
      @NonNull TextInputEditText loginPassword, @NonNull TextInputEditText loginUsername,
      @NonNull TextInputLayout passwordTextLayout,
      @NonNull TextInputLayout usernameTextLayout) {
    this.rootView = rootView;
    this.appLogoImage = appLogoImage;
    this.forgotPassword = forgotPassword;
    this.loginButton = loginButton;
    this.loginPassword = loginPassword;
    this.loginUsername = loginUsername;
    this.passwordTextLayout = passwordTextLayout;
    this.usernameTextLayout = usernameTextLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView lets the parent supply layout params while
    // keeping attachment explicit; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.login_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginViewBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing ID is reported below.
    int id;
    // A failed check breaks to the throw below and skips the constructor; a full pass returns from
    // inside, so the code after this block runs only on failure.
    missingId: {
      id = R.id.app_logo_image;
      ImageView appLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (appLogoImage == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      CustomLinkTextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // Lookups are typed by their target, so a view with this ID that is not a TextInputEditText
      // fails with a ClassCastException rather than as a missing view.
      id = R.id.login_password;
      TextInputEditText loginPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.login_username;
      TextInputEditText loginUsername = ViewBindings.findChildViewById(rootView, id);
      if (loginUsername == null) {
        break missingId;
      }

      id = R.id.password_text_layout;
      TextInputLayout passwordTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextLayout == null) {
        break missingId;
      }

      id = R.id.username_text_layout;
      TextInputLayout usernameTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameTextLayout == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters; loginPassword comes before
      // loginUsername here, and swapping them would still compile because both are the same type.
      return new LoginViewBinding((ConstraintLayout) rootView, appLogoImage, forgotPassword,
          loginButton, loginPassword, loginUsername, passwordTextLayout, usernameTextLayout);
    }
    // id holds the failed ID: if login_username is missing, the four views before it were found,
    // the two text layouts were never tried, and the message names login_username.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
